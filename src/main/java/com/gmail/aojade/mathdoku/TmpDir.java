/*
 * Manages a "tmp" subdirectory under a base directory: initialize() creates it or empties an
 * existing one, and reinitialize() empties it again without resolving the path anew.
 */
package com.gmail.aojade.mathdoku;

import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.FileUtils;

import java.io.File;
import java.io.IOException;

public abstract class TmpDir {
    private static File _dir;
    public static File get() { return _dir; }
    public static void initialize(final File baseDir) {
        File dir = new File(baseDir, "tmp");
        if (!dir.exists()) {
            try {
                FileUtils.createDir(dir);
            } catch (IOException e) {
                AoLog.e(e.toString());
                throw new RuntimeException(e);
            }
        } else {
            FileUtils.deleteAllFilesQuietly(dir, true);
        }
        _dir = dir;
    }

    /**
     * Relies on an earlier initialize(), because _dir is the directory chosen then.
     */
    public static void reinitialize() {
        FileUtils.deleteAllFilesQuietly(_dir, true);
    }
}
