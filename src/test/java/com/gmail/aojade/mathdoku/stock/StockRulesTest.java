/*
 * Checks stock rules below the UI: the order in which Stock picks its next item from index.props,
 * when StockMgr allows an update by comparing the stored profile timestamp with the current one,
 * and that StockUpdater's unzip refuses an entry that would land outside its target folder. write
 * creates missing parent folders, and next builds a throwaway stock folder holding only an index
 * file.
 */
package com.gmail.aojade.mathdoku.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.Initializer;
import com.gmail.aojade.mathdoku.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StockRulesTest {

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String next(String index) throws Exception {
        File dir = Files.createTempDirectory("stock").toFile();
        write(new File(dir, "index.props"), index);
        return new Stock(dir).getNextItem().fileName;
    }

    @Test
    public void nextItemIsUnplayedThenLeastRecentlyPlayedThenByName() throws Exception {
        // Unplayed entries (value 0) come first, b before e by name; in the second index none is
        // unplayed, d and e tie at the lowest value 100, and the name puts d before e.
        assertEquals("b", next("c=200\nd=100\nb=0\ne=0\n"));
        assertEquals("d", next("c=200\ne=100\nd=100\n"));
    }

    @Test
    public void stockIsUpdatedWhenMissingOrOlder() throws Exception {
        // With a fresh process and no profile file yet, an update is allowed.
        Robo.newProcess();
        Initializer.initialize();
        assertTrue(StockMgr.canUpdateStock());
        File profile = new File(App.get().getFilesDir(), "stock/profile.props");
        // An update is allowed while the stored timestamp is earlier than the current one, even by
        // one second, and refused once the two are equal.
        write(profile, "timestamp=2024-05-31T23:59:59Z\n");
        assertTrue(StockMgr.canUpdateStock());
        write(profile, "timestamp=2024-06-01T00:00:00Z\n");
        assertFalse(StockMgr.canUpdateStock());
        // Four fraction digits: still a fraction of the second before.
        write(profile, "timestamp=2024-05-31T23:59:59.9999Z\n");
        assertTrue(StockMgr.canUpdateStock());
    }

    @Test
    public void entryLeavingTheStockFolderIsRefused() throws Exception {
        // The archive holds one byte under the name "../evil.txt", which would resolve to base
        // itself, beside the stock folder.
        File base = Files.createTempDirectory("stock").toFile();
        File zip = new File(base, "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(1);
            out.closeEntry();
        }
        File dir = new File(base, "stock");
        // The private unzip method is called by reflection, which wraps anything it throws in
        // InvocationTargetException; the cause must be a ZipException.
        Method decompress = StockUpdater.class.getDeclaredMethod("decommpressToDir", File.class, File.class);
        decompress.setAccessible(true);
        try {
            decompress.invoke(new StockUpdater(), zip, dir);
            fail();
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof ZipException);
        }
        // Nothing was written beside the stock folder, and the refused unzip left no stock folder
        // behind.
        assertFalse(new File(base, "evil.txt").exists());
        assertFalse(dir.exists());
    }
}
