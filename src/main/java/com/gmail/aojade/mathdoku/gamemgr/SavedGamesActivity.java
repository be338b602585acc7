/*
 * Hosts the saved-games fragment under a toolbar and forwards storage-permission results to it by
 * request code. Import results go to one fragment method. Export and export-all share another,
 * which gets the code to tell them apart.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.ui.activity.MyAppCompatActivity;

public class SavedGamesActivity extends MyAppCompatActivity
{
	private static final int IMPORT_EXTERNAL_STORAGE_PERMISSION_REQUEST = 1;
	private static final int EXPORT_EXTERNAL_STORAGE_PERMISSION_REQUEST = 2;
	private static final int EXPORT_ALL_EXTERNAL_STORAGE_PERMISSION_REQUEST = 3;

	private SavedGamesFgmt getSavedGamesFgmt()
	{
		// The fragment is found by its layout id, so saved_games_activity must contain it.
		return (SavedGamesFgmt) getSupportFragmentManager().findFragmentById(R.id.saved_games_fgmt);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.saved_games);
		// The layout must be set before findViewById can find the toolbar.
		setContentView(R.layout.saved_games_activity);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode) {
		case IMPORT_EXTERNAL_STORAGE_PERMISSION_REQUEST:
			getSavedGamesFgmt().onReqPermsResultImport(grantResults);
			break;
		case EXPORT_EXTERNAL_STORAGE_PERMISSION_REQUEST:
		case EXPORT_ALL_EXTERNAL_STORAGE_PERMISSION_REQUEST:
			getSavedGamesFgmt().onReqPermsResultExport(grantResults, requestCode);
			break;
		default:
			// Codes this activity did not issue go to the default handling.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
