/*
 * Makes a single-choice list in which a long press or a selection checks the row. It also saves
 * and restores the checked row's position and pixel offset, which it writes after the superclass
 * state in a custom SavedState.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.gmail.aojade.android.widget.AoListView;

/**
 * セーブデータ一覧用listview
 * - 選択行の保存と復帰を実装
 * 
 *
 */
public class SavedGameListView extends AoListView
{
	/**
	 * Both ints are written and read in the same order; changing only one side corrupts restored
	 * state.
	 */
	private static class SavedState extends BaseSavedState
	{
		int selectedItemPosition;
		int selectedViewTop;

		SavedState(Parcelable superState)
		{
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			selectedItemPosition = in.readInt();
			selectedViewTop = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(selectedItemPosition);
			out.writeInt(selectedViewTop);
		}

		/**
		 * Parcelable needs this creator to rebuild SavedState from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
	
	/**
	 * ctor
	 * 
	 * @param context
	 * @param attrs
	 */
	public SavedGameListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init();
	}

	/**
	 * 初期化処理
	 */
	private void init()
	{
		// Single choice means checking one row unchecks the one checked before.
		setChoiceMode(CHOICE_MODE_SINGLE);
		
		setOnItemLongClickListener(this :: onItemLongClick);

		// 行選択時，行をチェックするだけの処理を追加
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override public void onNothingSelected(AdapterView<?> parent) {}		
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SavedGameListView.this.onItemSelected(parent, view, position, id);
			}
		});

	}
	
	/** 
	 * 行の長押し時の処理
	 * - 行をチェックし，その位置を保ったまま選択する
	 * 
	 * @param parent     AdapterView<?>
	 * @param view       View
	 * @param position   int
	 * @param id         long
	 */
	private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		setItemChecked(position, true);
		
		// Passing the row's current top keeps it in place on screen; when no child view exists,
		// top 0 puts the row at the top of the list.
		View cv = getChildAtPosition(position);
		setSelectionFromTop(position, cv != null ? cv.getTop() : 0);

		// Returning false leaves the long click unconsumed, so further long-click handling still
		// runs.
		return false;			// 処理を続行する．
	}

	/** 
	 * 行の選択時の処理
	 * - チェック状態の実装
	 * 
	 * @param parent     AdapterView<?>
	 * @param view       View
	 * @param position   int
	 * @param id         long
	 */
	private void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		setItemChecked(position, true);
	}

	/** 
	 * ListViewの状態の復帰
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state)
	{
		// An exact class match is required; any other state goes straight to the superclass.
		if ((state != null) && state.getClass().equals(SavedState.class)) {
			SavedState ss = (SavedState) state;

			super.onRestoreInstanceState(ss.getSuperState());

			// A negative position, meaning no row was checked, skips the scroll.
			if (ss.selectedItemPosition >= 0) {
				setSelectionFromTop(ss.selectedItemPosition, ss.selectedViewTop);
			}
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	/** 
	 * ListViewの状態の保存
	 */
	@Override
	public Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		// getCheckedItemPosition gives INVALID_POSITION (-1) when nothing is checked.
		ss.selectedItemPosition = getCheckedItemPosition();

		if (ss.selectedItemPosition >= 0) {
			View v = getChildAtPosition(ss.selectedItemPosition);
			// If the checked row has no child view at save time, its top is stored as 0.
			ss.selectedViewTop = v != null ? v.getTop() : 0;
		} else {
			ss.selectedViewTop = 0;
		}

		return ss;
	}
}
