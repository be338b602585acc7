/*
 * Runs a file chooser in one of three modes: open (0) returns the tapped file, save (1) returns
 * the typed file name joined to the listed folder, and folder selection (2) returns the listed
 * folder itself. Each result is the absolute path put under "path" in the activity's result
 * Intent, and the activity then finishes. The base class supplies the list view, the file list,
 * its comparator and the current folder. This class adds the save controls, rename and delete on
 * folders, and the create-folder and cancel menu items. Dialogs report back through onFinishDlg by
 * request code.
 */
package com.gmail.aojade.android.androidx.filechooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;

import com.gmail.aojade.R;
import com.gmail.aojade.android.androidx.dialog.AoBaseDlgFgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBox1Fgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBox2Fgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBoxFgmt;
import com.gmail.aojade.android.androidx.dialog.EditTextDlgFgmt;
import com.gmail.aojade.android.iconfont.ActionIconFontDrawable;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.util.PathUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * ファイル選択Fragment。
 */
public class FileChooserFgmt extends BaseFileChooserFgmt implements AoBaseDlgFgmt.DlgListener {
    /**
     * Request codes tell onFinishDlg which dialog produced a result, so the three values must stay
     * distinct.
     */
    private static final int REQCODE_CONFIRM_OVERWRITE_DBX2 = 1;
    private static final int REQCODE_CREATE_NEW_FOLDER = 2;
    private static final int REQCODE_RENAME = 3;

    /**
     * Set only in save mode (mode 1) by onCreateView and null otherwise, so any code that touches
     * these two views must first check the mode.
     */
    private EditText _fileNameEdt;
    private Button _saveBtn;

    /**
     * Shared by the save button and the select-this-folder button and dispatched by view id; each
     * button is wired up only in its own mode.
     */
    private final View.OnClickListener _onBtnClickLsnr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            if (viewId == R.id.ao_file_chooser_saveBtn) {
                onSaveBtnClick();
            } else if (viewId == R.id.ao_file_chooser_selectThisDirBtn) {
                // In folder selection mode the answer is the folder the list is showing, not a
                // tapped row.
                final String path = getCurrentDir().getAbsolutePath();
                returnResult(path);
            }
        }
    };

    /**
     * Only afterTextChanged does work: it re-evaluates the save button after every edit, including
     * programmatic setText from a row tap.
     */
    private final TextWatcher _fileNameWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateSaveBtn();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Opens an empty name dialog. setCheckResult(true) makes the dialog send a check-only result
     * first, which onFinishCreateDirDlg validates before the real request arrives.
     */
    private void createDir() {
        final EditTextDlgFgmt.Params params =
                new EditTextDlgFgmt.Params(
                        REQCODE_CREATE_NEW_FOLDER,
                        getString(R.string.ao_fc_create_new_folder),
                        getString(R.string.ao_fc_folder_name_colon),
                        null, 1);
        params.setCheckResult(true);
        final EditTextDlgFgmt dlg = EditTextDlgFgmt.newInstance(params);
        dlg.show(this);
    }

    /**
     * Deletes only a readable, empty directory; anything that is not a directory is ignored
     * without a message. A null from list() means the directory could not be listed, and the
     * method returns without any feedback. A non-empty folder is refused with a toast, and a
     * successful delete refreshes the list.
     */
    private void deleteDir(File directory) {
        if (!directory.isDirectory()) return;
        if (!directory.canRead()) {
            showToastCannotAccess(directory);
            return;
        }
        final String[] list = directory.list();
        if (list == null) {
            return;
        }

        if (list.length > 0) {
            Toast.makeText(getActivity(), R.string.ao_fc_cannot_delete_non_empty_folder, Toast.LENGTH_LONG).show();
            return;
        }

        if (directory.delete()) {
            refreshListView();
        } else {
            Toast.makeText(getActivity(), R.string.ao_fc_failed_to_delete_folder, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binary search over the half-open range [low, high) using _fileCmptor, so the list must be
     * sorted by that same comparator. For 5 items the first probe is mid=2; if the key compares
     * greater, low becomes 3 and the next probe is mid=4. Returns the index of an equal entry, or
     * -1 when the range empties.
     */
    private int fileListBinSearch(List<File> list, File key) {
        final int sz = list.size();
        int low = 0;
        int high = sz;

        while (low < high) {
            final int mid = (low + high) / 2;
            final File file = list.get(mid);
            final int rslt = _fileCmptor.compare(key, file);
            if (rslt < 0) {
                high = mid;
            } else if (rslt == 0) {
                return mid;
            } else {
                low = mid + 1;
            }
        }
        return -1;
    }

    /**
     * Joins extensions with ", ": {".txt", ".csv"} gives ".txt, .csv", and a null or empty array
     * gives "". It is used in the save-mode error message.
     */
    private String makeFileExtListString(String[] fileExts) {
        if (fileExts == null) return "";
        if (fileExts.length == 0) return "";
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fileExts.length; ++i) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(fileExts[i]);
        }
        return sb.toString();
    }

    /**
     * Centers the row only when it is not already fully visible. If the file is not in the list,
     * for example because the extension filter dropped it, nothing happens.
     */
    private void makeFileVisible(File selectedFile) {
        final int index = fileListBinSearch(_fileList, selectedFile);
        if (index < 0) return;
        if (!_listView.isWholeItemVisible(index)) {
            _listView.makeItemCenter(index);
        }

    }

    /**
     * A positive answer returns the path that onSaveBtnClick stored under "filePath"; any other
     * answer leaves the chooser open.
     */
    private void onFinishConfirmOverwriteDbx2(AoBaseDlgFgmt.Result result, Bundle callerParams) {
        final DialogBoxFgmt.Result rslt = result.cast();
        if (rslt.isPositive()) {
            returnResult(callerParams.getString("filePath"));
        }
    }

    /**
     * Runs twice per dialog. The check-only pass only refuses a name that already exists in the
     * current folder and otherwise marks the check passed. The second pass creates the folder,
     * shows an error dialog if mkdir fails, and otherwise refreshes the list and scrolls to the
     * new folder.
     */
    private void onFinishCreateDirDlg(AoBaseDlgFgmt.Result result) {
        final EditTextDlgFgmt.Result rslt = result.cast();
        final String name = rslt.getText();
        final String filePath = getCurrentDir().getAbsolutePath() + File.separator + name;
        final File newDir = new File(filePath);
        if (rslt.isCheckOnly()) {
            if (newDir.exists()) {
                final String msg = getString(R.string.ao_fc_folder_or_file_already_exists);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            } else {
                rslt.setCheckPassed(true);
            }
            return;
        }

        if (!newDir.mkdir()) {
            final String msg = getString(R.string.ao_fc_failed_to_create_folder);
            DialogBox1Fgmt.showError(this, msg, null);
            return;
        }
        refreshListView();
        makeFileVisible(newDir);
    }

    /**
     * Follows the same two-pass pattern as folder creation. The old name comes from the "oldName"
     * entry that renameDir put in callerParams, and both names are resolved against the current
     * folder. On failure, the message depends on whether the old entry is a directory.
     */
    private void onFinishRenameDlg(AoBaseDlgFgmt.Result result, Bundle callerParams) {
        final EditTextDlgFgmt.Result rslt = result.cast();
        final String dirPath = getCurrentDir().getAbsolutePath();
        final String newFilePath = PathUtils.join(dirPath, rslt.getText());
        final File newFile = new File(newFilePath);
        if (rslt.isCheckOnly()) {
            if (newFile.exists()) {
                final String msg = getString(R.string.ao_fc_folder_or_file_already_exists);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            } else {
                rslt.setCheckPassed(true);
            }
            return;
        }
        final String oldFilePath = PathUtils.join(dirPath, callerParams.getString("oldName"));
        final File oldFile = new File(oldFilePath);
        if (!oldFile.renameTo(newFile)) {
            final String msg = getString(
                    oldFile.isDirectory() ?
                            R.string.ao_fc_failed_to_rename_folder :
                            R.string.ao_fc_failed_to_rename_file);
            DialogBox1Fgmt.showError(this, msg, null);
            return;
        }
        refreshListView();
        makeFileVisible(newFile);
    }

    /**
     * The name is trimmed first. Extensions are checked only when an extension set exists. A name
     * without a dot gets the single allowed extension appended verbatim, so "notes" with {".txt"}
     * becomes "notes.txt"; with two or more allowed extensions, a dotless name is an error.
     * Otherwise the suffix from the last dot is lowercased with the English locale, so "a.TXT" is
     * looked up as ".txt".
     */
    private void onSaveBtnClick() {
        String fileName = _fileNameEdt.getText().toString().trim();

        final String[] fileExts = _opts.getFileExts();
        if (_fileExtSet != null) {
            boolean extError = false;
            final int dotPos = fileName.lastIndexOf('.');
            if (dotPos < 0) {
                if (fileExts.length == 1) {
                    fileName += fileExts[0];
                } else {
                    extError = true;
                }
            } else {
                final String fileExt = fileName.substring(dotPos).toLowerCase(Locale.ENGLISH);
                if (!_fileExtSet.contains(fileExt)) {
                    extError = true;
                }
            }
            if (extError) {
                final Context context = getActivity();
                final String errMsg;
                if (fileExts.length == 1) {
                    errMsg = context.getString(R.string.ao_fc_file_name_must_end_with, fileExts[0]);
                } else {
                    errMsg = context.getString(R.string.ao_fc_file_name_must_end_with_one_of) + "\n" + makeFileExtListString(fileExts);
                }
                Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                return;
            }
        }

        final String path = getCurrentDir().getAbsolutePath();
        final String filePath = PathUtils.join(path, fileName);
        final File file = new File(filePath);
        // A new file is returned at once. An existing file is returned at once only when the
        // options say to skip confirmation; otherwise an OK/Cancel dialog carries the path in
        // callerParams until the user answers.
        if (!file.exists() || _opts.isSkipConfirmOverwrite()) {
            returnResult(filePath);
        } else {
            final String msg = getString(R.string.ao_fc_confirm_overwrite) + "\n'" + filePath + "'";
            final Bundle callerParams = new Bundle();
            callerParams.putString("filePath", filePath);
            DialogBox2Fgmt.showOkCancel(this, REQCODE_CONFIRM_OVERWRITE_DBX2, callerParams, msg);
        }
    }

    /**
     * Opens the name dialog prefilled with the folder's current name and stores that name as
     * "oldName" for onFinishRenameDlg. Non-directories are ignored, and an unreadable folder only
     * gets a toast.
     */
    private void renameDir(File directory) {
        if (!directory.isDirectory()) return;
        if (!directory.canRead()) {
            showToastCannotAccess(directory);
            return;
        }

        final String dirName = directory.getName();
        final Bundle callerParams = new Bundle();
        callerParams.putString("oldName", dirName);
        final EditTextDlgFgmt.Params params =
                new EditTextDlgFgmt.Params(
                        REQCODE_RENAME,
                        getString(R.string.ao_fc_rename_folder),
                        getString(R.string.ao_fc_new_name_colon),
                        dirName, 1);
        params.setCallerParams(callerParams);
        params.setCheckResult(true);
        final EditTextDlgFgmt dlg = EditTextDlgFgmt.newInstance(params);
        dlg.show(this);
    }

    /**
     * A null path means cancel: no result is set, so the caller receives the activity's default
     * result, which is RESULT_CANCELED. In every case the hosting activity finishes.
     */
    private void returnResult(String selectedFilePath) {
        final Activity activity = getActivity();
        if (selectedFilePath != null) {
            final Intent intent = new Intent();
            intent.putExtra("path", selectedFilePath);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }

    /**
     * The save button is enabled only when the trimmed name is non-empty, so a name made only of
     * spaces keeps it disabled.
     */
    private void updateSaveBtn() {
        final String fileName = _fileNameEdt.getText().toString().trim();
        final boolean enableBtn = fileName.length() > 0;

        _saveBtn.setEnabled(enableBtn);
    }

    /**
     * The extension set is built before the file list because the list is filtered with it. Both
     * are kept in fields: _fileExtSet is read again by onSaveBtnClick, and _fileList is searched
     * by makeFileVisible.
     */
    @NonNull
    @Override
    protected FileListAdapter createFileListAdapter(Bundle savedInstanceState) {
        _fileExtSet = createFileExtSet(_opts.getFileExts());
        _fileList = createFileList(getCurrentDir(), _fileExtSet);
        return new FileListAdapter(getActivity(), _fileList);
    }

    @Override
    protected
    @LayoutRes
    int getLayoutResourceId() {
        return R.layout.ao_file_chooser_fgmt;
    }

    /**
     * Only on first creation does this focus the name field and put the cursor after any initial
     * name; on restore, the saved focus and selection are kept. updateBtns runs after the views
     * exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            if (_fileNameEdt != null) {  // 保存モードでないときはnull。
                _fileNameEdt.requestFocus();
                _fileNameEdt.setSelection(_fileNameEdt.getText().length());
            }
        }
        updateBtns();
    }

    /**
     * The row's file is looked up from the adapter position in the menu info; ids this class does
     * not know are passed to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final ContextMenu.ContextMenuInfo info = item.getMenuInfo();
        final AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) info;
        final File file = (File) _adapter.getItem(adapterInfo.position);
        final int itemId = item.getItemId();
        if (itemId == R.id.ao_file_chooser_ctx_rename) {
            renameDir(file);
            return true;
        } else if (itemId == R.id.ao_file_chooser_ctx_delete) {
            deleteDir(file);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The full context menu is inflated and then pruned. In save and folder modes, rename and
     * delete stay only for directories; in open mode both are always removed.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        final FragmentActivity activity = getActivity();
        activity.getMenuInflater().inflate(R.menu.ao_file_chooser_ctx, menu);

        switch (_opts.mode) {
            case 1:  // 保存モード
            case 2:  // フォルダ選択モード
                AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
                File file = (File) _adapter.getItem(adapterInfo.position);
                if (!file.isDirectory()) {
                    menu.removeItem(R.id.ao_file_chooser_ctx_rename);
                    menu.removeItem(R.id.ao_file_chooser_ctx_delete);
                }
                break;
            case 0:  // 開くモード
                menu.removeItem(R.id.ao_file_chooser_ctx_rename);
                menu.removeItem(R.id.ao_file_chooser_ctx_delete);
                break;
        }
    }

    /**
     * Without an action icon color, create-folder and cancel are only moved to the overflow menu.
     * With a color, create-folder gets a font-icon drawable in save and folder modes and is
     * removed in any other mode, and cancel gets its icon from setUpCancelActionIcon.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.ao_file_chooser_opts, menu);

        final Integer actionIconColor = getActionIconColor();
        if (actionIconColor == null) {
            MenuItemCompat.setShowAsAction(menu.findItem(R.id.ao_file_chooser_opts_createDir), MenuItemCompat.SHOW_AS_ACTION_NEVER);
            MenuItemCompat.setShowAsAction(menu.findItem(R.id.ao_file_chooser_opts_cancel), MenuItemCompat.SHOW_AS_ACTION_NEVER);
        } else {
            switch (_opts.mode) {
                case 1:  // 保存モード
                case 2: {  // フォルダ選択モード
                    final Typeface typeface = ResourcesCompat.getFont(getActivity(), R.font.ao_materialdesignicons_x);
                    final ActionIconFontDrawable drawable = new ActionIconFontDrawable(
                            getActivity(), typeface, getString(R.string.ao_ifc_mdx_folder_outline_plus), actionIconColor);
                    menu.findItem(R.id.ao_file_chooser_opts_createDir).setIcon(drawable);
                }
                break;
                default:
                    menu.removeItem(R.id.ao_file_chooser_opts_createDir);
                    break;
            }
            setUpCancelActionIcon(menu, actionIconColor);
        }
    }

    /**
     * The base class inflates the layout and sets _listView before the context menu is registered
     * on it. Save controls are shown only in mode 1 and the bottom buttons only in mode 2; in
     * every other mode they are hidden with GONE.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        registerForContextMenu(_listView);

        if (_opts.mode == 1) {  // 保存モード
            _fileNameEdt = Views.findViewById(view, R.id.ao_file_chooser_fileNameEdt);
            if (_opts.getInitFileName() != null) {
                _fileNameEdt.setText(_opts.getInitFileName());
            }
            _fileNameEdt.addTextChangedListener(_fileNameWatcher);

            _saveBtn = Views.findViewById(view, R.id.ao_file_chooser_saveBtn);
            _saveBtn.setOnClickListener(_onBtnClickLsnr);
        } else {
            final View saveStuff = Views.findViewById(view, R.id.ao_file_chooser_saveStuff);
            saveStuff.setVisibility(View.GONE);
        }

        if (_opts.mode == 2) {  // フォルダ選択モード
            final Button selectBtn = Views.findViewById(view, R.id.ao_file_chooser_selectThisDirBtn);
            selectBtn.setOnClickListener(_onBtnClickLsnr);
        } else {
            final View bottomBtns = Views.findViewById(view, R.id.ao_file_chooser_bottomBtns);
            bottomBtns.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Request codes not listed here are ignored.
     */
    @Override
    public void onFinishDlg(int requestCode, AoBaseDlgFgmt.Result result, Bundle callerParams) {
        switch (requestCode) {
            case REQCODE_CONFIRM_OVERWRITE_DBX2:
                onFinishConfirmOverwriteDbx2(result, callerParams);
                break;
            case REQCODE_CREATE_NEW_FOLDER:
                onFinishCreateDirDlg(result);
                break;
            case REQCODE_RENAME:
                onFinishRenameDlg(result, callerParams);
                break;
        }
    }

    /**
     * The base class handles the click first and, when it reports the click as handled, nothing
     * else runs. In save mode a tap copies the file name into the field; in folder mode the tap is
     * consumed; in open mode it returns the file's path. An unknown mode returns false.
     */
    @Override
    protected boolean onListItemClick(int clickPos) {
        if (super.onListItemClick(clickPos)) return true;

        final File file = (File) _adapter.getItem(clickPos);
        switch (_opts.mode) {
            case 1:  // 保存モード
                _fileNameEdt.setText(file.getName());
                return true;
            case 2:  // フォルダ選択モード
                return true;
            case 0:  // 開くモード
                returnResult(file.getAbsolutePath());
                return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.ao_file_chooser_opts_createDir) {
            createDir();
            return true;
        } else if (itemId == R.id.ao_file_chooser_opts_cancel) {
            // Cancel goes through returnResult with null, so the activity finishes without setting
            // a result.
            returnResult(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Extends the base button update with the save button, which exists only in save mode.
     */
    @Override
    protected void updateBtns() {
        super.updateBtns();
        if (_opts.mode == 1) {  // 保存モード
            updateSaveBtn();
        }
    }

    /**
     * Row views keep their icon and name views in a ViewHolder stored as the view's tag.
     * createRowView builds the holder once, and updateRowView reuses it on every rebind without
     * looking the views up again.
     */
    private static class FileListAdapter extends BaseFileChooserFgmt.FileListAdapter {
        private static class ViewHolder {
            ImageView iconImg;
            TextView fileNameTxv;

            ViewHolder(ImageView iconImg, TextView fileNameTxv) {
                this.iconImg = iconImg;
                this.fileNameTxv = fileNameTxv;
            }
        }

        FileListAdapter(Context context, List<File> fileList) {
            super(context, fileList);
        }

        @Override
        protected View createRowView(ViewGroup parent) {
            final View row = _inflater.inflate(R.layout.ao_file_chooser_row, parent, false);

            final ImageView iconImg = Views.findViewById(row, R.id.ao_file_chooser_row_iconImg);
            iconImg.setScaleType(ImageView.ScaleType.CENTER);

            final TextView fileNameTxv = Views.findViewById(row, R.id.ao_file_chooser_row_fileNameTxv);

            row.setTag(new ViewHolder(iconImg, fileNameTxv));
            return row;
        }

        @Override
        protected void updateRowView(View rowView, int position) {
            final ViewHolder holder = (ViewHolder) rowView.getTag();
            final File file = (File) getItem(position);

            updateIconImg(holder.iconImg, file);
            updateFileNameTxv(holder.fileNameTxv, file);
        }
    }
}
