/*
 * Reports whether the app holds a given runtime permission, treating the two legacy
 * external-storage permissions as held on Android 13 and later.
 */
package com.gmail.aojade.mathdoku.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public abstract class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        // 33 = Build.VERSION_CODES.TIRAMISU
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and later these two are reported as held without asking the system. Every
            // other permission, and every permission on older releases, goes through
            // checkSelfPermission below.
            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return true;
            }
        }
        if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }
}
