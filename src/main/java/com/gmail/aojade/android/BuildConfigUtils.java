/*
 * Returns the BuildConfig class name followed by the fixed text ".DEBUG=false"; the flag's actual
 * value is never read.
 */
package com.gmail.aojade.android;

import com.gmail.aojade.BuildConfig;

@SuppressWarnings("WeakerAccess")
public abstract class BuildConfigUtils {
    public static String getDebugConfig() {
        return BuildConfig.class.getName() + ".DEBUG=false";
    }
}
