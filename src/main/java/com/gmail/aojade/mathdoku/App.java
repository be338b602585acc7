/*
 * Application subclass that publishes itself through a static accessor once Android creates it,
 * starts the logger, logs the debug build settings, and reads the installed version name from the
 * package manager.
 */
package com.gmail.aojade.mathdoku;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gmail.aojade.android.BuildConfigUtils;
import com.gmail.aojade.android.util.Logger;
import com.gmail.aojade.util.AoLog;

public class App extends Application {
    /**
     * Null until onCreate runs, so every caller of the static get() depends on the application
     * having been created first.
     */
    private static App _instance;
    public static App get() { return _instance; }

    public String getVersionString() {
        final String packageName = getPackageName();
        final PackageManager pm = getPackageManager();
        final PackageInfo pi;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            AoLog.e(e.toString());
            throw new RuntimeException(e);
        }
        return pi.versionName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;

        AoLog.initialize(new Logger(), "MathDoku", "com.gmail.aojade");
        AoLog.i("===== START =====");
        AoLog.i(BuildConfigUtils.getDebugConfig());
    }
}
