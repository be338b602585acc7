/*
 * Drives the Save As screen and the helper library's file chooser through Robolectric, starting
 * from the main screen. Each test begins with a fresh main activity. Started activities are caught
 * as intents and launched by hand, and results are fed back to the caller through receiveResult.
 * The chooser tests build a temp folder with a sub folder, two .zip files and one .txt file, and
 * start the chooser from the main fragment with a mode number and an extension filter. Assertions
 * read list rows, dialog text, toasts and result intents.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.gmail.aojade.android.androidx.dialog.DialogBox1Fgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBox2Fgmt;
import com.gmail.aojade.android.androidx.dialog.EditTextDlgFgmt;
import com.gmail.aojade.android.androidx.filechooser.FileChooserActivity;
import com.gmail.aojade.android.androidx.filechooser.FileChooserOptions;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.Robo;
import com.gmail.aojade.mathdoku.main.MainActivity;
import com.gmail.aojade.mathdoku.play.PlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveAsAndFileChooserTest {

    private ActivityController<MainActivity> _main;

    @Before
    public void start() {
        // Robo.startMain resets Initializer's statics first, so each test sees a fresh app state.
        _main = Robo.startMain();
    }

    private ActivityController<PlayActivity> newGame() {
        // The labels 4x4 and Easy must match the spinner items exactly, or Robo.select throws
        // AssertionError. The returned intent is launched as the play screen.
        return Robo.launch(Robo.startGame(_main.get(), "4x4", "Easy"));
    }

    /**
     * Fires the toolbar's Save As item directly, and leaves the intent it starts queued for
     * Robo.nextStarted.
     */
    private static void saveAs(ActivityController<PlayActivity> play) {
        ((Toolbar) play.get().findViewById(R.id.play_fgmt_toolbar)).getMenu()
                .performIdentifierAction(R.id.play_fgmt_opts_save_as, 0);
        Robo.idle();
    }

    /**
     * Reads every adapter item through toString, including items whose rows are not laid out.
     */
    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static void tapItem(ListView list, String item) {
        // indexOf matches the whole text, so chooser callers pass a full path through
        // File.toString(), and a missing item gives -1.
        int pos = items(list).indexOf(item);
        list.performItemClick(null, pos, pos);
        Robo.idle();
    }

    @Test
    public void saveAsOffersTheNameAndTheExistingGames() throws Exception {
        // Saves a first game as kept, so that the second Save As has an existing name to list and
        // to overwrite.
        ActivityController<PlayActivity> first = newGame();
        saveAs(first);
        // The Save As screen is skipped here: a RESULT_OK with gameName is what the play screen
        // gets when the user saves.
        shadowOf(first.get()).receiveResult(Robo.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("gameName", "kept"));
        Robo.idle();
        // Back and the full teardown end the first game before the second one starts.
        first.get().onBackPressed();
        Robo.idle();
        first.pause().stop().destroy();

        ActivityController<PlayActivity> play = newGame();
        saveAs(play);
        // The intent is kept so it can go back to the play screen later as the request that the
        // result answers.
        Intent intent = Robo.nextStarted();
        ActivityController<SaveAsActivity> screen = Robo.launch(intent);
        SaveAsActivity a = screen.get();
        EditText name = a.findViewById(R.id.save_as_gameNameEdt);
        // The default name is the size, e for Easy, then six digits and four digits, as in
        // 4x4e-241231-2359.
        assertTrue(name.getText().toString(), name.getText().toString().matches("4x4e-\\d{6}-\\d{4}"));
        ListView list = a.findViewById(android.R.id.list);
        // Only the saved game is listed; the current unsaved game is not.
        assertEquals("[kept]", items(list).toString());

        // A colon is reserved, so Save must show the error box instead of finishing.
        name.setText("a:b");
        Robo.click(a, R.id.save_as_saveBtn);
        assertTrue(((TextView) ((AlertDialog) Robo.dialog(a, DialogBox1Fgmt.class).getDialog())
                .findViewById(android.R.id.message)).getText().toString().startsWith("These characters"));
        Robo.dialog(a, DialogBox1Fgmt.class).dismiss();
        Robo.idle();

        // Tapping a listed game copies its name into the text field.
        tapItem(list, "kept");
        assertEquals("kept", name.getText().toString());
        Robo.click(a, R.id.save_as_saveBtn);
        // An existing name asks before overwriting, and the positive button accepts.
        AlertDialog ask = (AlertDialog) Robo.dialog(a, DialogBox2Fgmt.class).getDialog();
        assertEquals("\"kept\" already exists. Overwrite it?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robo.idle();
        // Accepting ends the screen with RESULT_OK and the chosen name under gameName.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("kept", result.getStringExtra("gameName"));

        // The time is taken before the result reaches the play screen. The later check only needs
        // it to be no older, since equal times can occur when file times are coarse.
        long before = new File(App.get().getFilesDir(), "games/kept.mdk").lastModified();
        shadowOf(play.get()).receiveResult(intent, Activity.RESULT_OK, result);
        Robo.idle();
        // The overwrite leaves a single kept.mdk and makes it the last game.
        assertEquals("kept", GameMgr.getLastGameName());
        assertEquals(1, new File(App.get().getFilesDir(), "games").list((d, n) -> n.endsWith(".mdk")).length);
        assertTrue(new File(App.get().getFilesDir(), "games/kept.mdk").lastModified() >= before);
    }

    // ---- the helper library's file chooser, started as the app starts it -------------------

    private File _dir;

    /**
     * Each call makes a new temp folder and replaces _dir, so later assertions refer to the most
     * recent chooser. An empty extension list is passed as null rather than as an empty array.
     */
    private ActivityController<FileChooserActivity> chooser(int mode, String initName, String... exts) throws Exception {
        _dir = Files.createTempDirectory("chooser").toFile();
        new File(_dir, "sub").mkdir();
        Files.write(new File(_dir, "a.zip").toPath(), new byte[] {1});
        Files.write(new File(_dir, "b.zip").toPath(), new byte[] {2});
        Files.write(new File(_dir, "c.txt").toPath(), new byte[] {3});
        FileChooserOptions options = new FileChooserOptions(mode, null, _dir.getPath(), initName,
                exts.length == 0 ? null : exts);
        // The chooser is started from the main fragment with request code 7, so a caller exists
        // for the result.
        Fragment caller = _main.get().getSupportFragmentManager().findFragmentById(R.id.main_fgmt);
        FileChooserActivity.start(caller, 7, options);
        // Under Robolectric, start only queues the intent; launching it is what builds the
        // activity.
        return Robo.launch(Robo.nextStarted());
    }

    private static ListView files(Activity a) {
        return a.findViewById(com.gmail.aojade.R.id.ao_file_chooser_fileList);
    }

    private static String dirPath(Activity a) {
        return ((TextView) a.findViewById(com.gmail.aojade.R.id.ao_file_chooser_dirPathTxv)).getText().toString();
    }

    @Test
    public void browsingFoldersAndPickingAFile() throws Exception {
        // In mode 0 with .zip, the chooser browses and returns one existing file, and c.txt is
        // filtered out.
        FileChooserActivity a = chooser(0, null, ".zip").get();
        assertEquals(_dir.getPath(), dirPath(a));
        // Folders first, then files with the given extension.
        assertEquals("[sub, a.zip, b.zip]", names(files(a)));
        // A folder row's item text is its full path, and tapping it enters the folder.
        tapItem(files(a), new File(_dir, "sub").toString());
        assertEquals(new File(_dir, "sub").getPath(), dirPath(a));
        assertEquals(View.VISIBLE, a.findViewById(com.gmail.aojade.R.id.ao_file_chooser_backBtn).getVisibility());
        // Back and forward walk the history of visited folders.
        Robo.click(a, com.gmail.aojade.R.id.ao_file_chooser_backBtn);
        assertEquals(_dir.getPath(), dirPath(a));
        assertTrue(a.findViewById(com.gmail.aojade.R.id.ao_file_chooser_forwardBtn).isEnabled());
        Robo.click(a, com.gmail.aojade.R.id.ao_file_chooser_forwardBtn);
        assertEquals(new File(_dir, "sub").getPath(), dirPath(a));
        Robo.click(a, com.gmail.aojade.R.id.ao_file_chooser_backBtn);
        // A folder that has become a file cannot be listed: it opens empty.
        new File(_dir, "sub").delete();
        Files.write(new File(_dir, "sub").toPath(), new byte[] {4});
        // Forward still holds sub in its history and reopens it.
        Robo.click(a, com.gmail.aojade.R.id.ao_file_chooser_forwardBtn);
        assertEquals("[]", names(files(a)));
        Robo.click(a, com.gmail.aojade.R.id.ao_file_chooser_backBtn);
        // Parent leaves the temp folder, so the temp folder is tapped again to come back before
        // b.zip is picked.
        Robo.click(a, com.gmail.aojade.R.id.ao_file_chooser_parentBtn);
        assertEquals(_dir.getParent(), dirPath(a));
        tapItem(files(a), _dir.toString());
        tapItem(files(a), new File(_dir, "b.zip").toString());
        // Picking a file finishes the chooser and returns the file's path under path.
        assertTrue(a.isFinishing());
        assertEquals(new File(_dir, "b.zip").getPath(), shadowOf(a).getResultIntent().getStringExtra("path"));
    }

    /**
     * Reduces the full-path items to base names, keeping the adapter order.
     */
    private static String names(ListView list) {
        List<String> names = new ArrayList<>();
        for (String path : items(list)) {
            names.add(new File(path).getName());
        }
        return names.toString();
    }

    @Test
    public void savingToAFileNeedsTheExtensionAndAsksBeforeOverwriting() throws Exception {
        // Mode 1 saves: the name field starts with the given name, and the .zip extension is
        // required.
        FileChooserActivity a = chooser(1, "out", ".zip").get();
        EditText name = a.findViewById(com.gmail.aojade.R.id.ao_file_chooser_fileNameEdt);
        assertEquals("out", name.getText().toString());
        // A wrong extension is refused with a toast, and the chooser stays open.
        name.setText("out.txt");
        Robo.click(a, com.gmail.aojade.R.id.ao_file_chooser_saveBtn);
        assertEquals("The file name must end with .zip.", ShadowToast.getTextOfLatestToast());
        // Tapping a file fills the name field with its base name, and saving onto that file asks
        // before overwriting.
        tapItem(files(a), new File(_dir, "a.zip").toString());
        assertEquals("a.zip", name.getText().toString());
        Robo.click(a, com.gmail.aojade.R.id.ao_file_chooser_saveBtn);
        AlertDialog ask = (AlertDialog) Robo.dialog(a, DialogBox2Fgmt.class).getDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robo.idle();
        assertEquals(new File(_dir, "a.zip").getPath(), shadowOf(a).getResultIntent().getStringExtra("path"));

        // A fresh chooser in a new folder: the bare name gets .zip added and is returned without a
        // question, since new.zip does not exist there.
        a = chooser(1, "new", ".zip").get();
        Robo.click(a, com.gmail.aojade.R.id.ao_file_chooser_saveBtn);
        assertEquals(new File(_dir, "new.zip").getPath(), shadowOf(a).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void foldersAreCreatedRenamedDeletedAndPicked() throws Exception {
        // Mode 2 picks a folder, so the area with the name field and Save button is gone.
        FileChooserActivity a = chooser(2, null).get();
        assertEquals(View.GONE, a.findViewById(com.gmail.aojade.R.id.ao_file_chooser_saveStuff).getVisibility());
        Toolbar toolbar = a.findViewById(com.gmail.aojade.R.id.ao_file_chooser_toolbar);
        // The create-folder option opens an EditTextDlgFgmt, and its positive button makes the
        // folder on disk and lists it.
        toolbar.getMenu().performIdentifierAction(com.gmail.aojade.R.id.ao_file_chooser_opts_createDir, 0);
        EditTextDlgFgmt create = Robo.dialog(a, EditTextDlgFgmt.class);
        ((EditText) create.getView().findViewById(com.gmail.aojade.R.id.ao_edit_text_dlg_textEdt)).setText("made");
        create.getView().findViewById(com.gmail.aojade.R.id.ao_dlg_positiveBtn).performClick();
        Robo.idle();
        assertTrue(new File(_dir, "made").isDirectory());
        assertTrue(names(files(a)).contains("made"));

        ListView list = files(a);
        int pos = items(list).indexOf(new File(_dir, "made").toString());
        // Rename and delete both come from the row's long-press menu.
        ContextMenuHelper.select(list, pos, com.gmail.aojade.R.id.ao_file_chooser_ctx_rename);
        EditTextDlgFgmt rename = Robo.dialog(a, EditTextDlgFgmt.class);
        ((EditText) rename.getView().findViewById(com.gmail.aojade.R.id.ao_edit_text_dlg_textEdt)).setText("renamed");
        rename.getView().findViewById(com.gmail.aojade.R.id.ao_dlg_positiveBtn).performClick();
        Robo.idle();
        assertTrue(new File(_dir, "renamed").isDirectory());
        assertFalse(new File(_dir, "made").exists());

        pos = items(list).indexOf(new File(_dir, "renamed").toString());
        ContextMenuHelper.select(list, pos, com.gmail.aojade.R.id.ao_file_chooser_ctx_delete);
        assertFalse(new File(_dir, "renamed").exists());
        // Giving sub a child makes the delete fail with a toast, and the folder remains.
        new File(_dir, "sub/inner").mkdir();
        pos = items(list).indexOf(new File(_dir, "sub").toString());
        ContextMenuHelper.select(list, pos, com.gmail.aojade.R.id.ao_file_chooser_ctx_delete);
        assertEquals("A folder that is not empty cannot be deleted.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(_dir, "sub").exists());

        // Select-this-folder returns the current folder, which is still the temp folder.
        Robo.click(a, com.gmail.aojade.R.id.ao_file_chooser_selectThisDirBtn);
        assertEquals(_dir.getPath(), shadowOf(a).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void severalFilesArePicked() throws Exception {
        // Mode 3 picks several files of either extension, and OK stays disabled until a file is
        // chosen.
        FileChooserActivity a = chooser(3, null, ".zip", ".txt").get();
        View ok = a.findViewById(com.gmail.aojade.R.id.ao_file_chooser_okBtn);
        assertFalse(ok.isEnabled());
        tapItem(files(a), new File(_dir, "a.zip").toString());
        tapItem(files(a), new File(_dir, "c.txt").toString());
        assertTrue(ok.isEnabled());
        Robo.click(a, com.gmail.aojade.R.id.ao_file_chooser_okBtn);
        // The paths come back under pathList as a.zip and then c.txt.
        assertEquals("[" + new File(_dir, "a.zip") + ", " + new File(_dir, "c.txt") + "]",
                shadowOf(a).getResultIntent().getStringArrayListExtra("pathList").toString());
        // No further activity is started after the chooser finishes.
        assertNull(Robo.nextStarted());
    }
}
