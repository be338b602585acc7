/*
 * A file-chooser fragment that lets the user tick several non-directory files in the current
 * directory and returns their absolute paths to the hosting activity. A CheckedArray of booleans
 * is indexed the same as _fileList and shared with the list adapter. The adapter reads it to draw
 * each row's checkbox. List clicks the base class does not handle, the check-all button and the
 * uncheck-all button write to it. Each write is followed by a redraw and an OK-button refresh. On
 * state save the ticks are stored as file names rather than positions, and they are mapped back to
 * positions once the list is rebuilt.
 */
package com.gmail.aojade.android.androidx.filechooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;

import com.gmail.aojade.R;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.util.ListUtils;
import com.gmail.aojade.util.SetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiFileChooserFgmt extends BaseFileChooserFgmt {

	/**
	 * Indexed like _fileList, and the adapter holds this same instance, so while that adapter is
	 * in use it is resized in place with realloc rather than replaced.
	 */
	private CheckedArray _checkedAry;
	private Button _okBtn;
	
	/*--- Inner Class ---*/
	
	private static class CheckedArray {
		/**
		 * One flag per list position; realloc discards all previous flags, so after a resize every
		 * entry is false.
		 */
		private boolean[] _ary;
		
		CheckedArray() {
			this(0);
		}
		
		CheckedArray(int length) {
			realloc(length);
		}
		
		/**
		 * pos must be below the length given to the last realloc, else
		 * ArrayIndexOutOfBoundsException.
		 */
		boolean get(int pos) {
			return _ary[pos];
		}
		
		/**
		 * Linear scan that stops at the first set flag; an empty array gives false.
		 */
		boolean hasCheckedItem() {
			for (boolean isChecked : _ary) {
				if (isChecked) {
					return true;
				}
			}
			return false;
		}
		
		void realloc(int len) {
			_ary = new boolean[len];
		}
		
		void set(int pos, boolean isChecked) {
			_ary[pos] = isChecked;
		}
		
		void unsetAll() {
			Arrays.fill(_ary, false);
		}
	}
	
	/**
	 * Adds a per-row checkbox bound to the shared CheckedArray, which this adapter only reads.
	 */
	private static class FileListAdapter extends BaseFileChooserFgmt.FileListAdapter {
		private final CheckedArray _checkedAry;
		
		FileListAdapter(@NonNull Context context, @NonNull List<File> fileList, @NonNull CheckedArray checkedAry) {
			super(context, fileList);
			_checkedAry = checkedAry;
		}
		
		@Override
		@NonNull
		protected View createRowView(ViewGroup parent) {
			View retval = _inflater.inflate(R.layout.ao_multi_file_chooser_row, parent, false);
			
			ImageView iconImg = Views.findViewById(retval, R.id.ao_file_chooser_row_iconImg);
			iconImg.setScaleType(ScaleType.CENTER);
			TextView fileNameTxv = Views.findViewById(retval, R.id.ao_file_chooser_row_fileNameTxv);
			CheckBox ckb = Views.findViewById(retval, R.id.ao_file_chooser_row_ckb);
			// The holder in the tag lets updateRowView skip view lookups when a row view is
			// reused.
			retval.setTag(new ViewHolder(iconImg, fileNameTxv, ckb));
			
			return retval;
		}
		
		/*--- Inner Class ---*/
		
		private static class ViewHolder {
			ImageView iconImg;
			TextView fileNameTxv;
			CheckBox ckb;
			
			ViewHolder(@NonNull ImageView iconImg, @NonNull TextView fileNameTxv, @NonNull CheckBox ckb) {
				this.iconImg = iconImg;
				this.fileNameTxv = fileNameTxv;
				this.ckb = ckb;
			}
		}

		@Override
		protected void updateRowView(@NonNull View rowView, int position) {
			ViewHolder holder = (ViewHolder)rowView.getTag();
			File file = (File)getItem(position);
			
			updateIconImg(holder.iconImg, file);
			updateFileNameTxv(holder.fileNameTxv, file);
			// A reused row must have its checkbox hidden or shown explicitly; for files its
			// checked state is always overwritten from the array, so a recycled row never shows a
			// stale tick.
			if (file.isDirectory()) {
				holder.ckb.setVisibility(View.GONE);
			} else {
				holder.ckb.setChecked(_checkedAry.get(position));
				holder.ckb.setVisibility(View.VISIBLE);
			}
		}
	}

	private static class State extends BaseFileChooserFgmt.State {
		/**
		 * File names rather than positions, so restoring does not depend on the rebuilt list
		 * having the same order.
		 */
		ArrayList<String> checkedFileNameList;

		@Override
		void restoreFromBundle(@NonNull Bundle bundle) {
			super.restoreFromBundle(bundle);
			checkedFileNameList = bundle.getStringArrayList("checkedFileNameList");
		}

		@Override
		void saveToBundle(@NonNull Bundle bundle) {
			super.saveToBundle(bundle);
			bundle.putStringArrayList("checkedFileNameList", checkedFileNameList);
		}
	}
	
	/*--- Field ---*/
	
	private final OnClickListener _onBtnClickLsnr = (View v) -> {
		int btnId = v.getId();
		if (btnId == R.id.ao_file_chooser_checkAllBtn) {
			onCheckAllBtnClick();
		} else if (btnId == R.id.ao_file_chooser_uncheckAllBtn) {
			onUncheckAllBtnClick();
		} else if (btnId == R.id.ao_file_chooser_okBtn) {
			onOkBtnClick();
		}
	};
	
	/*--- Method ---*/
	
	private State getState() {
		return (State)_st;
	}

	/**
	 * Walks every position of _fileList, so the array must be at least as long as the list.
	 */
	private ArrayList<String> makeCheckedFileNameList() {
		ArrayList<String> retval = ListUtils.newArrayList();

		int n = _fileList.size();
		for (int i = 0; i < n; i++) {
			if (_checkedAry.get(i)) {
				File file = _fileList.get(i);
				retval.add(file.getName());
			}
		}

		return retval;
	}

	/**
	 * Only files are flagged and directories keep their flags; notifyDataSetChanged redraws every
	 * visible row because many flags may change at once.
	 */
	private void onCheckAllBtnClick() {
		int n = _fileList.size();
		for (int i = 0; i < n; i++) {
			File file = _fileList.get(i);
			if (!file.isDirectory()) {
				_checkedAry.set(i, true);
			}
		}
		_adapter.notifyDataSetChanged();
		updateOkBtn();
	}
	
	/**
	 * Directories are filtered again here, and the absolute paths go back to the activity under
	 * the "pathList" extra.
	 */
	private void onOkBtnClick() {
		ArrayList<String> pathList = ListUtils.newArrayList();
		int n = _fileList.size();
		for (int i = 0; i < n; i++) {
			File file = _fileList.get(i);
        	if (!file.isDirectory() && _checkedAry.get(i)) {
        		pathList.add(file.getAbsolutePath());		
        	}
		}
		returnResult(pathList);
	}
    
    @Override
	protected boolean onListItemClick(int position) {
		// The base class gets the first chance at the click; if it returns true, the flag is left
		// untouched.
		if (super.onListItemClick(position)) {
			return true;
		}
		// Only one flag changes, so only that row is redrawn instead of the whole list.
		_checkedAry.set(position, !_checkedAry.get(position));
		_listView.updateRow(position);
		updateOkBtn();
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.ao_file_chooser_opts_cancel) {
			// A null result finishes without setResult, so the activity keeps its default canceled
			// result.
			returnResult(null);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
    
    private void onUncheckAllBtnClick() {
		_checkedAry.unsetAll();
		_adapter.notifyDataSetChanged();
		updateOkBtn();
	}
	
	/**
	 * Rebuilds flags by name. For example, saved names {"a.txt"} and a new list [dir, a.txt,
	 * b.txt] give [false, true, false]. realloc clears the flags first.
	 */
	private void restoreCheckedArray(@NonNull List<File> fileList, @NonNull CheckedArray out) {
		var checkedFileNameSet = SetUtils.newHashSet();
		checkedFileNameSet.addAll(getState().checkedFileNameList);
		
		out.realloc(fileList.size());
		int i = 0;
		// i advances in the loop update even when continue skips a directory, so it stays equal to
		// the iterator's position.
		for (var it = fileList.iterator(); it.hasNext(); i++) {
			File file = it.next();
			if (file.isDirectory()) {
				continue;
			}
			if (checkedFileNameSet.contains(file.getName())) {
				out.set(i, true);
			}
		}
	}
	
	private void returnResult(@Nullable ArrayList<String> result) {
		Activity activity = getActivity();
		if (result != null) {
			Intent intent = new Intent();
			intent.putExtra("pathList", result);
			activity.setResult(Activity.RESULT_OK, intent);
		}
		activity.finish();
	}
	
	private void updateOkBtn() {
		// OK is enabled only while at least one flag is set.
		_okBtn.setEnabled(_checkedAry.hasCheckedItem());
	}
	
	@NonNull
	@Override
	protected FileListAdapter createFileListAdapter(@Nullable Bundle savedInstanceState) {
		// The extension filter and file list are rebuilt each time an adapter is created.
		_fileExtSet = createFileExtSet(_opts.getFileExts());
		_fileList = createFileList(getCurrentDir(), _fileExtSet);
		// On a fresh start an existing array is kept, and a new one is sized to the list only if
		// none exists. With saved state, the flags are rebuilt from the saved names.
		if (savedInstanceState == null) {
			if (_checkedAry == null) {
				_checkedAry = new CheckedArray(_fileList.size());
			}
		} else {
			_checkedAry = new CheckedArray();
			restoreCheckedArray(_fileList, _checkedAry);
		}
		return new FileListAdapter(getActivity(), _fileList, _checkedAry);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.ao_multi_file_chooser_fgmt;
	}

	@NonNull
	@Override
	protected State newState() {
		return new State();
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets the buttons' initial enabled state, including OK from the current flags.
		updateBtns();
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.ao_multi_file_chooser_opts, menu);
		
		// With no icon color, cancel is moved to the overflow menu; otherwise it is shown as an
		// action icon set up with that color.
		Integer actionIconColor = getActionIconColor();
		if (actionIconColor == null) {
			MenuItem cancelItem = menu.findItem(R.id.ao_file_chooser_opts_cancel);
			MenuItemCompat.setShowAsAction(cancelItem, MenuItemCompat.SHOW_AS_ACTION_NEVER); 
		} else {
			setUpCancelActionIcon(menu, actionIconColor);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View retval = super.onCreateView(inflater, container, savedInstanceState);
		
		// All three buttons share one listener that dispatches on the view id.
		Button btn = Views.findViewById(retval, R.id.ao_file_chooser_checkAllBtn);
		btn.setOnClickListener(_onBtnClickLsnr);
		btn = Views.findViewById(retval, R.id.ao_file_chooser_uncheckAllBtn);
		btn.setOnClickListener(_onBtnClickLsnr);
		_okBtn = Views.findViewById(retval, R.id.ao_file_chooser_okBtn);
		_okBtn.setOnClickListener(_onBtnClickLsnr);

		return retval;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// Flags are turned into names before the base class saves the state, so they are included
		// with the rest of State.
		getState().checkedFileNameList = makeCheckedFileNameList();
		super.onSaveInstanceState(outState);
	}
		
	@Override
	protected void setFileList(@Nullable List<File> fileList) {
		super.setFileList(fileList);
		// A new listing invalidates every position, so all ticks are cleared and the array is
		// resized to the new list.
		_checkedAry.realloc(_fileList.size());
	}
	
	@Override
	protected void updateBtns() {
		super.updateBtns();
		updateOkBtn();
	}
}
