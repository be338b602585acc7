/*
 * IconFontDrawable sized for action icons: the glyph is drawn in a square 24 dp on each side,
 * converted to pixels for the given context.
 */
package com.gmail.aojade.android.iconfont;

import android.content.Context;
import android.graphics.Typeface;

import com.gmail.aojade.android.util.UIUtils;

/**
 * {@link IconFontDrawable} for Action icon.
 */
public class ActionIconFontDrawable extends IconFontDrawable
{
	public ActionIconFontDrawable(Context context, Typeface iconFont, String ch, int enabledColor)
	{
		super(iconFont, ch, UIUtils.dpToPx(context, 24), enabledColor);
	}

}
