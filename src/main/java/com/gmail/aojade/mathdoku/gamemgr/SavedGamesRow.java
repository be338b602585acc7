/*
 * A list row that implements Checkable, so a choice-mode list can mark it. While checked it adds
 * state_checked to its drawable state, so state-based backgrounds can show the mark.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * セーブデータ一覧行
 *
 * - チェック状態も実装
 *
 */
public class SavedGamesRow extends LinearLayout implements Checkable
{
	private static final int [] CHECKED_STATE_SET = {
        android.R.attr.state_checked
	};

	private boolean _checked;
	
	/**
	 * ctor
	 * @param context
	 * @param attrs
	 */
	public SavedGamesRow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** 選択されているか？ */
	@Override
	public boolean isChecked()
	{
		return _checked;
	}

	/** 描画状態の作成．選択時は checked 状態を加える */
	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		if (!isChecked()) {
			return super.onCreateDrawableState(extraSpace);
		} else {
			// One extra slot is reserved for the merged checked state; without it the merge has no
			// room.
			final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);

			return drawableState;
		}
    }
	
	/** 選択状態の設定 */
	@Override
	public void setChecked(boolean checked)
	{
		// The drawable state is refreshed only when the value really changes.
		if (checked != _checked) {
			_checked = checked;
			refreshDrawableState();
		}
	}

	/** 選択状態の切り替え */
	@Override
	public void toggle()
	{
		setChecked(!_checked);
	}

}
