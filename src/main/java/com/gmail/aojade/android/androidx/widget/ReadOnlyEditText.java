/*
 * An edit text whose text can be selected but not typed into: it has no key listener, no input
 * type and no focus.
 */
package com.gmail.aojade.android.androidx.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.gmail.aojade.android.util.TextViewCmpt;

public class ReadOnlyEditText extends AppCompatEditText {
	
	public ReadOnlyEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		super.setKeyListener(null);
		super.setRawInputType(InputType.TYPE_NULL);
		TextViewCmpt.setTextIsSelectable(this, true);
		
		super.setFocusable(false);
	}
	
	//TODO: ちゃんと書き込み不可にする。(ペーストの禁止を含む)
	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// The cursor shows only while a non-empty range is selected, so a bare caret stays hidden.
		setCursorVisible(selStart < selEnd);
	}
}
