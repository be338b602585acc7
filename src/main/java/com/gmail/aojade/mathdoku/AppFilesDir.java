/*
 * Caches the app's files directory as an absolute path; get() returns null until initialize()
 * runs, and initialize() needs App.get() to be set.
 */
package com.gmail.aojade.mathdoku;

import java.io.File;

public abstract class AppFilesDir {
    private static File _dir;
    public static File get() { return _dir; }
    public static void initialize() {
        final File filesDir = App.get().getFilesDir();
        _dir = new File(filesDir.getAbsolutePath());
    }
}
