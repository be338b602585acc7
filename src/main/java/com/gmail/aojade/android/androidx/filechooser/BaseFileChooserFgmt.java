/*
 * Abstract fragment for a file chooser. It keeps a navigation History of DirInfo entries in a
 * State, lists the current folder's entries filtered by extension and sorted folders first, and
 * wires the parent, back and forward buttons and list clicks to navigation. Each navigation step
 * checks that the target is readable, saves the current scroll position into the current history
 * entry, moves the history, and then calls refreshListView, updateDirPath and updateBtns in that
 * order. onCreate builds the options and history before onCreateView reads getCurrentDir.
 * Subclasses supply the layout, the adapter and its row views.
 */
package com.gmail.aojade.android.androidx.filechooser;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.gmail.aojade.R;
import com.gmail.aojade.android.androidx.iconfont.IconFontButton;
import com.gmail.aojade.android.androidx.util.AppCompatUIUtils;
import com.gmail.aojade.android.iconfont.ActionIconFontDrawable;
import com.gmail.aojade.android.iconfont.IconFontDrawable;
import com.gmail.aojade.android.util.BaseOffset;
import com.gmail.aojade.android.util.StyledAttrs;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.android.widget.AoListView;
import com.gmail.aojade.util.ListUtils;
import com.gmail.aojade.util.PathUtils;
import com.gmail.aojade.util.SetUtils;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

abstract class BaseFileChooserFgmt extends Fragment {
//=========================
//<DATA>
//<static>

	// Folders come before files; entries of the same kind are ordered by name.
	static protected class FileComparator implements Comparator
	{
		/**
		 * Collator.getInstance uses the default locale, so names are ordered by that locale's
		 * rules rather than by raw character codes.
		 */
		private final Collator _coll = Collator.getInstance();

		protected FileComparator()
		{
		}

		public int compare(File f1, File f2)
		{
			// A folder against a file returns -1 and a file against a folder returns 1, so folders
			// sort first. For example, folder "b" and file "a" give -1, and only same-kind pairs
			// reach the name comparison.
			if (f1.isDirectory()) {
				if (!f2.isDirectory()) {
					return -1;
				}
			} else if (f2.isDirectory()) {
				return 1;
			}

			return _coll.compare(f1.getName(), f2.getName());
		}

		public int compare(Object o1, Object o2)
		{
			return compare((File)o1, (File)o2);
		}
	}

	/**
	 * Holds the History that survives recreation, stored in a Bundle under "history". Subclasses
	 * may return their own subclass from newState.
	 */
	static protected class State
	{
		History history;

		State()
		{
		}

		void saveToBundle(Bundle parent)
		{
			parent.putParcelable("history", history);
		}

		void restoreFromBundle(Bundle parent)
		{
			history = parent.getParcelable("history");
		}
	}

	/**
	 * Builds one folder drawable and one file drawable that every row shares, so
	 * setFolderIconColor and setFileIconColor recolour every row of that kind at once.
	 */
	static protected abstract class FileListAdapter extends ArrayAdapter
	{
		protected final LayoutInflater _inflater;

		private final IconFontDrawable _drwFolder;
		private final IconFontDrawable _drwFile;

		FileListAdapter(Context ctx, List filelist)
		{
			super(ctx, 0, filelist);

			_inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			Typeface iconFont = ResourcesCompat.getFont(ctx, R.font.ao_materialdesignicons_subset);
			final float dim = ctx.getResources().getDimension(R.dimen.ao_fc_row_icon_img_height);
			// The row icon height is rounded to whole pixels and then scaled per icon. For a
			// height of 36 the folder icon gets round(28.0000008)=28 and the file icon gets
			// round(24.9999984)=25.
			final float floatDim = (float)Math.round(dim);
			int dimFolder = Math.round(floatDim * 0.7777778f);
			int dimFile = Math.round(floatDim * 0.6944444f);

			// The colours are opaque ARGB values (alpha 0xFF), and the options can replace them in
			// onCreateView.
			_drwFolder = new IconFontDrawable(iconFont, ctx.getString(R.string.ao_ifc_md_folder), dimFolder, 0xFFF6B300);
			_drwFile = new IconFontDrawable(iconFont, ctx.getString(R.string.ao_ifc_md_file), dimFile, 0xFFC0C0C0);
		}

		protected abstract View createRowView(ViewGroup parent);

		protected void updateFileNameTxv(TextView fileNameTxv, File file)
		{
			fileNameTxv.setText(file.getName());
		}

		protected void updateIconImg(ImageView iconImg, File file)
		{
			Drawable drw;
			if (file.isDirectory()) {
				drw = _drwFolder;
			} else {
				drw = _drwFile;
			}

			iconImg.setImageDrawable(drw);
		}

		protected abstract void updateRowView(View convertView, int position);

		/**
		 * Reuses the row view that the list recycles and creates one only when none is passed in;
		 * the subclass then fills it for the given position.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) {
				convertView = createRowView(parent);
			}

			updateRowView(convertView, position);

			return convertView;
		}

		void setFileIconColor(int color)
		{
			_drwFile.setColor(color);
		}

		void setFolderIconColor(int color)
		{
			_drwFolder.setColor(color);
		}
	}

//</static>

//<instance>
	final protected FileComparator _fileCmptor = new FileComparator();

	protected FileChooserOptions _opts;
	protected HashSet _fileExtSet;
	protected State _st;

	protected List<File> _fileList;
	protected FileListAdapter _adapter;

	protected TextView _dirPathTxv;
	protected IconFontButton _parentBtn;
	protected IconFontButton _backBtn;
	protected IconFontButton _forwardBtn;
	protected AoListView _listView;

	protected BaseFileChooserFgmt()
	{
	}

	/**
	 * Does nothing when there is no previous entry. An unreadable target shows a toast and leaves
	 * the history unchanged. The scroll offset is saved before moving, so coming forward again
	 * restores it.
	 */
	private void backDir()
	{
		DirInfo prev = _st.history.getPrev();

		if (prev == null) {
			return;
		}

		if (!prev.dir.canRead()) {
			showToastCannotAccess(prev.dir);
			return;
		}

		_st.history.current().topPosOff = _listView.getTopPosOff();
		_st.history.back();

		refreshListView();
		updateDirPath();
		updateBtns();
	}

	/**
	 * Mirrors backDir for the next entry, with the same readability check and scroll-position
	 * save.
	 */
	private void forwardDir()
	{
		DirInfo next = _st.history.getNext();

		if (next == null) {
			return;
		}

		if (!next.dir.canRead()) {
			showToastCannotAccess(next.dir);
			return;
		}

		_st.history.current().topPosOff = _listView.getTopPosOff();
		_st.history.forward();

		refreshListView();
		updateDirPath();
		updateBtns();
	}

	/**
	 * Uses external storage when it is mounted, even read-only, and otherwise uses the system root
	 * directory.
	 */
	private static File getDefaultDir()
	{
		File defDir;

		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			defDir = Environment.getExternalStorageDirectory();
		} else {
			defDir = Environment.getRootDirectory();
		}

		return defDir;
	}

	/**
	 * The given path is used only if it names a readable directory; a null, empty or unusable path
	 * falls back to getDefaultDir.
	 */
	private static File getInitDir(String initDirPath)
	{
		File dir = null;

		if (initDirPath != null && initDirPath.length() != 0) {
			dir = new File(initDirPath);

			if (!dir.isDirectory() || !dir.canRead()) {
				dir = null;
			}
		}

		if (dir == null) {
			dir = getDefaultDir();
		} else {
			dir = new File(initDirPath);
		}

		return dir;
	}

	/**
	 * If the next history entry is this same folder, the history steps forward and reuses that
	 * entry's saved scroll position. Otherwise a new entry starting at the top (0, 0) is added
	 * with putAndForward.
	 */
	private void openDir(File dir)
	{
		if (!dir.canRead()) {
			showToastCannotAccess(dir);
			return;
		}

		_st.history.current().topPosOff = _listView.getTopPosOff();

		DirInfo next = _st.history.getNext();

		if (next != null && next.dir.equals(dir)) {
			_st.history.forward();
		} else {
			DirInfo dirInfo = new DirInfo(dir, 0, 0);

			_st.history.putAndForward(dirInfo);
		}

		refreshListView();
		updateDirPath();
		updateBtns();
	}

	/**
	 * getParentFile returns null at the file-system root, so the method returns without a change.
	 * The parent entry starts scrolled to the top.
	 */
	private void upDir()
	{
		File upDir = getCurrentDir().getParentFile();

		if (upDir == null) {
			return;
		}

		if (!upDir.canRead()) {
			showToastCannotAccess(upDir);
			return;
		}

		_st.history.current().topPosOff = _listView.getTopPosOff();

		DirInfo upDirInfo = new DirInfo(upDir, 0, 0);

		_st.history.prepend(upDirInfo);

		refreshListView();
		updateDirPath();
		updateBtns();
	}

	private void updateDirPath()
	{
		_dirPathTxv.setText(getCurrentDir().getAbsolutePath());
	}

	/**
	 * After a restore, the saved current folder may no longer exist or be readable. In that case
	 * the history is replaced by a new History built from the default folder.
	 */
	private void validateHistory()
	{
		File dir = getCurrentDir();

		if (dir.isDirectory() && dir.canRead()) {
			return;
		}

		dir = getDefaultDir();

		DirInfo dirInfo = new DirInfo(dir, 0, 0);

		_st.history = new History(dirInfo);
	}

	/**
	 * Options and state go into separate bundles under "opts" and "state", the keys onCreate reads
	 * back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		Bundle opts = new Bundle();

		_opts.putToBundle(opts);
		outState.putBundle("opts", opts);

		Bundle state= new Bundle();

		_st.saveToBundle(state);
		outState.putBundle("state", state);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Records the scroll position so a later save, or returning to this entry, keeps it.
		_st.history.current().topPosOff = _listView.getTopPosOff();
	}

	/**
	 * Returns false when it used the press to step back in the history, and true to let the
	 * activity handle the press.
	 */
	boolean allowBackPressed()
	{
		if (_st.history.canBack()) {
			backDir();
			return false;
		}

		return true;
	}

	/**
	 * A null array gives a null set, which createFileList treats as no filter. Lowercasing with
	 * Locale.ENGLISH keeps matching case-insensitive whatever the device locale; for example
	 * {"PNG","jpg"} becomes {"png","jpg"}.
	 */
	protected HashSet createFileExtSet(String[] fileExts)
	{
		if (fileExts == null) {
			return null;
		}

		HashSet fileExtSet = SetUtils.newHashSet();

		for (String ext: fileExts) {
			fileExtSet.add(ext.toLowerCase(Locale.ENGLISH));
		}

		return fileExtSet;
	}

	protected abstract FileListAdapter createFileListAdapter(Bundle savedInstanceState);

	/**
	 * Keeps every folder except those named "" or "..". Files are kept only when their lowercased
	 * extension is in the set, or always when the set is null. The result is then sorted folders
	 * first.
	 */
	protected List createFileList(File dirPath, HashSet fileExtSet)
	{
		List fileList = ListUtils.newArrayList();

		File[] fileArr = dirPath.listFiles();
		String name;

		// A folder that cannot be listed shows as empty.
		if (fileArr == null) {
			// A folder that cannot be listed shows as empty.
			return fileList;
		}

		for (File file: fileArr) {
			name = file.getName();

			if (file.isDirectory()) {
				if (name.equals("") || name.equals("..")) {
					continue;
				}
			} else {
				if (fileExtSet != null) {
					String ext = PathUtils.getFileExtension(name);

					// The extension is lowercased the same way as the set entries, so "A.PNG"
					// matches "png".
					if (! fileExtSet.contains(ext.toLowerCase(Locale.ENGLISH))) {
						continue;
					}
				}
			}

			fileList.add(file);
		}

		Collections.sort(fileList, _fileCmptor);

		return fileList;
	}

	protected Integer getActionIconColor()
	{
		return AppCompatUIUtils.getToolbarTitleColor(getActivity(), R.attr.aoFileChooserToolbarStyle);
	}

	protected File getCurrentDir()
	{
		return _st.history.current().dir;
	}

	protected abstract int getLayoutResourceId();

	/**
	 * Returns true when the item was a folder and the click was handled, either by opening it or
	 * by a toast. It returns false for files, leaving selection to subclasses.
	 */
	protected boolean onListItemClick(int pos)
	{
		File file = (File)_adapter.getItem(pos);

		if (file.isDirectory()) {
			if (file.canRead()) {
				openDir(file);
			} else {
				showToastCannotAccess(file);
			}

			return true;
		}

		return false;
	}

	protected State newState()
	{
		return new State();
	}

	/**
	 * setRetainInstance keeps this object across configuration changes, so _adapter survives view
	 * recreation. On a fresh start the options come from the activity intent extra "options";
	 * after recreation they come from "opts". Restored history is validated before use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setRetainInstance(true);

		Bundle opts;

		if (savedInstanceState == null) {
			opts = getActivity().getIntent().getBundleExtra("options");
		} else {
			opts = savedInstanceState.getBundle("opts");
		}

		_opts = FileChooserOptions.getFromBundle(opts);
		_st = newState();

		if (savedInstanceState == null) {
			File dir = getInitDir(_opts.getInitDirPath());
			DirInfo dirInfo = new DirInfo(dir, 0, 0);

			_st.history = new History(dirInfo);
		} else {
			Bundle state = savedInstanceState.getBundle("state");

			_st.restoreFromBundle(state);
			validateHistory();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(getLayoutResourceId(), container, false);

		_dirPathTxv = Views.findViewById(v, R.id.ao_file_chooser_dirPathTxv);
		_dirPathTxv.setText(getCurrentDir().getAbsolutePath());

		_parentBtn = Views.findViewById(v, R.id.ao_file_chooser_parentBtn);
		_parentBtn.setOnClickListener(_onBtnClickLsnr);

		_backBtn = Views.findViewById(v, R.id.ao_file_chooser_backBtn);
		_backBtn.setOnClickListener(_onBtnClickLsnr);

		_forwardBtn = Views.findViewById(v, R.id.ao_file_chooser_forwardBtn);
		_forwardBtn.setOnClickListener(_onBtnClickLsnr);

		// The adapter is created only once per retained instance. Automatic notify is off, so
		// refreshListView sends a single notifyDataSetChanged after the list is replaced. An icon
		// colour of 0 keeps the default colour.
		if (_adapter == null) {
			_adapter = createFileListAdapter(savedInstanceState);

			_adapter.setNotifyOnChange(false);

			int iconCol = _opts.getFolderIconColor();
			if (iconCol != 0) {
				_adapter.setFolderIconColor(iconCol);
			}

			iconCol = _opts.getFileIconColor();
			if (iconCol != 0) {
				_adapter.setFileIconColor(iconCol);
			}
		}

		_listView = Views.findViewById(v, R.id.ao_file_chooser_fileList);
		_listView.setAdapter(_adapter);

		Context ctx = getContext();
		// The list's cache colour hint follows the theme's window background, with 0 as the
		// fallback.
		int windowBgColor = StyledAttrs.getColor(ctx.getTheme(), android.R.attr.windowBackground, 0);
		_listView.setCacheColorHint(windowBgColor);
		_listView.setOnItemClickListener(_onListItemClickLsnr);

		return v;
	}

	/**
	 * Rebuilds the entries of the current folder and restores the saved scroll position of the
	 * current history entry. The scroll step is skipped when the folder is empty.
	 */
	protected void refreshListView()
	{
		List newList = createFileList(getCurrentDir(), _fileExtSet);

		setFileList(newList);
		_adapter.notifyDataSetChanged();

		if (newList.size() > 0) {
			BaseOffset off = _st.history.current().topPosOff;
			_listView.setSelectionFromTop(off.base, off.offset);
		}
	}

	/**
	 * _fileList must already be non-null; its contents are replaced in place while the reference
	 * stays the same.
	 */
	protected void setFileList(List<File> newList)
	{
		_fileList.clear();
		_fileList.addAll(newList);
	}

	/**
	 * The menu must contain the item ao_file_chooser_opts_cancel, or findItem returns null.
	 */
	protected void setUpCancelActionIcon(Menu menu, int iconColor)
	{
		Typeface iconFont = ResourcesCompat.getFont(getActivity(), R.font.ao_materialdesignicons_subset);
		ActionIconFontDrawable drwCancel = new ActionIconFontDrawable(getActivity()
				, iconFont
				, getString(R.string.ao_ifc_md_close)
				, iconColor);

		final MenuItem mnuitemCancel = menu.findItem(R.id.ao_file_chooser_opts_cancel);
		mnuitemCancel.setIcon(drwCancel);
	}

	private final View.OnClickListener _onBtnClickLsnr = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			final int id = v.getId();

			if (id == R.id.ao_file_chooser_parentBtn) {
				upDir();
			} else if (id == R.id.ao_file_chooser_backBtn) {
				backDir();
			} else if (id == R.id.ao_file_chooser_forwardBtn) {
				forwardDir();
			}
		}
	};

	protected void showToastCannotAccess(File dir)
	{
		String text;

		if (dir.isDirectory()) {
			text = getString(R.string.ao_fc_cannot_access_folder);
		} else {
			text = getString(R.string.ao_fc_cannot_access_file);
		}

		// The message is the localised text, a newline, and the name in single quotes, for example
		// text + "\n'docs'".
		String msg = text + "\n'" + dir.getName() + '\'';

		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * While the history can go back, the back button takes the place of the parent button.
	 * Otherwise the parent button shows and is disabled only at "/". The forward button is enabled
	 * only when a next entry exists.
	 */
	protected void updateBtns()
	{
		if (_st.history.canBack()) {
			_parentBtn.setVisibility(View.GONE);
			_backBtn.setVisibility(View.VISIBLE);
			_backBtn.setEnabled(true);
		} else {
			_parentBtn.setVisibility(View.VISIBLE);
			boolean on = ! getCurrentDir().getAbsolutePath().equals("/");
			_parentBtn.setEnabled(on);
			_backBtn.setVisibility(View.GONE);
		}

		_forwardBtn.setEnabled(_st.history.canForward());
	}

	private final AdapterView.OnItemClickListener _onListItemClickLsnr = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView parent, View v, int position, long id) {
			onListItemClick(position);
		}
	};

//</instance>

//</DATA>

}
