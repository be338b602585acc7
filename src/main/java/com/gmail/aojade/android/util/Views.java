package com.gmail.aojade.android.util;

import android.view.View;

public abstract class Views {
    /** The result has the caller's view type. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        // The result is null when no descendant has the id.
        return (T) parent.findViewById(id);
    }
}
