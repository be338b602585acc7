/*
 * Builds a confirmation dialog that lists the games about to be overwritten, with overwrite, skip
 * and cancel buttons. Params puts the name list into the fragment's argument bundle, so it
 * survives recreation. setUpContentBody inflates a layout whose list view shows one row per name.
 */
package com.gmail.aojade.mathdoku.imexport;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.gmail.aojade.android.androidx.dialog.DialogBoxFgmt;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOverwriteGamesDbxFgmt extends DialogBoxFgmt {

	public static class Params extends DialogBoxFgmt.Params {
		public Params(int requestCode, List<String> gameNameList) {
			// The message text is null; setUpContentBody supplies the name list as the dialog body
			// instead.
			super(	requestCode,
					"alert",
					App.get().getString(R.string.confirmation),
					null,
					R.string.overwrite, R.string.skip, android.R.string.cancel);
			// The names are copied into a new ArrayList, the type the bundle stores, so changes
			// made to the caller's list afterwards do not reach the dialog.
			_bundle.putStringArrayList("gameNameList", new ArrayList<String>(gameNameList));
		}

		protected Params(Bundle bundle) {
			super(bundle);
		}

		private ArrayList<String> getGameNameList() {
			return _bundle.getStringArrayList("gameNameList");
		}
	}

	public static ConfirmOverwriteGamesDbxFgmt newInstance(Params params) {
		final ConfirmOverwriteGamesDbxFgmt fgmt = new ConfirmOverwriteGamesDbxFgmt();
		fgmt.setArguments(params.getBundle());
		return fgmt;
	}

	@Override
	protected Params newParams(Bundle args) {
		return new Params(args);
	}

	@Override
	protected void setUpContentBody(Context context, AlertDialog.Builder builder) {
		View view;
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated with a null parent because the view is handed to the AlertDialog builder,
			// not attached here.
			view = inflater.inflate(R.layout.confirm_overwrite_games_dbx, null);
		}
		{
			final Params params = (Params)getParams();
			final ArrayAdapter<String> adapter =
					new ArrayAdapter<String>(
						getContext(),
						R.layout.confirm_overwrite_games_dbx_row,
						params.getGameNameList());
			final ListView gameNameLsv = Views.findViewById(view, R.id.confirm_overwrite_games_dbx_gameNameLsv);
			gameNameLsv.setAdapter(adapter);
		}
		builder.setView(view);
	}
}
