/*
 * Replaces the list preference dialog's body with a radio group built from the preference's
 * entries, and commits a choice as soon as a radio button is tapped. Each button carries its entry
 * index in its tag. The click handler stores that index, reports a positive click to the base
 * fragment and dismisses the dialog. onDialogClosed then looks up the entry value at the stored
 * index and sets it if the change listener accepts it. newInstance passes the preference key in
 * the arguments bundle that the base class reads to find the preference.
 */
package com.gmail.aojade.mathdoku.pref;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;

import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.mathdoku.R;

public class MyListPreferenceDlgFgmtCompat extends ListPreferenceDialogFragmentCompat {
    public static ListPreferenceDialogFragmentCompat newInstance(String key) {
        final MyListPreferenceDlgFgmtCompat fragment = new MyListPreferenceDlgFgmtCompat();
        final Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Stays -1 until a radio button is clicked, and is read only when the dialog closes with a
     * positive result.
     */
    private int _clickedEntryIndex = -1;

    private ListPreference getListPreference() {
        return (ListPreference) getPreference();
    }

    @Override
    protected void onPrepareDialogBuilder(@NonNull AlertDialog.Builder builder) {
        final ListPreference pref = getListPreference();
        // Building the radio list needs both arrays, so a preference missing either fails here
        // before any view is made.
        if (pref.getEntries() == null || pref.getEntryValues() == null) {
            throw new IllegalStateException();
        }
        setUpContentBody(builder);
        // A null button text leaves the dialog with no positive button, so the positive close is
        // reported by onRdbClick instead.
        builder.setPositiveButton(null, null);
    }

    @SuppressLint("InflateParams")
    private void setUpContentBody(@NonNull AlertDialog.Builder builder) {
        final LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        final View body = inflater.inflate(R.layout.my_list_preference_dlg, null);
        final RadioGroup entriesContainer = Views.findViewById(body, R.id.my_list_preference_dlg_entriesContainer);

        final ListPreference pref = getListPreference();
        final String checkedEntry = pref.getValue();
        final CharSequence[] entries = pref.getEntries();

        for (int index = 0, entriesCount = entries.length; index < entriesCount; ++index) {
            final CharSequence entry = entries[index];
            final View entryView = newEntryView(inflater, entriesContainer);
            final RadioButton entryItemRdb = Views.findViewById(entryView, R.id.my_list_preference_dlg_entry_itemRdb);
            // Ids start at 1 so that each button in the group gets a distinct positive id, e.g.
            // entry 0 gets id 1.
            entryItemRdb.setId(index + 1);
            entryItemRdb.setText(entry);
            // findIndexOfValue returns -1 when the current value matches no entry, so in that case
            // no button starts checked.
            entryItemRdb.setChecked(index == pref.findIndexOfValue(checkedEntry));
            entryItemRdb.setTag(index);
            entryItemRdb.setOnClickListener(this::onRdbClick);
            entriesContainer.addView(entryView);
        }
        builder.setView(body);
    }

    private View newEntryView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.my_list_preference_dlg_entry, parent, false);
    }

    private void onRdbClick(View v) {
        _clickedEntryIndex = (Integer) ((RadioButton) v).getTag();
        final Dialog dialog = getDialog();
        // The base fragment records the button passed here and hands positiveResult=true to
        // onDialogClosed when the dismissed dialog closes.
        onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            return;
        }

        ListPreference pref = getListPreference();
        // Entries and entry values are parallel arrays, so a tap on the second radio button (tag
        // 1) selects entryValues[1].
        final String value = pref.getEntryValues()[_clickedEntryIndex].toString();
        if (pref.callChangeListener(value)) {
            pref.setValue(value);
        }
    }
}
