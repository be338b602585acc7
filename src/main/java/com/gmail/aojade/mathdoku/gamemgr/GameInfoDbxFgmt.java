/*
 * Shows a read-only dialog about one saved game: its name, size, difficulty, and when it was
 * started and last updated. The caller builds a Params with those values, which stores them in the
 * argument bundle, and passes it to newInstance. When the dialog is built, setUpContentBody reads
 * the values back through the private getters and fills the inflated layout. Because the values
 * travel only in the bundle, they are still there when the fragment is recreated.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gmail.aojade.android.androidx.dialog.DialogBoxFgmt;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.util.DifficultyUtils;
import com.gmail.aojade.mathdoku.util.DimensionUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GameInfoDbxFgmt extends DialogBoxFgmt {

	public static GameInfoDbxFgmt newInstance(Params params) {
		GameInfoDbxFgmt f = new GameInfoDbxFgmt();
		// The params bundle becomes the fragment arguments; newParams wraps a bundle back into
		// this class's Params, which the cast in setUpContentBody relies on.
		f.setArguments(params.getBundle());
		return f;
	}

	@Override
	protected Params newParams(Bundle bundle) {
		return new Params(bundle);
	}

	@Override
	protected void setUpContentBody(Context context, AlertDialog.Builder builder) {

		View view = LayoutInflater.from(context).inflate(R.layout.game_info_dbx, null);
		Params params = (Params) getParams();

		// Set game name.
		TextView tv = Views.findViewById(view, R.id.game_info_dbx_nameTxv);
		tv.setText(params.getGameName());

		// Set dimension.
		tv = Views.findViewById(view, R.id.game_info_dbx_sizeTxv);
		tv.setText(DimensionUtils.getUIString(params.getDimension()));

		// Set difficulty.
		tv = Views.findViewById(view, R.id.game_info_dbx_difficultyTxv);
		tv.setText(DifficultyUtils.getUIString(params.getDifficulty()));

		// Set started date and time.
		tv = Views.findViewById(view, R.id.game_info_dbx_startDateTxv);
		// The times are epoch milliseconds shown in a fixed pattern; Locale.US keeps the digits
		// and separators the same whatever the device locale is, and one formatter serves both
		// fields.
		final DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		tv.setText(fmt.format(new Date(params.getStartedAt())));

		// Set updated date and time.
		tv = Views.findViewById(view, R.id.game_info_dbx_updateDateTxv);
		// getUpdatedAt reads the "updatedTime" key, the same key the constructor writes.
		tv.setText(fmt.format(new Date(params.getUpdatedAt())));

		builder.setView(view);
	}

	public static class Params extends DialogBoxFgmt.Params {

		protected Params(Bundle bundle) {
			super(bundle);
		}

		public Params(String gameName, int dimension, int difficulty, long startedAt,
				long updatedAt) {
			// The title is the localized game-info string and the only button label is the
			// library's close string; the other base arguments are left zero or null.
			super(0, null, App.get().getString(R.string.game_info), null, 0, 0,
					com.gmail.aojade.R.string.ao_close);
			_bundle.putString("gameName", gameName);
			_bundle.putInt("dimension", dimension);
			_bundle.putInt("difficulty", difficulty);
			_bundle.putLong("startedAt", startedAt);
			// The updated time goes in under "updatedTime", so any new reader must use that key
			// rather than the parameter name.
			_bundle.putLong("updatedTime", updatedAt);
		}

		private int getDifficulty() {
			return _bundle.getInt("difficulty");
		}

		private int getDimension() {
			return _bundle.getInt("dimension");
		}

		private String getGameName() {
			return _bundle.getString("gameName");
		}

		private long getStartedAt() {
			return _bundle.getLong("startedAt");
		}

		private long getUpdatedAt() {
			return _bundle.getLong("updatedTime");
		}
	}
}
