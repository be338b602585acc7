/*
 * Hosts the settings screen: it sets the title, inflates the layout and installs its toolbar as
 * the action bar. Before that it switches on pending notification in PreferenceChangeMgr. It
 * overrides both preference-change hooks of its base with empty bodies, so this activity takes no
 * action of its own when a setting changes.
 */
package com.gmail.aojade.mathdoku.pref;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.gmail.aojade.android.pref.PreferenceChangeMgr;
import com.gmail.aojade.android.pref.PreferenceKeySet;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.ui.activity.MyAppCompatActivity;

/**
 * 設定画面
 */
public class MyPreferenceActivity extends MyAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceChangeMgr.setPendingNotify(true);

		setTitle(R.string.preferences);
		setContentView(R.layout.my_preference_activity);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}

	@Override
	protected void onPreferenceChanged(PreferenceKeySet keySet) { }
	
	@Override
	protected void processPendingNotify(boolean awake) { }
}
