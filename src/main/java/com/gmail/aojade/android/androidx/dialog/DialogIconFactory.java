/*
 * Turns one of three icon keys into a drawable that draws a single glyph from a bundled icon font.
 * The glyph is 32 dp and coloured to match the dialog title. The colour comes from following the
 * current theme: dialog theme, then windowTitleStyle, then textAppearance, then textColor. Any
 * other key gives null.
 */
package com.gmail.aojade.android.androidx.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import com.gmail.aojade.R;
import com.gmail.aojade.android.iconfont.IconFontDrawable;
import com.gmail.aojade.android.util.StyledAttrs;
import com.gmail.aojade.android.util.UIUtils;

/**
 * Stateless, so a new instance per call works the same.
 */
class DialogIconFactory {

    /**
     * Return the drawable(an IconFontDrawable instance) or null if the text does not corresponding
     * to simple icon text.
     */
    Drawable getDrawable(Context baseContext, String text, boolean isAlertDialog) {
        String iconChar = null;
        // text must be non-null because equals is called on it; the caller checks for null first.
        if (text.equals("alert")) {
            iconChar = baseContext.getString(R.string.ao_ifc_fa_exclamation_triangle);
        } else if (text.equals("info")) {
            iconChar = baseContext.getString(R.string.ao_ifc_fa_info_circle);
        } else if (text.equals("smile")) {
            iconChar = baseContext.getString(R.string.ao_ifc_fa_smile_o);
        }
        if (iconChar == null) return null;

        Typeface typeface = ResourcesCompat.getFont(baseContext, R.font.ao_fontawesome_subset);
        int titleColor = getDialogTitleColor(baseContext, isAlertDialog);
        // Converts 32 dp to pixels for this context's display density.
        int size = UIUtils.dpToPx(baseContext, 32);
        return new IconFontDrawable(typeface, iconChar, size, titleColor);
    }

    private int getDialogTitleColor(Context baseContext, boolean isAlertDialog) {
        int themeAttrResId;
        if (isAlertDialog) {
            // Alert dialogs and plain dialogs take their titles from different theme attributes,
            // so the chain starts from one of these.
            themeAttrResId = androidx.appcompat.R.attr.alertDialogTheme;
        } else {
            themeAttrResId = androidx.appcompat.R.attr.dialogTheme;
        }
        return getDialogTitleColor(baseContext, themeAttrResId);
    }

    private int getDialogTitleColor(Context baseContext, int themeAttrResId) {
        int titleColor = 0;
        Resources.Theme theme = baseContext.getTheme();
        TypedValue outValue = new TypedValue();
        // Each step must resolve to a style reference. If any step fails, titleColor stays 0,
        // which as an ARGB colour is fully transparent.
        if (theme.resolveAttribute(themeAttrResId, outValue, true) &&
                outValue.type == TypedValue.TYPE_REFERENCE) {
            TypedValue tv = StyledAttrs.peekValue(theme, outValue.resourceId, android.R.attr.windowTitleStyle);
            if (tv != null && tv.type == TypedValue.TYPE_REFERENCE) {
                tv = StyledAttrs.peekValue(theme, tv.resourceId, android.R.attr.textAppearance);
                if (tv != null && tv.type == TypedValue.TYPE_REFERENCE) {
                    titleColor = StyledAttrs.getColor(theme, tv.resourceId, android.R.attr.textColor, 0);
                }
            }
        }
        return titleColor;
    }
}
