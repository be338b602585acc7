/*
 * Creates a "profs" subdirectory under the given base directory if it is absent and publishes it
 * through get(); unlike TmpDir, existing contents are kept.
 */
package com.gmail.aojade.mathdoku;

import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.FileUtils;

import java.io.File;
import java.io.IOException;

public abstract class ProfsDir {
    private static File _dir;
    public static File get() { return _dir; }
    public static void initialize(final File baseDir) {
        File dir = new File(baseDir, "profs");
        if (!dir.exists()) {
            try {
                FileUtils.createDir(dir);
            } catch (IOException e) {
                AoLog.e(e.toString());
                throw new RuntimeException(e);
            }
        }

        // Assigned only after the directory exists or was created, since a creation failure throws
        // first.
        _dir = dir;
    }
}
