/*
 * Exercises the saved-games list end to end. Games are made by starting play and answering Save As
 * with a fixed result, and then the list screen is opened from the main screen. Helpers lay the
 * ListView out at a fixed size so rows exist, read names from the adapter, and rebuild the toolbar
 * menu before reading or firing its items. The tests cover unreadable files, sorting and its
 * stored profile, check boxes, delete, rename, opening a game, and export to and import from zip
 * files through document pickers answered with file URIs.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.gmail.aojade.android.androidx.dialog.DialogBox1Fgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBox2Fgmt;
import com.gmail.aojade.android.androidx.dialog.EditTextDlgFgmt;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.Robo;
import com.gmail.aojade.mathdoku.imexport.ConfirmOverwriteGamesDbxFgmt;
import com.gmail.aojade.mathdoku.main.MainActivity;
import com.gmail.aojade.mathdoku.play.PlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class SavedGamesJobsTest {

    private ActivityController<MainActivity> _main;
    private ActivityController<SavedGamesActivity> _list;

    @Before
    public void start() {
        _main = Robo.startMain();
    }

    /** Plays a new 4x4 game for a moment, saves it under the name and goes back. */
    private void playAndSave(String name) {
        // Each saved game comes from a fresh 4x4 Easy play screen.
        ActivityController<PlayActivity> play = Robo.launch(Robo.startGame(_main.get(), "4x4", "Easy"));
        ((Toolbar) play.get().findViewById(R.id.play_fgmt_toolbar)).getMenu()
                .performIdentifierAction(R.id.play_fgmt_opts_save_as, 0);
        Robo.idle();
        // Answers the queued Save As intent directly with the name, as the Save As screen would.
        shadowOf(play.get()).receiveResult(Robo.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("gameName", name));
        Robo.idle();
        // Back and the full teardown leave the main screen on top before the next game.
        play.get().onBackPressed();
        Robo.idle();
        play.pause().stop().destroy();
        // Each game gets its own updated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Saves the named games in the given order, then opens the list; with no names it opens the
     * list over the files already saved.
     */
    private SavedGamesActivity openList(String... names) {
        for (String name : names) {
            playAndSave(name);
        }
        Robo.click(_main.get(), R.id.main_fgmt_viewSavedGamesBtn);
        // _list holds the newest list screen, and the helpers below read through it.
        _list = Robo.launch(Robo.nextStarted());
        return _list.get();
    }

    private ListView listView() {
        return _list.get().findViewById(android.R.id.list);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView().getAdapter().getCount(); i++) {
            names.add(listView().getAdapter().getItem(i).toString());
        }
        return names;
    }

    /**
     * Forces a 480x800 layout so the row's view exists; a row past the visible area would come
     * back null.
     */
    private View row(String name) {
        int pos = names().indexOf(name);
        listView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView().layout(0, 0, 480, 800);
        return listView().getChildAt(pos - listView().getFirstVisiblePosition());
    }

    /**
     * Clicking the row's check box, not the row itself, changes the checked count.
     */
    private void check(String name) {
        row(name).findViewById(R.id.saved_games_row_itemCkb).performClick();
        Robo.idle();
    }

    private void tap(String name) {
        int pos = names().indexOf(name);
        // The real row view is passed, so the listener gets the same view that a user's tap would
        // give.
        listView().performItemClick(row(name), pos, pos);
        Robo.idle();
    }

    private Menu menu() {
        Toolbar toolbar = _list.get().findViewById(R.id.toolbar);
        // Titles and icons change with the sort state, so the menu is rebuilt before each read.
        _list.get().invalidateOptionsMenu();
        Robo.idle();
        return toolbar.getMenu();
    }

    private void option(int id) {
        menu().performIdentifierAction(id, 0);
        Robo.idle();
    }

    private String text(int id) {
        return ((TextView) _list.get().findViewById(id)).getText().toString();
    }

    private static File gamesDir() {
        return new File(App.get().getFilesDir(), "games");
    }

    private AlertDialog alert(Class<? extends androidx.fragment.app.DialogFragment> cls) {
        return (AlertDialog) Robo.dialog(_list.get(), cls).getDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listShowsTheGamesAndReportsUnreadableOnesOnce() throws Exception {
        playAndSave("first");
        playAndSave("second");
        // The file has the game extension but content that cannot be read.
        Files.write(new File(gamesDir(), "broken.mdk").toPath(), "garbage".getBytes(StandardCharsets.UTF_8));
        openList();
        AlertDialog error = alert(DialogBox1Fgmt.class);
        // The error names the bad game without its extension.
        assertEquals("These games could not be read:\n  'broken'", message(error));
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Robo.idle();
        // After the negative button no such dialog remains.
        assertNull(Robo.dialog(_list.get(), DialogBox1Fgmt.class));
        // Newest first by default.
        assertEquals("[second, first]", names().toString());
        View row = row("first");
        assertEquals("first", ((TextView) row.findViewById(R.id.saved_games_row_gameNameTxv)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.saved_games_row_updatedTimeTxv)).getText().toString()
                .matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A newly saved game that was not finished shows Unsolved.
        assertEquals("Unsolved", ((TextView) row.findViewById(R.id.saved_games_row_solvedTxv)).getText().toString());
    }

    @Test
    public void sortKeyAndOrderAreChosenAndKept() throws Exception {
        // The games are saved in the order b, a, c, so newest first by updated time gives c, a, b.
        openList("b-game", "a-game", "c-game");
        assertEquals("[c-game, a-game, b-game]", names().toString());
        // The icon object is kept to show that the order toggle swaps it.
        Object descIcon = menu().findItem(R.id.saved_games_fgmt_opts_sort_order).getIcon();
        // The order toggle switches to ascending by time, which gives b, a, c.
        option(R.id.saved_games_fgmt_opts_sort_order);
        assertEquals("[b-game, a-game, c-game]", names().toString());
        assertEquals("Ascending", menu().findItem(R.id.saved_games_fgmt_opts_sort_order).getTitle().toString());
        assertNotSame(descIcon, menu().findItem(R.id.saved_games_fgmt_opts_sort_order).getIcon());
        // The key option switches to name and keeps ascending order, which gives a, b, c.
        option(R.id.saved_games_fgmt_opts_sort_key);
        assertEquals("[a-game, b-game, c-game]", names().toString());
        assertEquals("Sort key: name", menu().findItem(R.id.saved_games_fgmt_opts_sort_key).getTitle().toString());
        // Finishing and destroying the list is followed by a read of the stored choice in
        // profs/saved_games.json.
        _list.get().finish();
        _list.pause().stop().destroy();
        String json = new String(Files.readAllBytes(new File(App.get().getFilesDir(), "profs/saved_games.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"sortKey\":\"name\"") && json.contains("\"sortOrderDescending\":false"));
        // A new list screen starts with the stored key and order.
        openList();
        assertEquals("[a-game, b-game, c-game]", names().toString());
    }

    @Test
    public void checkBoxesCountAndEnableTheButtons() {
        openList("one", "two", "three");
        // The button bar is hidden while nothing is checked.
        assertEquals(View.GONE, _list.get().findViewById(R.id.saved_games_fgmt_btnBar).getVisibility());
        check("one");
        assertEquals("1/3", text(R.id.saved_games_fgmt_checkedCountTxv));
        // Rename needs exactly one checked game, while delete works with one or more.
        assertTrue(_list.get().findViewById(R.id.saved_games_fgmt_renameBtn).isEnabled());
        check("two");
        assertEquals("2/3", text(R.id.saved_games_fgmt_checkedCountTxv));
        assertFalse(_list.get().findViewById(R.id.saved_games_fgmt_renameBtn).isEnabled());
        assertTrue(_list.get().findViewById(R.id.saved_games_fgmt_deleteBtn).isEnabled());
        // From 2/3 this button checks every game, and a second press at 3/3 clears every check.
        Robo.click(_list.get(), R.id.saved_games_fgmt_checkAllBtn);
        assertEquals("3/3", text(R.id.saved_games_fgmt_checkedCountTxv));
        Robo.click(_list.get(), R.id.saved_games_fgmt_checkAllBtn);
        assertEquals("0/3", text(R.id.saved_games_fgmt_checkedCountTxv));
        assertEquals(View.GONE, _list.get().findViewById(R.id.saved_games_fgmt_btnBar).getVisibility());
    }

    @Test
    public void deletingOneOrSeveralRemovesTheirFiles() {
        openList("one", "two", "three");
        // One checked game gets a confirmation that names it, and several get a general one.
        check("three");
        Robo.click(_list.get(), R.id.saved_games_fgmt_deleteBtn);
        AlertDialog confirm = alert(DialogBox2Fgmt.class);
        assertEquals("Delete \"three\"?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robo.idle();
        // A deleted game disappears from the list and from disk.
        assertEquals("[two, one]", names().toString());
        assertFalse(new File(gamesDir(), "three.mdk").exists());
        // "three" was the last game played: the main screen no longer offers it.
        _main.pause().resume();
        Robo.idle();
        assertEquals("None", ((TextView) _main.get().findViewById(R.id.main_fgmt_lastGameNameTxv)).getText().toString());
        check("one");
        check("two");
        Robo.click(_list.get(), R.id.saved_games_fgmt_deleteBtn);
        confirm = alert(DialogBox2Fgmt.class);
        assertEquals("Delete the checked games?", message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robo.idle();
        assertTrue(names().isEmpty());
        // No .mdk files remain in the games folder.
        assertEquals(0, gamesDir().list((d, n) -> n.endsWith(".mdk")).length);
    }

    @Test
    public void renameRefusesBadNamesAndRenamesTheFile() throws Exception {
        openList("old", "other");
        // other was saved last, so it is the last game played.
        check("other");
        Robo.click(_list.get(), R.id.saved_games_fgmt_renameBtn);
        EditTextDlgFgmt dlg = Robo.dialog(_list.get(), EditTextDlgFgmt.class);
        TextView title = dlg.getDialog().findViewById(androidx.appcompat.R.id.title);
        assertEquals("Rename", title.getText().toString());
        // The dialog title must be visible, not only set.
        assertTrue(title.isShown());
        EditText edit = dlg.getView().findViewById(com.gmail.aojade.R.id.ao_edit_text_dlg_textEdt);
        View ok = dlg.getView().findViewById(com.gmail.aojade.R.id.ao_dlg_positiveBtn);
        assertTrue(ok.getWidth() >= ok.getMinimumWidth()); // the button row is not squeezed
        // A slash is reserved, so it is refused with an error box.
        edit.setText("a/b");
        ok.performClick();
        Robo.idle();
        assertTrue(message(alert(DialogBox1Fgmt.class)).startsWith("These characters cannot be used"));
        alert(DialogBox1Fgmt.class).dismiss();
        // The name of another existing game is refused with a toast.
        edit.setText("old");
        ok.performClick();
        Robo.idle();
        assertEquals("A game with this name already exists.", ShadowToast.getTextOfLatestToast());
        // Spaces are allowed, and the file is renamed on disk.
        edit.setText("new name");
        ok.performClick();
        Robo.idle();
        assertTrue(new File(gamesDir(), "new name.mdk").exists());
        assertFalse(new File(gamesDir(), "other.mdk").exists());
        assertTrue(names().contains("new name"));
        // "other" was the last game played, and its new name follows it.
        assertEquals("new name", GameMgr.getLastGameName());
    }

    @Test
    public void tappingAGameOpensItAndReselectsItOnReturn() {
        openList("one", "two");
        // Tapping the row, not its check box, opens the game in the play screen with its name
        // under GAME_NAME.
        tap("one");
        Intent intent = Robo.nextStarted();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("one", intent.getStringExtra("GAME_NAME"));
        ActivityController<PlayActivity> play = Robo.launch(intent);
        play.get().onBackPressed();
        Robo.idle();
        play.pause().stop().destroy();
        // Coming back with RESULT_CANCELED still reloads the list.
        shadowOf(_list.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
        Robo.idle();
        // The list is read again and the game stays selected.
        assertEquals("[two, one]", names().toString());
        // Position 1 is one, in the newest-first order two, one.
        assertEquals(1, listView().getCheckedItemPosition());
    }

    /**
     * Sorted names of every zip entry, folder entries included.
     */
    private static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) {
                names.add(e.getName());
            }
        }
        Collections.sort(names);
        return names;
    }

    /** Chooses the export menu item and answers the create-document picker with the file. */
    private void export(int optionId, File zip) {
        option(optionId);
        Intent pick = Robo.nextStarted();
        // The export asks the system picker to create a new document of type application/zip with
        // a suggested title.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        assertEquals("application/zip", pick.getType());
        assertEquals("NumberCages-games.zip", pick.getStringExtra(Intent.EXTRA_TITLE));
        // Clearing the toasts lets the wait below detect only the toast that the export shows
        // next.
        ShadowToast.reset();
        // The picker is answered with a file URI, which the export writes to.
        shadowOf(_list.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        // The export finishes on a background task, and its toast marks the end.
        Robo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Export completed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportWritesTheChosenGames() throws Exception {
        openList("one", "two");
        File dir = Files.createTempDirectory("export").toFile();
        check("two");
        File checked = new File(dir, "checked.zip");
        export(R.id.saved_games_fgmt_opts_export_checked_games, checked);
        // Entries are stored under games/, together with that folder entry.
        assertEquals("[games/, games/two.mdk]", entries(checked).toString());
        File all = new File(dir, "all.zip");
        export(R.id.saved_games_fgmt_opts_export_all_games, all);
        assertEquals("[games/, games/one.mdk, games/two.mdk]", entries(all).toString());
    }

    /** Chooses Import and answers the open-document picker with the file. */
    private void importFrom(File zip) {
        option(R.id.saved_games_fgmt_opts_import);
        Intent pick = Robo.nextStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("application/zip", pick.getType());
        ShadowToast.reset();
        shadowOf(_list.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        Robo.idle();
    }

    @Test
    public void importAsksAboutExistingGamesAndRefusesNonZip() throws Exception {
        openList("one", "two");
        File dir = Files.createTempDirectory("import").toFile();
        File zip = new File(dir, "games.zip");
        // A full export serves as the source of the imports below.
        export(R.id.saved_games_fgmt_opts_export_all_games, zip);
        check("one");
        // Deleting one gives the import a game that no longer exists.
        Robo.click(_list.get(), R.id.saved_games_fgmt_deleteBtn);
        alert(DialogBox2Fgmt.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robo.idle();
        File two = new File(gamesDir(), "two.mdk");
        // two.mdk is doubled in size, so restoring the exported copy shows as a smaller file.
        Files.write(two.toPath(), Files.readAllBytes(two.toPath()), java.nio.file.StandardOpenOption.APPEND);
        long changedSize = two.length();
        check("two");

        // The first pass cancels and the second skips existing games, and neither one changes two.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            importFrom(zip);
            ConfirmOverwriteGamesDbxFgmt ask = Robo.dialog(_list.get(), ConfirmOverwriteGamesDbxFgmt.class);
            ListView existing = ask.getDialog().findViewById(R.id.confirm_overwrite_games_dbx_gameNameLsv);
            // Only two already exists, so it alone is listed for overwriting.
            assertEquals(1, existing.getAdapter().getCount());
            assertEquals("two", existing.getAdapter().getItem(0));
            ((AlertDialog) ask.getDialog()).getButton(button).performClick();
            Robo.idle();
        }
        // Cancel imported nothing; Skip imported "one" and left "two" as it was.
        Robo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Import completed.", ShadowToast.getTextOfLatestToast());
        // two keeps its changed size after both passes.
        assertEquals(changedSize, two.length());
        assertTrue(names().contains("one"));
        // The reloaded list has no checks, and the bar says so.
        assertEquals(View.GONE, _list.get().findViewById(R.id.saved_games_fgmt_btnBar).getVisibility());

        // The positive button overwrites, so two returns to its exported size.
        importFrom(zip);
        ((AlertDialog) Robo.dialog(_list.get(), ConfirmOverwriteGamesDbxFgmt.class).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robo.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(two.length() < changedSize);

        // A .zip name with non-zip content fails with an error box that carries the zip library's
        // reason.
        File notZip = new File(dir, "notes.zip");
        Files.write(notZip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        importFrom(notZip);
        AlertDialog error = alert(DialogBox1Fgmt.class);
        assertEquals("Failed to import the games.\n\nReason:\nFile is not a zip file.", message(error));
    }
}
