/*
 * Calls TextView.setTextIsSelectable through reflection, so the call becomes a no-op where
 * TextView has no such method.
 */
package com.gmail.aojade.android.util;

import android.widget.TextView;

import com.gmail.aojade.util.AoLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class TextViewCmpt {
    private static Method _TextView_setTextIsSelectable;

    static {
        try {
            // Looked up once, at class load; if the lookup fails the field stays null and the
            // failure is only logged.
            _TextView_setTextIsSelectable = TextView.class.getMethod("setTextIsSelectable", boolean.class);
        } catch (NoSuchMethodException ex) {
            AoLog.i(ex.toString());
        }
    }

    public static void setTextIsSelectable(TextView view, boolean selectable) {
        if (_TextView_setTextIsSelectable == null) {
            return;
        }
        try {
            _TextView_setTextIsSelectable.invoke(view, selectable);
        } catch (InvocationTargetException ex) {
            AoLog.i(ex.toString());
        } catch (IllegalAccessException ex) {
            AoLog.i(ex.toString());
        }
    }
}
