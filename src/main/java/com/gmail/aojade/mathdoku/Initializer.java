/*
 * Runs one-time and repeat setup for the app's storage, crash logging, preferences and managers,
 * guarded by static flags. The first initialize() builds everything in dependency order. After
 * cleanUp() clears the flag, the next initialize() only empties the cache and tmp directories and
 * reinitializes crash logging.
 */
package com.gmail.aojade.mathdoku;

import android.app.Activity;

import com.gmail.aojade.android.crashlog.CrashLogMgr;
import com.gmail.aojade.android.crashlog.CrashLogUncaughtExceptionHandler;
import com.gmail.aojade.android.pref.PreferenceChangeMgr;
import com.gmail.aojade.mathdoku.gamemgr.GameMgr;
import com.gmail.aojade.mathdoku.pref.Prefs;
import com.gmail.aojade.mathdoku.stock.StockMgr;
import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.FileUtils;

import java.io.File;

public abstract class Initializer {
    /**
     * _initialized makes repeated calls no-ops, while _counter records whether the full setup has
     * ever run.
     */
    private static boolean _initialized = false;
    private static int _counter = 0;

    public static void initialize() {
        if (_initialized) return;

        if (_counter == 0) {
            AoLog.i("***** initialize *****");

            clearCacheDir();

            // AppFilesDir must be set before the calls below, since each of them receives
            // AppFilesDir.get() as its base directory.
            AppFilesDir.initialize();

            CrashLogMgr.initialize(App.get(), AppFilesDir.get());
            Thread.setDefaultUncaughtExceptionHandler(new CrashLogUncaughtExceptionHandler());

            TmpDir.initialize(AppFilesDir.get());
            ProfsDir.initialize(AppFilesDir.get());
            PreferenceChangeMgr.initialize(App.get());

            Prefs.initialize();
            GameMgr.initialize(AppFilesDir.get());
            StockMgr.initialize(AppFilesDir.get());
        } else {
            AoLog.i("***** reinitialize *****");

            clearCacheDir();
            CrashLogMgr.reinitialize();
            TmpDir.reinitialize();
        }

        _initialized = true;
        ++_counter;
    }

    public static void cleanUp(final Activity activity) {
        // Only a finishing task-root activity marks the app as uninitialized; nothing is released,
        // so later calls take the reinitialize branch.
        boolean shouldCleanUp = activity.isTaskRoot() && activity.isFinishing();
        if (!shouldCleanUp) return;
        if (!_initialized) return;

        _initialized = false;
        AoLog.i("***** cleanUp *****");
    }

    private static void clearCacheDir() {
        final File cacheDir = App.get().getCacheDir();
        if (cacheDir == null) return;

        FileUtils.deleteAllFilesQuietly(cacheDir, true);
    }
}
