/*
 * Drives a list row's context menu under Robolectric. It lays the list out so that rows exist,
 * opens the menu for one row and clicks the entry with the given id in the dialog that shows the
 * menu.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.gmail.aojade.mathdoku.Robo;

import org.robolectric.shadows.ShadowDialog;

/** Test support: a long press on a list row opens its context menu, then an item is tapped. */
final class ContextMenuHelper {
    static void select(ListView list, int position, int itemId) {
        // A ListView creates child rows only during layout, and the fixed 480x800 size gives it
        // visible children to press.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // getChildAt counts only visible rows, so the adapter position is offset by the first
        // visible one; a row below the 800 pixel height gives null.
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        Robo.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The cast expects the menu to appear as an AlertDialog whose list adapter holds MenuItem
        // objects.
        ListView items = ((AlertDialog) dialog).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
                Robo.idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }
}
