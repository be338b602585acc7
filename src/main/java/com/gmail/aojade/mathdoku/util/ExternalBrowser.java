/*
 * Opens a URL in whatever app handles a view intent for it, and shows a toast when no such app
 * exists.
 */
package com.gmail.aojade.mathdoku.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.util.AoLog;

public abstract class ExternalBrowser {
    public static void show(Context ctx, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AoLog.e(e.toString());
            Toast.makeText(ctx, R.string.external_browser_not_found, Toast.LENGTH_LONG).show();
        }
    }
}
