/*
 * A repeatable button whose typeface can come from a font resource, either through the ao_iconFont
 * XML attribute at inflation or through a later setIconFont call.
 */
package com.gmail.aojade.android.androidx.iconfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.gmail.aojade.R;
import com.gmail.aojade.android.androidx.widget.RepeatableButton;

public class IconFontButton extends RepeatableButton {

	public IconFontButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setAttributes(context, attrs);
	}
	
	private void setAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		
    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AoIconFontButton);
    	try {
    		// 0 means the attribute is absent, so the default typeface is kept.
    		int resId = a.getResourceId(R.styleable.AoIconFontButton_ao_iconFont, 0);
    		if (resId != 0) {
    			setIconFont(context, resId);
    		}
    	} finally {
    		// Recycling in finally releases the TypedArray even if font loading throws.
    		a.recycle();
    	}
	}
	
	public void setIconFont(@NonNull Context context, @FontRes int id) {
		Typeface typeface = ResourcesCompat.getFont(context, id);
		// If the font cannot be loaded, the current typeface is kept instead of being set to null.
		if (typeface == null) {
			return;
		}
		this.setTypeface(typeface);
	}
}
