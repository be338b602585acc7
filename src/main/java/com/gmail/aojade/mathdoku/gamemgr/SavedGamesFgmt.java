/*
 * Shows the saved games as a list the user can sort, check, rename, delete and reopen, and imports
 * or exports games as zip archives. loadItemList reads each game's header through GameMgr into
 * Item objects and sorts them with one reusable ItemComparator set from the persisted Prof
 * settings. _itemList and _checkedList are parallel lists: every path that removes, sorts or
 * reloads items must update both so that index i means the same game in each. Results from other
 * activities and dialogs come back through onActivityResult and onFinishDlg, each dispatched by
 * its request code or dialog id. Import and export run as background tasks behind a
 * DelayProgressDlg, and the chosen file comes from the Storage Access Framework or the file
 * chooser activity, depending on Saf.isSafEnabled().
 */
package com.gmail.aojade.mathdoku.gamemgr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.TooltipCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.gmail.aojade.android.androidx.dialog.AoBaseDlgFgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBox1Fgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBox2Fgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBoxFgmt;
import com.gmail.aojade.android.androidx.dialog.EditTextDlgFgmt;
import com.gmail.aojade.android.androidx.filechooser.FileChooserActivity;
import com.gmail.aojade.android.androidx.filechooser.FileChooserOptions;
import com.gmail.aojade.android.androidx.util.AppCompatUIUtils;
import com.gmail.aojade.android.dialog.DelayProgressDlg;
import com.gmail.aojade.android.iconfont.ActionIconFontDrawable;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.async.Job;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.imexport.ConfirmOverwriteGamesDbxFgmt;
import com.gmail.aojade.mathdoku.imexport.ExportEntry;
import com.gmail.aojade.mathdoku.imexport.ExportParams;
import com.gmail.aojade.mathdoku.imexport.ExportTask;
import com.gmail.aojade.mathdoku.imexport.GameImportParams;
import com.gmail.aojade.mathdoku.imexport.GameImportTask;
import com.gmail.aojade.mathdoku.imexport.ImportHelper;
import com.gmail.aojade.mathdoku.play.Game;
import com.gmail.aojade.mathdoku.play.PlayActivity;
import com.gmail.aojade.mathdoku.puzzle.PuzzleValidationException;
import com.gmail.aojade.mathdoku.saf.Saf;
import com.gmail.aojade.mathdoku.saf.SafFile;
import com.gmail.aojade.mathdoku.util.BaseProf;
import com.gmail.aojade.mathdoku.util.PermissionUtils;
import com.gmail.aojade.mathdoku.util.ThemeSelector;
import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.CharSeqUtils;
import com.gmail.aojade.util.ObjectUtils;
import com.gmail.aojade.util.PathUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.Collator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implements the dialog listener so every confirmation and rename dialog shown with "this" reports
 * back through onFinishDlg.
 */
public class SavedGamesFgmt extends GameListFgmt implements AoBaseDlgFgmt.DlgListener {

// Private Classes =============================================================

	private static class Item extends GameListFgmt.Item {

	// Fields --------------------------------------------------------------------

		final String gameName;
		/**
		 * Used as the sort key when sorting by update time, and compared with Date.compareTo.
		 */
		final Date updatedTime;
		final boolean solved;

	// Package-Private Fields ----------------------------------------------------
		final String updatedTimeString;
		/**
		 * Both display strings are computed once in the constructor, so binding a row only copies
		 * them into views.
		 */
		final String solvedString;

	// Constructors --------------------------------------------------------------

		Item(final String gameName, final Date updatedTime, final boolean solved) {
			this.gameName = gameName;
			this.updatedTime = updatedTime;
			this.solved = solved;
			// Uses the shared static formatter, giving year/month/day and 24-hour time with
			// Locale.US digits.
			this.updatedTimeString = _df.format(updatedTime);
			// The solved or unsolved label is taken from the application resources through
			// App.get(), so an Item can be built without a fragment context.
			this.solvedString = App.get().getString((solved ? R.string.solved : R.string.unsolved));
		}

	// Override Methods ----------------------------------------------------------

		@Override public String toString() {
			// Returns the game name, so any default rendering of an Item shows that name.
			return gameName;
		}

	}

	/**
	 * Turns the sort key string stored in Prof into an int that ItemComparator can test.
	 */
	private abstract static class SortKey {

		static final int UPDATED_TIME = 0;
		static final int NAME = 1;

		/**
		 * Only the exact string "name" selects NAME. Null, "updatedTime" or any other string falls
		 * back to UPDATED_TIME, which is why a fresh Prof with a null sortKey sorts by time.
		 */
		static int parse(final String str) {
			if (str != null && str.equals("name")) {
				return NAME;
			}
			return UPDATED_TIME;
		}

	}

	/**
	 * A single instance is reused for every sort. sortItemList sets its key and direction right
	 * before each Collections.sort call.
	 */
	private static class ItemComparator implements Comparator<Item> {

	// Fields --------------------------------------------------------------------

	// Private Fields ------------------------------------------------------------

		private final Collator _coll;
		private int _sortKey;
		private boolean _descending;

	// Constructors --------------------------------------------------------------

		ItemComparator() {
			// A Collator from the default locale orders names by locale rules rather than by raw
			// character codes.
			_coll = Collator.getInstance();
		}

	// Package-Private Methods ---------------------------------------------------

		void setDescending(final boolean b) {
			_descending = b;
		}

		void setSortKey(final int key) {
			_sortKey = key;
		}

	// Override Methods ----------------------------------------------------------

		@Override public int compare(final Item item1, final Item item2) {
			// Compares names with the collator when the key is NAME, and otherwise compares update
			// times.
			int c = 0;
			if (_sortKey == SortKey.NAME) {
				c = _coll.compare(item1.gameName, item2.gameName);
			}
			else {
				c = item1.updatedTime.compareTo(item2.updatedTime);
			}
			// Descending order negates the result. For example, an item updated earlier gives a
			// negative c, which becomes positive, so the newer item sorts first.
			return (_descending ? -c : c);
		}

	}

	/**
	 * Adds to the base state the checked games and the row to restore after returning from
	 * PlayActivity.
	 */
	private static class State extends GameListFgmt.State {

	// Fields --------------------------------------------------------------------

	// Package-Private Fields ----------------------------------------------------

		ArrayList checkedGameNameList;

		/**
		 * Set in onResumeGame just before PlayActivity starts, and read and cleared in
		 * onResumeGameResult to reselect the same game at the same scroll offset.
		 */
		String onResumeGameSelectedGameName;
		int onResumeGameSelectedRowViewTop;

	// Override Methods ----------------------------------------------------------

		@Override void restoreFromBundle(final Bundle outState) {
			// The bundle here is read from despite its parameter name, and the keys match those
			// written in saveToBundle.
			super.restoreFromBundle(outState);
			// Checks are stored by game name rather than index, because the list is reloaded and
			// re-sorted after recreation.
			checkedGameNameList = outState.getStringArrayList("checkedGameNameList");
			onResumeGameSelectedGameName = outState.getString("onResumeGameSelectedGameName");
			onResumeGameSelectedRowViewTop = outState.getInt("onResumeGameSelectedRowViewTop");
		}

		@Override void saveToBundle(final Bundle bundle) {
			super.saveToBundle(bundle);
			bundle.putStringArrayList("checkedGameNameList", checkedGameNameList);
			bundle.putString("onResumeGameSelectedGameName", onResumeGameSelectedGameName);
			bundle.putInt("onResumeGameSelectedRowViewTop", onResumeGameSelectedRowViewTop);
		}

	}

	/**
	 * Preferences persisted as JSON: the sort settings and the last import and export locations,
	 * used to seed the next file chooser.
	 */
	private static class Prof extends BaseProf {

	// Fields --------------------------------------------------------------------

	// Package-Private Fields ----------------------------------------------------

		private static final String FILE_NAME = "saved_games.json";

		String sortKey;
		boolean sortOrderDescending;

		String importInputFilePath;
		Uri importInputFileUri;

		String exportOutputFilePath;
		Uri exportOutputFileUri;

	// Package-Private Static Methods --------------------------------------------

		static Prof load() {
			// Null paths become empty strings so later isEmpty checks see one value. Stored URIs
			// serve only the SAF flow, so they are dropped when SAF is off.
			final Prof prof = BaseProf.load(FILE_NAME, Prof.class, newGsonBuilder());
			if (prof.importInputFilePath == null) prof.importInputFilePath = "";
			if (prof.exportOutputFilePath == null) prof.exportOutputFilePath = "";
			if (! Saf.isSafEnabled()) {
				prof.importInputFileUri = null;
				prof.exportOutputFileUri = null;
			}
			return prof;
		}

	// Package-Private Methods ---------------------------------------------------

		void save() {
			save(FILE_NAME);
		}

	// Override Methods ----------------------------------------------------------

		@Override protected void setDefaults() {
			// A null sortKey parses to UPDATED_TIME and descending is true, so by default the most
			// recently updated games come first.
			sortKey = null;
			sortOrderDescending = true;
			importInputFilePath = "";
			importInputFileUri = null;
			exportOutputFilePath = "";
			exportOutputFileUri = null;
		}

		/**
		 * Serializes with the same builder used by load, so the Uri fields round-trip through the
		 * custom adapter.
		 */
		@Override public String toJson() {
			return toJson(this, Prof.class, newGsonBuilder());
		}

	// Private Static Methods ----------------------------------------------------

		private static GsonBuilder newGsonBuilder() {
			// The registered adapter writes each Uri as its string form and reads it back with
			// Uri.parse.
			final GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.registerTypeAdapter(Uri.class, new UriSerializer());
			return gsonBuilder;
		}

	// Private Static Classes ----------------------------------------------------

		private static class UriSerializer implements JsonSerializer<Uri>,
				JsonDeserializer<Uri>
		{
			@Override
			public Uri deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
				// Rebuilds the Uri from the JSON string written by serialize.
				return Uri.parse(json.getAsString());
			}

			@Override
			public JsonElement serialize(final Uri src, final Type typeOfSrc, final JsonSerializationContext context) {
				// Stores the Uri's full string form as a JSON primitive.
				return new JsonPrimitive(src.toString());
			}
		}

	} // class Prof

// Fields ======================================================================

// Private Fields ==============================================================

	// Bundle keys
	private static final String KEY_POSITION = "position";

	// Request codes
	private static final int REQ_CONTINUE_PLAYACTIVITY = 1;
	/**
	 * Export request codes are split by checked and all games, so the choice survives the trip
	 * through the external chooser activity and onActivityResult can recover it.
	 */
	private static final int REQ_CHOOSEIMPORTINPUTFILE_WITHFCH = 2;
	private static final int REQ_CHOOSEIMPORTINPUTFILE_WITHSAF = 3;
	private static final int REQ_CHOOSEEXPORTOUTPUTFILE_WITHFCH_CHECKED_GAMES = 4;
	private static final int REQ_CHOOSEEXPORTOUTPUTFILE_WITHFCH_ALL_GAMES = 5;
	private static final int REQ_CHOOSEEXPORTOUTPUTFILE_WITHSAF_CHECKED_GAMES = 6;
	private static final int REQ_CHOOSEEXPORTOUTPUTFILE_WITHSAF_ALL_GAMES = 7;

	/**
	 * The progress id is passed to the progress dialog and returned to onProgDlgCancel, which uses
	 * it to decide which task to cancel.
	 */
	private static final int PRG_IMPORT = 1;
	private static final int PRG_EXPORT = 2;

	/**
	 * Dialog ids let onFinishDlg send each dialog result to its own handler.
	 */
	private static final int DLGID_DELETEGAMEDBX = 1;
	private static final int DLGID_DELETECHECKEDGAMESDLG = 2;
	private static final int DLGID_CONFIRMOVERWRTEGAMESDBX = 3;
	private static final int DLGID_RENAMEDLG = 4;

	/**
	 * A single formatter shared by every Item for the updated-time column.
	 */
	private static final DateFormat _df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

	private final ItemComparator _itemCmptor = new ItemComparator();

	/**
	 * Parallel to _checkedList: the same size and the same order at all times.
	 */
	private List _itemList;
	private CheckedList _checkedList;

	/**
	 * Sort-order menu icons, built once in setUpActionIconFontDrawables and chosen in
	 * onPrepareOptionsMenu.
	 */
	private ActionIconFontDrawable _drwSortAsc;
	private ActionIconFontDrawable _drwSortDesc;

	private Prof _prof;

	/**
	 * A task field is non-null only while that task runs. The job-done handlers clear it, onResume
	 * uses it to reshow the progress dialog, and onStop uses it to cancel.
	 */
	private DelayProgressDlg _progDlg;
	private GameImportTask _importTask;
	private ExportTask _exportTask;

	// Views
	private View _btnBar;
	/**
	 * Shows "checked/total", as written by updateBtns.
	 */
	private TextView _checkedCountTxv;
	private Button _renameBtn;
	private Button _deleteBtn;
	private Button _checkAllBtn;

// Private Methods =============================================================

	// For State class ------------------------------------------------------

	private SavedGamesFgmt.State getState() {
		// The cast holds because newState creates the SavedGamesFgmt.State subtype that the base
		// class keeps in _st.
		return (SavedGamesFgmt.State) _st;
	}

	/**
	 * Layout inflated for this fragment's content view.
	 */
	@Override protected int getLayoutResourceId() {
		return R.layout.saved_games_fgmt;
	}

	/**
	 * Supplies the subclass so the checked names and the resume selection are saved with the base
	 * state.
	 */
	@Override protected State newState() {
		return new SavedGamesFgmt.State();
	}

	// For GameListFgmt class -----------------------------------------------

	@Override protected SavedGamesFgmt.GameListAdapter createGameNameListAdapter(final Bundle savedInstanceState) {
		// Without saved state, an existing _checkedList is kept while it matches the reloaded list's
		// size, and a new one is made otherwise. With saved state, checks are rebuilt by game name
		// because the reloaded list may be in a different order.
		_itemList = loadItemList();
		if (savedInstanceState == null) {
			if (_checkedList == null || _checkedList.size() != _itemList.size()) {
				_checkedList = new CheckedList(_itemList.size());
			}
		}
		else {
			_checkedList = new CheckedList();
			restoreCheckedArray(_itemList, _checkedList);
		}
		// The adapter holds the same list objects, so in-place changes to _itemList and
		// _checkedList appear after notifyDataSetChanged.
		return new GameListAdapter(getActivity(), _itemList, _checkedList);
	}

	/**
	 * The base class gets the click first. If no game is checked, a tap opens the game; once at
	 * least one is checked, a tap toggles that row's check. For example, with 0 checked a tap
	 * resumes the game, and with 2 checked it changes the count to 1 or 3.
	 */
	@Override protected boolean onListViewItemClick(final int position) {
		if (super.onListViewItemClick(position)) {
			return true;
		}
		if (_checkedList.getCheckedCount() == 0) {
			onResumeGame(position);
			return true;
		}
		_checkedList.set(position, ! _checkedList.get(position));
		_listView.updateRow(position);
		// Rebuilds the options menu, because the "export checked games" item is enabled only when
		// the checked count is above zero.
		getActivity().supportInvalidateOptionsMenu();
		updateBtns();
		return true;
	}

	// For this class -------------------------------------------------------

	private void checkItems(final List gameNameList) {
		// Names that no longer match any item are skipped, so checks on deleted games disappear.
		for (String gameName : (List<String>)gameNameList) {
			final int i = findItemByGameName(_itemList, gameName);
			if (i >= 0) {
				_checkedList.set(i, true);
			}
		}
	}

	/**
	 * The job imports the named entries of the zip into the games directory. The progress dialog
	 * is scheduled under PRG_IMPORT so a cancel reaches this task, and completion arrives through
	 * _importTaskLsnr at onImportTaskJobDone.
	 */
	private void doImport(final SafFile inputFile, final List fileNameList) {
		final Job job = GameImportTask.newJob(new GameImportParams(
				inputFile, fileNameList, GameMgr.getGamesDir()));
		_importTask = new GameImportTask();
		_importTask.addTaskListener(_importTaskLsnr);
		_importTask.execute(job);
		_progDlg.setMessage(getString(R.string.importing_dots));
		_progDlg.schedule(PRG_IMPORT, 0);
	}

	/**
	 * Linear search that returns the first index with an equal name, or -1 when no item has it.
	 */
	private int findItemByGameName(final List itemList, final String gameName) {
		final int count = itemList.size();
		for (int i = 0; i < count; ++i) {
			if (((Item) itemList.get(i)).gameName.equals(gameName)) {
				return i;
			}
		}
		return -1;
	}

	private SavedGamesFgmt.GameListAdapter getAdapter() {
		return (SavedGamesFgmt.GameListAdapter) _adapter;
	}

	/**
	 * Collects the names of checked items in list order. Callers use it to carry checks across a
	 * reload or a sort, so it must run before _itemList changes.
	 */
	private List getCheckedGameNameList() {
		final List list = new ArrayList();
		final int count = _itemList.size();
		for (int i = 0; i < count; ++i) {
			if (_checkedList.get(i)) {
				list.add(((Item) _itemList.get(i)).gameName);
			}
		}
		return list;
	}

	/**
	 * Removes spaces from the app name and appends the hyphen_games string and ".zip". For
	 * example, "My App" with "-games" gives "MyApp-games.zip".
	 */
	private String getDefaultExportOutputFileName() {
		return getString(R.string.app_name).replaceAll(" ", "")
				+ getString(R.string.hyphen_games) + ".zip";
	}

	private String getImexportFileMimeType() {
		return "application/zip";
	}

	/**
	 * Shows a toast and returns null on a read or puzzle validation error, so callers must check
	 * for null.
	 */
	private GameAndName loadGame(final String gameName) {
		try {
			return GameMgr.loadGame(gameName);
		}
		catch (IOException e) {
			AoLog.e(e.toString());
			Toast.makeText(getActivity(),
					R.string.failed_to_read_game,
					Toast.LENGTH_LONG).show();
		}
		catch (PuzzleValidationException e) {
			AoLog.e(e.toString());
			Toast.makeText(getActivity(),
					R.string.failed_to_validate_puzzle,
					Toast.LENGTH_LONG).show();
		}
		return null;
	}

	/**
	 * Reads only the game header, enough for the row's time and solved status. IOException goes to
	 * the caller.
	 */
	private Item loadItem(final String gameName) throws IOException {
		final Game.Header gameHeader = GameMgr.loadGameHeader(gameName);
		return new Item(gameName, new Date(gameHeader.getUpdatedAt()), gameHeader.isSolved());
	}

	/**
	 * Games whose header fails to load are left out and reported together in one error dialog. The
	 * rest are sorted by the current Prof settings.
	 */
	private List loadItemList() {
		final List gameNameList = GameMgr.makeGameNameList();
		final List itemList = new ArrayList();
		final List errorGameNameList = new ArrayList();
		for (String gameName : (List<String>)gameNameList) {
			Item item;
			try {
				item = loadItem(gameName);
			}
			catch (IOException e) {
				AoLog.e(e.toString());
				errorGameNameList.add(gameName);
				continue;
			}
			itemList.add(item);
		}
		if (! errorGameNameList.isEmpty()) {
			showReadErrorDbx(errorGameNameList);
		}
		sortItemList(itemList, _prof.sortKey, _prof.sortOrderDescending);
		return itemList;
	}

	/**
	 * Returns an ArrayList because the result goes into a Bundle through putStringArrayList and
	 * into the export filter.
	 */
	private ArrayList makeCheckedGameNameList() {
		final ArrayList list = new ArrayList();
		final int count = _itemList.size();
		for (int i = 0; i < count; ++i) {
			if (_checkedList.get(i)) {
				list.add(((Item) _itemList.get(i)).gameName);
			}
		}
		return list;
	}

	/**
	 * If any row is unchecked, checks all; if every row is checked, unchecks all. For example, 3
	 * of 5 checked becomes 5 of 5, and 5 of 5 becomes 0. An empty list does nothing.
	 */
	private void onCheckAllBtnClick(final View view) {
		final int count = _checkedList.size();
		if (count == 0) return;
		if (_checkedList.getCheckedCount() < count) {
			_checkedList.checkAll();
		}
		else {
			_checkedList.uncheckAll();
		}
		_adapter.notifyDataSetChanged();
		updateBtns();
	}

	/**
	 * The name list stays null when exporting all games, and only the checked names are passed
	 * when exporting checked games. One entry labelled "games" covers the games directory with
	 * that filter.
	 */
	private void onChooseExportOutputFileResult(final boolean checkedGamesOnly,
			final SafFile outputFile)
	{
		ArrayList checkedGameNameList = null;
		if (checkedGamesOnly) {
			checkedGameNameList = makeCheckedGameNameList();
		}
		final List exportEntries = new ArrayList();
		exportEntries.add(new ExportEntry(GameMgr.getGamesDir(),
				"games", GameMgr.getExportGameFileFilter(checkedGameNameList)));
		final Job job = ExportTask.newJob(new ExportParams(exportEntries, outputFile));
		_exportTask = new ExportTask();
		_exportTask.addTaskListener(_exportTaskLsnr);
		_exportTask.execute(job);
		_progDlg.setMessage(getString(R.string.exporting_dots));
		_progDlg.schedule(PRG_EXPORT, 0);
	}

	/**
	 * The file chooser returns the chosen path in the "path" extra. It is saved in Prof so the
	 * next export starts from the same directory and name.
	 */
	private void onChooseExportOutputFileWithFchResult(final int requestCode,
			final int resultCode, final Intent data)
	{
		if (resultCode != Activity.RESULT_OK) return;
		final String outputFilePath = data.getStringExtra("path");
		_prof.exportOutputFilePath = outputFilePath;
		onChooseExportOutputFileResult(
				(requestCode == REQ_CHOOSEEXPORTOUTPUTFILE_WITHFCH_CHECKED_GAMES), new SafFile(outputFilePath));
	}

	/**
	 * Saves both the content URI, used as the next initial location, and a file name taken from
	 * it, used as the next suggested title.
	 */
	private void onChooseExportOutputFileWithSafResult(final int requestCode,
			final int resultCode, final Intent data)
	{
		if (resultCode != Activity.RESULT_OK) return;
		final Uri uri = data.getData();
		if (uri == null) return;
		_prof.exportOutputFilePath = SafFile.getFileNameFromContentUri(uri);
		_prof.exportOutputFileUri = uri;
		onChooseExportOutputFileResult(
				(requestCode == REQ_CHOOSEEXPORTOUTPUTFILE_WITHSAF_CHECKED_GAMES), new SafFile(uri));
	}

	/**
	 * Lists the game files in the zip. A read failure shows an error dialog and an empty archive
	 * shows an "imported 0 games" toast. Names are compared without extensions against existing
	 * games, so "a.ext" clashes with an existing "a". With no clashes the import starts at once;
	 * otherwise the sorted clash list goes to a confirmation dialog, and the file and lists travel
	 * in caller params so onFinishConfirmOverwriteGamesDbx can continue.
	 */
	private void onChooseImportInputFileResult(final SafFile inputFile) {
		ArrayList inputFileNameList;
		try {
			inputFileNameList = ImportHelper.listGameFileNames(inputFile);
		}
		catch (IOException e) {
			AoLog.e(e.toString());
			DialogBox1Fgmt.showError(this,
					getString(R.string.failed_to_import_games), e.getMessage());
			return;
		}
		if (inputFileNameList.isEmpty()) {
			final String msg = getString(R.string.imported_n_games, 0);
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			return;
		}
		// Search duplicates
		final List gameNameList = new ArrayList();
		for (String fileName : (ArrayList<String>)inputFileNameList) {
			gameNameList.add(PathUtils.removeFileExtension(fileName));
		}
		final ArrayList existsGameNameList = new ArrayList();
		final Set gameNameSet = GameMgr.makeGameNameSet();
		for (String gameName : (List<String>)gameNameList) {
			if (gameNameSet.contains(gameName)) {
				existsGameNameList.add(gameName);
			}
		}
		// Exit or do confirmation process.
		if (existsGameNameList.isEmpty()) {
			doImport(inputFile, inputFileNameList);
			return;
		}
		// The clashing names are sorted before being shown in the confirmation dialog.
		sortGameNameList(existsGameNameList, false);
		final ConfirmOverwriteGamesDbxFgmt.Params dbxParams =
				new ConfirmOverwriteGamesDbxFgmt.Params(
				DLGID_CONFIRMOVERWRTEGAMESDBX, existsGameNameList);
		final Bundle callerParams = new Bundle();
		callerParams.putParcelable("inputSafFile", inputFile);
		callerParams.putStringArrayList("inputGameFileNameList", inputFileNameList);
		callerParams.putStringArrayList("existGameNameList", existsGameNameList);
		dbxParams.setCallerParams(callerParams);
		ConfirmOverwriteGamesDbxFgmt.newInstance(dbxParams).show(this);
	}

	/**
	 * The path from the chooser is saved before use, so the next import chooser opens in the same
	 * place.
	 */
	private void onChooseImportInputFileWithFchResult(final int resultCode, final Intent data) {
		if (resultCode != Activity.RESULT_OK) return;
		final String inputFilePath = data.getStringExtra("path");
		_prof.importInputFilePath = inputFilePath;
		onChooseImportInputFileResult(new SafFile(inputFilePath));
	}

	/**
	 * Stores the URI for the next EXTRA_INITIAL_URI, and the file name from it as the remembered
	 * path.
	 */
	private void onChooseImportInputFileWithSafResult(final int resultCode, final Intent data) {
		if (resultCode != Activity.RESULT_OK) return;
		final Uri uri = data.getData();
		if (uri == null) return;
		_prof.importInputFileUri = uri;
		final SafFile inputFile = new SafFile(uri);
		_prof.importInputFilePath = inputFile.getFileName();
		onChooseImportInputFileResult(inputFile);
	}

	/**
	 * Rejects out-of-range positions. The position rides in the dialog params because the
	 * confirmation result arrives later in onFinishConfirmDeleteGameDbx.
	 */
	private void onDelete(final int position) {
		if (position < 0 || position >= _itemList.size()) return;
		final Bundle dlgParams = new Bundle();
		dlgParams.putInt(KEY_POSITION, position);
		final String gameName = ((Item) _itemList.get(position)).gameName;
		DialogBox2Fgmt.showOkCancel(this,
				DLGID_DELETEGAMEDBX, dlgParams, getString(R.string.confirm_delete_game, gameName));
	}

	/**
	 * One checked game gets a confirmation that names it; two or more get a generic confirmation
	 * for all checked games.
	 */
	private void onDeleteBtnClick(final View view) {
		final int count = _checkedList.getCheckedCount();
		if (count == 0) return;
		if (count == 1) {
			onDelete(_checkedList.getFirstCheckedIndex());
		}
		else {
			onDeleteCheckedGames();
		}
	}

	private void onDeleteCheckedGames() {
		DialogBox2Fgmt.showOkCancel(this,
				DLGID_DELETECHECKEDGAMESDLG, null, getString(R.string.confirm_delete_checked_games));
	}

	/**
	 * The permission request codes 2 and 3 encode checked-only or all, and onReqPermsResultExport
	 * turns code 2 back into checked-only. Import uses code 1.
	 */
	private void onExport(final boolean checkedGamesOnly) {
		if (PermissionUtils.hasPermission(
				getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			onExportContinue(checkedGamesOnly);
		}
		else {
			final int reqCode = (checkedGamesOnly ? 2 : 3);
			ActivityCompat.requestPermissions(getActivity(),
					new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
					reqCode);
		}
	}

	/**
	 * The flow chosen here decides which request codes and result handler are used.
	 */
	private void onExportContinue(final boolean checkedGamesOnly) {
		if (Saf.isSafEnabled()) {
			onExportContinueWithSaf(checkedGamesOnly);
		}
		else {
			onExportContinueWithFch(checkedGamesOnly);
		}
	}

	/**
	 * Seeds the chooser with the directory and name of the last export, and uses the default zip
	 * name when no usable name was saved.
	 */
	private void onExportContinueWithFch(final boolean checkedGamesOnly) {
		final int reqCode = checkedGamesOnly
				? REQ_CHOOSEEXPORTOUTPUTFILE_WITHFCH_CHECKED_GAMES
				: REQ_CHOOSEEXPORTOUTPUTFILE_WITHFCH_ALL_GAMES;
		final String title =
				getString(R.string.output_file) + "(zip)";
		String path = null;
		String initName = null;
		if (! CharSeqUtils.isEmpty(_prof.exportOutputFilePath)) {
			final File file = new File(_prof.exportOutputFilePath);
			path = file.getParent();
			initName = file.getName();
		}
		// Also replaces a saved path with no file-name part, such as a bare directory.
		if (CharSeqUtils.isBlank(initName)) {
			initName = getDefaultExportOutputFileName();
		}
		final String[] exts = { ".zip" };
		final FileChooserOptions options = new FileChooserOptions(
				1,
				title, path, initName, exts);
		options.setTheme(ThemeSelector.select(
				R.style.AppTheme, R.style.AppTheme_Light));
		FileChooserActivity.start(this, reqCode, options);
	}

	/**
	 * Opens the system create-document picker for a zip file. The last name is suggested through
	 * EXTRA_TITLE, and EXTRA_INITIAL_URI is added only when an earlier export URI exists.
	 */
	private void onExportContinueWithSaf(final boolean checkedGamesOnly) {
		final int reqCode = checkedGamesOnly
				? REQ_CHOOSEEXPORTOUTPUTFILE_WITHSAF_CHECKED_GAMES
				: REQ_CHOOSEEXPORTOUTPUTFILE_WITHSAF_ALL_GAMES;
		final String path = _prof.exportOutputFilePath;
		String initName = null;
		if (! CharSeqUtils.isEmpty(path)) {
			initName = new File(path).getName();
		}
		if (CharSeqUtils.isBlank(initName)) {
			initName = getDefaultExportOutputFileName();
		}
		final Uri initUri = _prof.exportOutputFileUri;
		final String mimeType = getImexportFileMimeType();
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_TITLE, initName);
		if (initUri != null) {
			intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initUri);
		}
		startActivityForResult(intent, reqCode);
	}

	/**
	 * The dialog is dismissed and the task cleared first in every case. A canceled job ends
	 * silently, an error message from the params shows an error dialog, and otherwise a completion
	 * toast appears.
	 */
	private void onExportTaskJobDone(final Job job) {
		_progDlg.dismiss();
		_exportTask = null;
		if (job.isCanceled()) {
			return;
		}
		final String errorMsg = ((ExportParams) job.getParams()).getErrorMessage();
		if (errorMsg != null) {
			DialogBox1Fgmt.showError(this, getString(R.string.failed_to_export_games), errorMsg);
			return;
		}
		Toast.makeText(getActivity(), R.string.export_completed, Toast.LENGTH_LONG).show();
	}

	/**
	 * Appends the job's percent string and "%" to the exporting text, so a percent string of "42"
	 * shows as the exporting text followed by "42%".
	 */
	private void onExportTaskProgressUpdate(final Job job) {
		final String msg = getString(R.string.exporting_dots)
				+ job.getProgress().getPercentString() + "%";
		_progDlg.setMessage(msg);
	}

	/**
	 * Proceeds only on a positive answer. The item leaves both parallel lists only when
	 * GameMgr.delete succeeds. Choices are cleared because positions after the removed row shift
	 * down by one.
	 */
	private void onFinishConfirmDeleteGameDbx(final AoBaseDlgFgmt.Result result,
			final Bundle resultParams)
	{
		final DialogBoxFgmt.Result rslt = result.cast();
		if (! rslt.isPositive()) return;
		final int position = resultParams.getInt(KEY_POSITION);
		if (GameMgr.delete(((Item) _itemList.get(position)).gameName)) {
			_listView.clearChoices();
			_itemList.remove(position);
			_checkedList.remove(position);
			_adapter.notifyDataSetChanged();
			updateBtns();
		}
	}

	/**
	 * A which of -1 ends with no import. A which of 0 drops the inputs whose names already exist,
	 * and any other value keeps the full list so existing games are overwritten. The backward loop
	 * keeps removals from skipping entries: inputs [a.x, b.x, c.x] with existing [b] become [a.x,
	 * c.x].
	 */
	private void onFinishConfirmOverwriteGamesDbx(final AoBaseDlgFgmt.Result result,
			final Bundle resultParams)
	{
		final DialogBoxFgmt.Result rslt = result.cast();
		if (rslt.which == -1) return;
		final SafFile inputFile = resultParams.getParcelable("inputSafFile");
		final ArrayList inputGameFileNameList = resultParams.getStringArrayList("inputGameFileNameList");
		final ArrayList existGameNameList = resultParams.getStringArrayList("existGameNameList");
		if (rslt.which == 0) {
			// Remove the game of a same name from import list.
			for (int i = inputGameFileNameList.size() - 1; i >= 0; --i) {
				final String gameName = PathUtils.removeFileExtension(
						(String) inputGameFileNameList.get(i));
				for (String existGameName : (ArrayList<String>)existGameNameList) {
					if (gameName.equals(existGameName)) {
						inputGameFileNameList.remove(i);
						break;
					}
				}
			}
		}
		// Exit or do import.
		if (inputGameFileNameList.isEmpty()) {
			final String msg = getString(R.string.imported_n_games, 0);
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			return;
		}
		doImport(inputFile, inputGameFileNameList);
	}

	/**
	 * The index advances only when nothing was removed, because a removal shifts the next item
	 * into slot i. For example, checks [T, T, F] delete index 0 twice and then step past the
	 * unchecked game. A game whose delete fails stays listed and checked.
	 */
	private void onFinishDeleteCheckedGamesDlg(final AoBaseDlgFgmt.Result result) {
		final DialogBoxFgmt.Result rslt = result.cast();
		if (! rslt.isPositive()) return;

		_listView.clearChoices();
		for (int i = 0; i < _itemList.size();) {
			if (_checkedList.get(i) && GameMgr.delete(((Item) _itemList.get(i)).gameName)) {
				_itemList.remove(i);
				_checkedList.remove(i);
			}
			else {
				++ i;
			}
		}
		_adapter.notifyDataSetChanged();
		updateBtns();
	}

	/**
	 * Runs twice per rename. Because onRename enables result checking, the first call has
	 * isCheckOnly set and only validates: setCheckPassed(true) lets the dialog close, and an error
	 * leaves it open. The second call performs the rename.
	 */
	private void onFinishRenameDlg(final AoBaseDlgFgmt.Result result, final Bundle resultParams) {
		final EditTextDlgFgmt.Result rslt = result.cast();
		final String newName = rslt.getText();
		if (rslt.isCheckOnly()) {
			if (GameMgr.containsGameNameReservedChar(newName)) {
				DialogBox1Fgmt.showError(this,
						getString(R.string.characters_below_cannot_be_used_in_game_name)
						+ "\n\"'*/:<>?\\|", null);
			}
			else if (GameMgr.existsGame(newName)) {
				final String errorMsg = getString(R.string.game_already_exists);
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
			}
			else {
				rslt.setCheckPassed(true);
			}
			return;
		}

		final int position = resultParams.getInt(KEY_POSITION);
		if (! GameMgr.rename(((Item) _itemList.get(position)).gameName, newName)) {
			DialogBox1Fgmt.showError(this, getString(R.string.failed_to_rename_game), null);
			return;
		}
		Item item;
		try {
			item = loadItem(newName);
		}
		catch (IOException e) {
			AoLog.e(e.toString());
			DialogBox1Fgmt.showError(this,
					getString(R.string.failed_to_rename_game), e.toString());
			return;
		}
		// The renamed item replaces the old one unchecked, then the list is re-sorted because its
		// name or time may have moved it. Selection is posted to a Handler so it runs after the
		// list has redrawn from notifyDataSetChanged.
		_itemList.set(position, item);
		_checkedList.set(position, false);

		sortItemList(_itemList, _prof.sortKey, _prof.sortOrderDescending);
		final int newPosition = findItemByGameName(_itemList, newName);

		_adapter.notifyDataSetChanged();
		new Handler().post(
				() -> selectListViewItem(newPosition));
		updateBtns();
	}

	/**
	 * Import needs read permission. Permission request code 1 reaches onReqPermsResultImport,
	 * which continues here on grant.
	 */
	private void onImport() {
		if (PermissionUtils.hasPermission(
				getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
			onImportContinue();
		}
		else {
			ActivityCompat.requestPermissions(getActivity(),
					new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE },
					1);
		}
	}

	private void onImportContinue() {
		if (Saf.isSafEnabled()) {
			onImportContinueWithSaf();
		}
		else {
			onImportContinueWithFch();
		}
	}

	/**
	 * Seeds the chooser with the directory and name of the last import, limited to .zip files.
	 * Unlike export, there is no default name.
	 */
	private void onImportContinueWithFch() {
		final String title =
				getString(R.string.input_file) + "(zip)";
		String path = null;
		String initName = null;
		if (! CharSeqUtils.isEmpty(_prof.importInputFilePath)) {
			final File file = new File(_prof.importInputFilePath);
			path = file.getParent();
			initName = file.getName();
		}
		final String[] exts = { ".zip" };
		final FileChooserOptions options = new FileChooserOptions(
				0,
				title, path, initName, exts);
		options.setTheme(ThemeSelector.select(
				R.style.AppTheme, R.style.AppTheme_Light));
		FileChooserActivity.start(this, REQ_CHOOSEIMPORTINPUTFILE_WITHFCH, options);
	}

	/**
	 * Opens the system open-document picker for zip files, starting at the last import URI when
	 * one is stored.
	 */
	private void onImportContinueWithSaf() {
		final Uri initUri = _prof.importInputFileUri;
		final String mimeType = getImexportFileMimeType();
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(mimeType);
		if (initUri != null) {
			intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initUri);
		}
		startActivityForResult(intent, REQ_CHOOSEIMPORTINPUTFILE_WITHSAF);
	}

	/**
	 * After a finished import the list is reloaded even if an error message is present, since some
	 * games may already have been written. realloc clears every check, because the new list's size
	 * and order differ.
	 */
	private void onImportTaskJobDone(final Job job) {
		_progDlg.dismiss();
		_importTask = null;
		if (job.isCanceled()) {
			return;
		}
		_itemList.clear();
		_itemList.addAll(loadItemList());
		_checkedList.realloc(_itemList.size());
		_listView.clearChoices();
		_adapter.notifyDataSetChanged();
		updateBtns();
		final String errorMsg = ((GameImportParams) job.getParams()).getErrorMessage();
		if (errorMsg != null) {
			DialogBox1Fgmt.showError(this, getString(R.string.failed_to_import_games), errorMsg);
			return;
		}
		Toast.makeText(getActivity(), R.string.import_completed, Toast.LENGTH_LONG).show();
	}

	/**
	 * Same pattern as the export progress, with the importing text.
	 */
	private void onImportTaskProgressUpdate(final Job job) {
		final String msg = getString(R.string.importing_dots)
				+ job.getProgress().getPercentString() + "%";
		_progDlg.setMessage(msg);
	}

	/**
	 * The adapter's checkbox listener has already written the new check into _checkedList, so this
	 * only selects the row and refreshes the buttons.
	 */
	private void onItemCheckBoxClick(final CheckBox ckb, final int position) {
		selectListViewItem(position);
		updateBtns();
	}

	/**
	 * Does nothing if the matching task has already finished and been cleared.
	 */
	private void onProgDlgCancel(final int progressId) {
		if (progressId == PRG_IMPORT) {
			if (_importTask == null) return;
			_importTask.cancel();
		}
		else if (progressId == PRG_EXPORT) {
			if (_exportTask == null) return;
			_exportTask.cancel();
		}
	}

	/**
	 * Opens a text dialog prefilled with the current name. The position travels in caller params
	 * to onFinishRenameDlg.
	 */
	private void onRename(final int position) {
		if (position < 0 || position >= _itemList.size()) return;
		final Bundle callerParams = new Bundle();
        callerParams.putInt(KEY_POSITION, position);
		final String gameName = ((Item) _itemList.get(position)).gameName;
		final EditTextDlgFgmt.Params dlgParams = new EditTextDlgFgmt.Params(
				DLGID_RENAMEDLG,
				getString(R.string.rename),
				getString(R.string.new_name_colon),
				gameName, InputType.TYPE_CLASS_TEXT);
		dlgParams.setCallerParams(callerParams);
		dlgParams.setCheckResult(true);
		EditTextDlgFgmt.newInstance(dlgParams).show(this);
	}

	/**
	 * The rename button is enabled only when exactly one game is checked (see updateBtns), so the
	 * first checked index is that game.
	 */
	private void onRenameBtnClick(final View view) {
		final int position = _checkedList.getFirstCheckedIndex();
		onRename(position);
	}

	/**
	 * Loads the full game before leaving, and stops if that fails. The name and the row's pixel
	 * top are saved in State so the list can scroll back after PlayActivity returns; an off-screen
	 * row gives a null view and a top of 0. The game travels as JSON in the intent.
	 */
	private void onResumeGame(final int position) {
		final String gameName = ((Item) _itemList.get(position)).gameName;
		final GameAndName gameAndName = loadGame(gameName);
		if (gameAndName == null) return;

		final SavedGamesFgmt.State st = getState();
		st.onResumeGameSelectedGameName = gameName;
		final View rowView = _listView.getChildAtPosition(position);
		st.onResumeGameSelectedRowViewTop =
				(rowView != null ? rowView.getTop() : 0);

		final Intent intent = new Intent(getActivity(), PlayActivity.class);
		intent.putExtra("GAME", gameAndName.game.toJson());
		intent.putExtra("GAME_NAME", gameAndName.gameName);
		startActivityForResult(intent, REQ_CONTINUE_PLAYACTIVITY);
	}

	/**
	 * Games may have changed during play, so the list is reloaded. Checked names must be read
	 * before _itemList is cleared, because getCheckedGameNameList indexes into it; they are then
	 * reapplied by name to the reallocated CheckedList.
	 */
	private void onResumeGameResult(final int resultCode, final Intent data) {
		final List itemList = loadItemList();
		final List checkedGameNameList = getCheckedGameNameList();
		_itemList.clear();
		_itemList.addAll(itemList);
		_checkedList.realloc(_itemList.size());
		checkItems(checkedGameNameList);

		_adapter.notifyDataSetChanged();

		final SavedGamesFgmt.State st = getState();
		if (st.onResumeGameSelectedGameName != null) {
			final int position = findItemByGameName(_itemList,
					st.onResumeGameSelectedGameName);
			_listView.setItemChecked(position, true);
			_listView.setSelectionFromTop(position, st.onResumeGameSelectedRowViewTop);
		}
		// Reset so a later return from another activity does not reuse a stale selection.
		st.onResumeGameSelectedGameName = null;
		st.onResumeGameSelectedRowViewTop = 0;
	}

	/**
	 * Toggles between "name" and "updatedTime". A null key is treated as not "name", so it becomes
	 * "name".
	 */
	private void onSortKey() {
		_prof.sortKey = (ObjectUtils.equalObjects(_prof.sortKey, "name")
				? "updatedTime" : "name");
		resort();
	}

	private void onSortOrder() {
		_prof.sortOrderDescending = ! _prof.sortOrderDescending;
		resort();
	}

	/**
	 * A set of names allows constant-time lookup. All checks start false after realloc, and only
	 * games present in both the saved names and the new list are checked again.
	 */
	private void restoreCheckedArray(final List itemList, final CheckedList checkedList) {
		final HashSet checkedNameSet = new HashSet(getState().checkedGameNameList);
		checkedList.realloc(itemList.size());
		final int count = itemList.size();
		for (int i = 0; i < count; ++i) {
			if (checkedNameSet.contains(((Item) itemList.get(i)).gameName)) {
				checkedList.set(i, true);
			}
		}
	}

	/**
	 * Sorting moves items but not their checks, so the selected game and the checked names are
	 * saved by name first. Checks are cleared, the items sorted, and the checks and selection
	 * reapplied by name. The menu is rebuilt so its titles show the new key and order.
	 */
	private void resort() {
		final int position = _listView.getCheckedItemPosition();
		String gameName = null;
		if (position != ListView.INVALID_POSITION) {
			gameName = ((Item) _itemList.get(position)).gameName;
		}

		final List checkedGameNameList = getCheckedGameNameList();
		_checkedList.uncheckAll();

		sortItemList(_itemList, _prof.sortKey, _prof.sortOrderDescending);

		checkItems(checkedGameNameList);
		_adapter.notifyDataSetChanged();
		if (gameName != null) {
			selectListViewItem(findItemByGameName(_itemList, gameName));
		}
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * When the row is on screen its current pixel offset is kept so the list does not jump;
	 * otherwise the list scrolls to bring that position into view.
	 */
	private void selectListViewItem(final int position) {
		_listView.setItemChecked(position, true);
		final View rowView = _listView.getChildAtPosition(position);
		if (rowView != null) {
			final int top = rowView.getTop();
			_listView.setSelectionFromTop(position, top);
		}
		else {
			_listView.setSelection(position);
		}
	}

	/**
	 * Both sort icons use the toolbar title color so they match the other toolbar items.
	 */
	private void setUpActionIconFontDrawables() {
		final FragmentActivity context = getActivity();
		final int titleColor = AppCompatUIUtils.getToolbarTitleColor(
				context, R.attr.myToolbarStyle);
		final Typeface mdx = ResourcesCompat.getFont(
				context, com.gmail.aojade.R.font.ao_materialdesignicons_x);
		_drwSortAsc = new ActionIconFontDrawable(
				context, mdx, getString(com.gmail.aojade.R.string.ao_ifc_mdx_sort_asc), titleColor);
		_drwSortDesc = new ActionIconFontDrawable(
				context, mdx, getString(com.gmail.aojade.R.string.ao_ifc_mdx_sort_desc), titleColor);
	}

	/**
	 * Builds one message with each unreadable game on its own indented, quoted line.
	 */
	private void showReadErrorDbx(final List errorGameNameList) {
		final StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.read_error));
		for (String gameName : (List<String>)errorGameNameList) {
			sb.append("\n  ")
					.append('\'')
					.append(gameName)
					.append('\'');
		}
		DialogBox1Fgmt.showError(this, sb.toString(), null);
	}

	/**
	 * Applies the key and direction to the shared comparator, then sorts the given list in place.
	 */
	private void sortItemList(final List itemList, final String sortKey, final boolean descending) {
		_itemCmptor.setSortKey(SortKey.parse(sortKey));
		_itemCmptor.setDescending(descending);
		Collections.sort(itemList, _itemCmptor);
	}

	/**
	 * Rename needs exactly one check, and delete needs at least one. The counter reads checked
	 * over total, such as "2/7", and the button bar is hidden while nothing is checked.
	 */
	private void updateBtns() {
		final int checkedCount = _checkedList.getCheckedCount();
		_renameBtn.setEnabled(checkedCount == 1);
		_deleteBtn.setEnabled(checkedCount > 0);
		_checkAllBtn.setEnabled(true);
		final String str = String.valueOf(checkedCount)
				+ "/" + _checkedList.size();
		_checkedCountTxv.setText(str);
		_btnBar.setVisibility(checkedCount > 0 ? View.VISIBLE : View.GONE);
	}

// Private Classes =============================================================

	private interface OnItemCheckBoxClickListener {
		/**
		 * Lets the adapter report checkbox clicks to the fragment without holding a fragment
		 * reference.
		 */
		void onClick(CheckBox ckb, int position);
	}

	/**
	 * Adds a per-row checkbox bound to the fragment's CheckedList, which is shared rather than
	 * copied.
	 */
	private static class GameListAdapter extends GameListFgmt.GameListAdapter {

	// Fields --------------------------------------------------------------------

	// Private Fields ------------------------------------------------------------

		private final CheckedList _checkedList;

		private OnItemCheckBoxClickListener _onItemCkbClickLsnr;

		// Listeners
		private final View.OnClickListener _onCkbClickLsnr = new View.OnClickListener() {
			@Override public void onClick(final View view) {
				// The tag is the row position set in updateRowView, and the checkbox's new state
				// is written straight into the shared CheckedList before the fragment is told.
				final int position = (Integer) view.getTag();
				final CheckBox ckb = (CheckBox) view;
				_checkedList.set(position, ckb.isChecked());
				if (_onItemCkbClickLsnr != null) {
					_onItemCkbClickLsnr.onClick(ckb, position);
				}
			}
		};

	// Constructors --------------------------------------------------------------

		GameListAdapter(final Context context, final List items,
				final CheckedList checkedList)
		{
			super(context, items);
			_checkedList = checkedList;
		}

	// Package-Private Methods ----------------------------------------------------

		void setItemCheckBoxClickListener(final OnItemCheckBoxClickListener onItemCkbClickLsnr) {
			_onItemCkbClickLsnr = onItemCkbClickLsnr;
		}

	// Override Methods ----------------------------------------------------------

		@Override protected View createRowView(final ViewGroup parent) {
			// The holder is stored as the row's tag so updateRowView can reach the child views
			// without searching again.
			final View row = _inflater.inflate(R.layout.saved_games_row, parent, false);
			final TextView gameNameTxv = Views.findViewById(row, R.id.saved_games_row_gameNameTxv);
			final TextView updatedTimeTxv = Views.findViewById(row, R.id.saved_games_row_updatedTimeTxv);
			final TextView solvedTxv = Views.findViewById(row, R.id.saved_games_row_solvedTxv);
			final CheckBox itemCkb = Views.findViewById(row, R.id.saved_games_row_itemCkb);
			final ViewHolder holder = new ViewHolder(
					gameNameTxv, updatedTimeTxv, solvedTxv, itemCkb);
			row.setTag(holder);
			return row;
		}

		/**
		 * Fills a new or recycled row from the item and its check state at this position.
		 */
		@Override protected void updateRowView(final View row, int position) {
			final ViewHolder holder = (ViewHolder) row.getTag();
			final Item item = (Item) getItem(position);
			holder.gameNameTxv.setText(item.gameName);
			holder.updatedTimeTxv.setText(item.updatedTimeString);
			holder.solvedTxv.setText(item.solvedString);
			holder.itemCkb.setChecked(_checkedList.get(position));
			holder.itemCkb.setOnClickListener(_onCkbClickLsnr);
			// Recycled rows move between positions, so the position tag is rewritten on every
			// bind.
			holder.itemCkb.setTag(position);
		}

	// Private Classes ------------------------------------------------------------

		private static class ViewHolder {

		// Fields ----------------------------------------------------------------

		// Fields (Package-Private) ----------------------------------------------
			TextView gameNameTxv;
			TextView updatedTimeTxv;
			TextView solvedTxv;
			CheckBox itemCkb;

		// Constructors ----------------------------------------------------------

			ViewHolder(final TextView gameNameTxv, final TextView savedTimeTxv,
					final TextView solvedTxv, final CheckBox itemCkb)
			{
				this.gameNameTxv = gameNameTxv;
				this.updatedTimeTxv = savedTimeTxv;
				this.solvedTxv = solvedTxv;
				this.itemCkb = itemCkb;
			}

		}

	}

	/**
	 * Boxed booleans kept parallel to the item list. realloc resets the list to the given size,
	 * all unchecked, and remove shifts later entries the same way the item list does.
	 */
	private static class CheckedList {

	// Fields --------------------------------------------------------------------

	// Private Fields ------------------------------------------------------------

		private final List _itemList;

	// Constructors --------------------------------------------------------------

		CheckedList() {
			this(0);
		}

		CheckedList(final int itemCount) {
			_itemList = new ArrayList();
			realloc(itemCount);
		}

	// Package-Private Methods ----------------------------------------------------

		void checkAll() {
			setAll(true);
		}

		boolean get(final int itemPosition) {
			// Throws if the position is outside the current size, so the list must be kept the
			// same size as the items.
			return (boolean) _itemList.get(itemPosition);
		}

		int getCheckedCount() {
			int count = 0;
			for (boolean b : (List<Boolean>)_itemList) {
				if (b) ++ count;
			}
			return count;
		}

		/**
		 * Returns -1 when nothing is checked; callers such as onRename reject -1 through their
		 * bounds check.
		 */
		int getFirstCheckedIndex() {
			final int count = _itemList.size();
			for (int i = 0; i < count; ++i) {
				if ((boolean) _itemList.get(i)) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Clears and refills with false, so any previous checks are lost.
		 */
		void realloc(final int itemCount) {
			_itemList.clear();
			for (int i = 0; i < itemCount; ++i) {
				_itemList.add(false);
			}
		}

		void remove(final int itemPosition) {
			_itemList.remove(itemPosition);
		}

		void set(final int itemPosition, final boolean b) {
			_itemList.set(itemPosition, b);
		}

		int size() {
			return _itemList.size();
		}

		void uncheckAll() {
			setAll(false);
		}

	// Private Methods ----------------------------------------------------------

		private void setAll(final boolean b) {
			final int count = _itemList.size();
			for (int i = 0; i < count; ++i) {
				// Writes only the entries that differ from the target value.
				if (((boolean) _itemList.get(i)) != b) {
					_itemList.set(i, b);
				}
			}
		}

	}

// Override Methods ============================================================

	@Override public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cancelling the progress dialog passes its progress id to onProgDlgCancel, which cancels
		// the matching task.
		_progDlg = new DelayProgressDlg(getActivity());
		_progDlg.setCancelable(true);
		_progDlg.setShowCancelButton(true);
		_progDlg.setOnCancelListener(this::onProgDlgCancel);
	}

	/**
	 * Both export request codes of each flow go to one handler, which tells checked from all by
	 * the request code.
	 */
	@Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		case REQ_CONTINUE_PLAYACTIVITY:
			onResumeGameResult(resultCode, data);
			break;
		case REQ_CHOOSEIMPORTINPUTFILE_WITHFCH:
			onChooseImportInputFileWithFchResult(resultCode, data);
			break;
		case REQ_CHOOSEIMPORTINPUTFILE_WITHSAF:
			onChooseImportInputFileWithSafResult(resultCode, data);
			break;
		case REQ_CHOOSEEXPORTOUTPUTFILE_WITHFCH_CHECKED_GAMES:
		case REQ_CHOOSEEXPORTOUTPUTFILE_WITHFCH_ALL_GAMES:
			onChooseExportOutputFileWithFchResult(requestCode, resultCode, data);
			break;
		case REQ_CHOOSEEXPORTOUTPUTFILE_WITHSAF_CHECKED_GAMES:
		case REQ_CHOOSEEXPORTOUTPUTFILE_WITHSAF_ALL_GAMES:
			onChooseExportOutputFileWithSafResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Prof is loaded here so that its sort settings are ready when the list is first built.
		_prof = Prof.load();
		setHasOptionsMenu(true);
	}

	@Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.saved_games_fgmt_opts, menu);
	}

	/**
	 * updateBtns runs only after every button and the counter are found, since it writes to all of
	 * them.
	 */
	@Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View contentView = super.onCreateView(inflater, container, savedInstanceState);
		setUpActionIconFontDrawables();
		registerForContextMenu(_listView);
		getAdapter().setItemCheckBoxClickListener(this::onItemCheckBoxClick);

		// Get views
		_btnBar = Views.findViewById(contentView, R.id.saved_games_fgmt_btnBar);
		_renameBtn = Views.findViewById(contentView, R.id.saved_games_fgmt_renameBtn);
		TooltipCompat.setTooltipText(_renameBtn, getString(R.string.rename));
		_renameBtn.setOnClickListener(this::onRenameBtnClick);
		_deleteBtn = Views.findViewById(contentView, R.id.saved_games_fgmt_deleteBtn);
		TooltipCompat.setTooltipText(_deleteBtn, getString(R.string.delete));
		_deleteBtn.setOnClickListener(this::onDeleteBtnClick);
		_checkAllBtn = Views.findViewById(contentView, R.id.saved_games_fgmt_checkAllBtn);
		TooltipCompat.setTooltipText(_checkAllBtn, getString(R.string.check_all));
		_checkAllBtn.setOnClickListener(this::onCheckAllBtnClick);
		_checkedCountTxv = Views.findViewById(contentView, R.id.saved_games_fgmt_checkedCountTxv);
		updateBtns();

		return contentView;
	}

	/**
	 * Sends each result by dialog id to its handler. Only some of these handlers need the caller
	 * params.
	 */
	@Override public void onFinishDlg(final int dlgId, final AoBaseDlgFgmt.Result result,
			final Bundle callerParams)
	{
		switch (dlgId) {
		case DLGID_DELETEGAMEDBX:
			onFinishConfirmDeleteGameDbx(result, callerParams);
			break;
		case DLGID_DELETECHECKEDGAMESDLG:
			onFinishDeleteCheckedGamesDlg(result);
			break;
		case DLGID_CONFIRMOVERWRTEGAMESDBX:
			onFinishConfirmOverwriteGamesDbx(result, callerParams);
			break;
		case DLGID_RENAMEDLG:
			onFinishRenameDlg(result, callerParams);
			break;
		}
	}

	/**
	 * Export passes true for checked games only and false for all games; ids not handled here go
	 * to the base class.
	 */
	@Override public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		if (id == R.id.saved_games_fgmt_opts_sort_key) {
			onSortKey();
			return true;
		}
		if (id == R.id.saved_games_fgmt_opts_sort_order) {
			onSortOrder();
			return true;
		}
		if (id == R.id.saved_games_fgmt_opts_import) {
			onImport();
			return true;
		}
		if (id == R.id.saved_games_fgmt_opts_export_checked_games) {
			onExport(true);  // Checked games only
			return true;
		}
		if (id == R.id.saved_games_fgmt_opts_export_all_games) {
			onExport(false);  // All
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The dialog is dismissed while paused, and onResume shows it again if a task is still
	 * running.
	 */
	@Override public void onPause() {
		_progDlg.dismiss();
		super.onPause();
	}

	/**
	 * Titles and the icon show the current sort key and order. "Export all" is enabled only when
	 * GameMgr reports that a game exists, and "export checked" only when at least one game is
	 * checked.
	 */
	@Override public void onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		final MenuItem sortKeyItem = menu.findItem(R.id.saved_games_fgmt_opts_sort_key);
		sortKeyItem.setTitle(ObjectUtils.equalObjects(_prof.sortKey, "name")
				? R.string.sort_key_name : R.string.sort_key_updatedTime);
		final MenuItem sortOrderItem = menu.findItem(R.id.saved_games_fgmt_opts_sort_order);
		if (_prof.sortOrderDescending) {
			sortOrderItem.setTitle(R.string.sort_order_descending);
			sortOrderItem.setIcon(_drwSortDesc);
		}
		else {
			sortOrderItem.setTitle(R.string.sort_order_ascending);
			sortOrderItem.setIcon(_drwSortAsc);
		}
		menu.findItem(R.id.saved_games_fgmt_opts_export_all_games)
				.setEnabled(GameMgr.existsGame());
		menu.findItem(R.id.saved_games_fgmt_opts_export_checked_games)
				.setEnabled(_checkedList.getCheckedCount() > 0);
	}

	/**
	 * Request code 2 means checked games only, matching onExport. A denial shows an alert instead
	 * of continuing.
	 */
	void onReqPermsResultExport(final int[] grantResults, final int requestCode) {
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			onExportContinue(requestCode == 2);
			return;
		}
		final String msg = getString(R.string.no_permission_to_access_to_external_storage);
		DialogBox1Fgmt.show(this,
				"alert", R.string.app_name, msg, com.gmail.aojade.R.string.ao_close);
	}

	/**
	 * On grant the import continues with the file choice; a denial shows the same alert as export.
	 */
	void onReqPermsResultImport(final int[] grantResults) {
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			onImportContinue();
			return;
		}
		final String msg = getString(R.string.no_permission_to_access_to_external_storage);
		DialogBox1Fgmt.show(this,
				"alert", R.string.app_name, msg, com.gmail.aojade.R.string.ao_close);
	}

	/**
	 * The isScheduled test keeps a pending scheduled show from being doubled by an immediate one.
	 */
	@Override public void onResume() {
		super.onResume();
		if (_importTask != null && (! _progDlg.isScheduled())) {
			_progDlg.show(PRG_IMPORT);
		}
		if (_exportTask != null && (! _progDlg.isScheduled())) {
			_progDlg.show(PRG_EXPORT);
		}
	}

	/**
	 * Checks are saved by name for restoreCheckedArray, and the preferences are written out at the
	 * same time.
	 */
	@Override public void onSaveInstanceState(final Bundle outState) {
		final SavedGamesFgmt.State st = getState();
		st.checkedGameNameList = makeCheckedGameNameList();
		_prof.save();
		super.onSaveInstanceState(outState);
	}

	/**
	 * Tasks are canceled and preferences saved only when the activity is finishing, so a
	 * configuration change leaves running tasks alone.
	 */
	@Override public void onStop() {
		if (getActivity().isFinishing()) {
			if (_importTask != null) {
				_importTask.cancel();
			}
			if (_exportTask != null) {
				_exportTask.cancel();
			}
			_prof.save();
		}
		super.onStop();
	}

// Listeners ===================================================================

	private final GameImportTask.DefaultTaskListener _importTaskLsnr
			= new GameImportTask.DefaultTaskListener()
	{
		// Both task listeners only forward to the fragment's handlers, which reset the task field
		// and update the UI.
		@Override public void onJobDone(Job job) {
			onImportTaskJobDone(job);
		}
		@Override public void onProgressUpdate(Job job) {
			onImportTaskProgressUpdate(job);
		}
	};

	private final ExportTask.DefaultTaskListener _exportTaskLsnr
			= new ExportTask.DefaultTaskListener()
	{
		@Override public void onJobDone(Job job) {
			onExportTaskJobDone(job);
		}
		@Override public void onProgressUpdate(Job job) {
			onExportTaskProgressUpdate(job);
		}
	};

}
