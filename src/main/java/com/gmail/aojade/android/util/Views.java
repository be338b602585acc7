package com.gmail.aojade.android.util;

import android.view.View;

public abstract class Views {
    /** Assume Object is sub class of View. */
    public static Object findViewById(View parent, int id) {
        // The result is null when no descendant has the id.
        return parent.findViewById(id);
    }
}
