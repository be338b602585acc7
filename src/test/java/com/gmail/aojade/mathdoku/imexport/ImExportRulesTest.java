/*
 * Exercises the import and export round trip against real temporary files under Robolectric. Games
 * are written to a folder, zipped by Exporter with the game export filter, listed back by
 * ImportHelper and unpacked by GameImporter. Each test gets a fresh simulated process,
 * initialization and temp directory from setUp, so nothing carries over between tests. The other
 * two tests check refusals: a file that is not a zip, and a zip entry whose path climbs out of its
 * folder.
 */
package com.gmail.aojade.mathdoku.imexport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gmail.aojade.mathdoku.Initializer;
import com.gmail.aojade.mathdoku.Robo;
import com.gmail.aojade.mathdoku.gamemgr.GameMgrAccess;
import com.gmail.aojade.mathdoku.saf.SafFile;
import com.gmail.aojade.mathdoku.util.ZipFileChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImExportRulesTest {

    /**
     * Fresh temporary directory for each test; every file a test writes lives under it.
     */
    private File _base;

    @Before
    public void setUp() throws Exception {
        Robo.newProcess();
        Initializer.initialize();
        _base = Files.createTempDirectory("imexport").toFile();
    }

    /**
     * Creates any missing parent folders first, so callers can pass nested paths such as
     * games/one.mdk, and returns the file so it can feed straight into a check.
     */
    private File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void exportedGamesComeBackOnImport() throws Exception {
        File games = new File(_base, "games");
        write(new File(games, "one.mdk"), "game one");
        write(new File(games, "two.mdk"), "game two");
        // A non-game file in the same folder; the name listing asserted below must not include it.
        write(new File(games, "profile.props"), "lastGameName=one");
        File zip = new File(_base, "out.zip");
        new Exporter().export(Collections.singletonList(
                new ExportEntry(games, "games", GameMgrAccess.exportFilter(null))), new SafFile(zip.getPath()));
        assertTrue(ZipFileChecker.check(zip.getPath()));

        List<String> names = ImportHelper.listGameFileNames(new SafFile(zip.getPath()));
        // Sorting makes the comparison independent of the order of the zip entries.
        Collections.sort(names);
        assertEquals("[one.mdk, two.mdk]", names.toString());

        File dest = new File(_base, "dest");
        dest.mkdir();
        new GameImporter().importGames(new SafFile(zip.getPath()), names, dest);
        String[] imported = dest.list();
        Arrays.sort(imported);
        assertArrayEquals(new String[] {"one.mdk", "two.mdk"}, imported);
        // Checking one file's content confirms that the bytes survive the round trip, not just the
        // names.
        assertEquals("game two", new String(Files.readAllBytes(new File(dest, "two.mdk").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void nonZipIsRefused() throws Exception {
        // The text starts with the zip signature letters but is not a zip; both the checker and
        // the listing must reject it, the listing with exactly this message.
        File text = write(new File(_base, "games.zip"), "PK not really");
        assertFalse(ZipFileChecker.check(text.getPath()));
        try {
            ImportHelper.listGameFileNames(new SafFile(text.getPath()));
            fail();
        } catch (IOException expected) {
            assertEquals("File is not a zip file.", expected.getMessage());
        }
    }

    @Test
    public void entryLeavingItsFolderIsRefused() throws Exception {
        File zip = new File(_base, "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry name climbs two levels above games/; the listing below drops the games/
            // prefix and keeps the rest unchanged.
            out.putNextEntry(new ZipEntry("games/../../evil.mdk"));
            out.write(1);
            out.closeEntry();
        }
        ArrayList names = ImportHelper.listGameFileNames(new SafFile(zip.getPath()));
        assertEquals("[../../evil.mdk]", names.toString());
        // dest is two levels below _base, so ../../evil.mdk would resolve to _base/evil.mdk, which
        // is checked afterwards.
        File dest = new File(_base, "deep/dest");
        dest.mkdirs();
        try {
            new GameImporter().importGames(new SafFile(zip.getPath()), names, dest);
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Illegal path"));
        }
        // Once the path is refused, nothing may appear outside dest or inside it.
        assertFalse(new File(_base, "evil.mdk").exists());
        assertEquals(0, dest.list().length);
    }
}
