/*
 * Resolves a toolbar title color in two hops: the given attribute must reference a style whose
 * android:theme value references a text appearance, and that appearance's textColorPrimary is
 * returned.
 */
package com.gmail.aojade.android.androidx.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;

import com.gmail.aojade.android.util.StyledAttrs;

public abstract class AppCompatUIUtils {

	public static int getToolbarTitleColor(@NonNull Context context, @AttrRes int textAppearanceAttr) {
		// 0 is returned when either hop does not resolve to a reference, or when the color is
		// missing.
		int retval = 0;
		
		Resources.Theme theme = context.getTheme();
		
		var tv = new TypedValue();
		if (theme.resolveAttribute(textAppearanceAttr, tv, true) && (tv.type == TypedValue.TYPE_REFERENCE)) {
			tv = StyledAttrs.peekValue(theme, tv.resourceId, android.R.attr.theme);
			if (tv != null && tv.type == TypedValue.TYPE_REFERENCE) {
				int textAppearance = tv.resourceId;
				retval = StyledAttrs.getColor(theme, textAppearance, android.R.attr.textColorPrimary, 0);
			}
		}
		
		return retval;
	}
}
