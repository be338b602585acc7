/*
 * Routes AoLog messages to the Android system log, choosing the Log method by numeric level.
 */
package com.gmail.aojade.android.util;

import android.util.Log;

import com.gmail.aojade.util.AoLog;

/**
 * AoLog's levels 1 (debug), 2 (info), 3 (warning) and 4 (error) written to android.util.Log.
 */
public class Logger implements AoLog.Loggable {
    @Override
    public void log(int level, String tag, String message) {
        switch (level) {
            case 1: Log.d(tag, message); break;
            case 2: Log.i(tag, message); break;
            case 3: Log.w(tag, message); break;
            // Level 4 and every value outside 1 to 3, such as 0 or 5, go to the error log.
            default: Log.e(tag, message); break;
        }
    }
}
