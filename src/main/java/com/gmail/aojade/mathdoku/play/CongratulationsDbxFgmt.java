/*
 * Shows a dialog that reports a solved puzzle. showDbx builds the dialog's title, message, smile
 * icon key and close button into DialogBoxFgmt.Params, attaches them as the fragment's arguments
 * and shows it on the host. onCreateDialog then adds a show listener that centers the message
 * text.
 */
package com.gmail.aojade.mathdoku.play;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.gmail.aojade.android.androidx.dialog.DialogBoxFgmt;
import com.gmail.aojade.mathdoku.R;

public class CongratulationsDbxFgmt extends DialogBoxFgmt {
    public static void showDbx(Fragment host) {
        final String title = host.getString(R.string.congratulations);
        final String message = host.getString(R.string.solved_puzzle);
        final String iconKey = "smile";

        DialogBoxFgmt.Params ps = new DialogBoxFgmt.Params(0, iconKey, title, message, 0, 0,
                com.gmail.aojade.R.string.ao_close);

        CongratulationsDbxFgmt fgmt = new CongratulationsDbxFgmt();
        // The text goes in as the fragment's arguments rather than constructor fields, so the base
        // class can build the dialog from the bundle.
        fgmt.setArguments(ps.getBundle());
        fgmt.show(host);
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dbx = super.onCreateDialog(savedInstanceState);
        // The message is centered in a show listener, once the dialog's views exist, not when the
        // dialog is created.
        dbx.setOnShowListener(this::onShowDialog);
        return dbx;
    }

    private void onShowDialog(DialogInterface dbx) {
        TextView tv = ((AlertDialog) dbx).findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
