package com.gmail.aojade.mathdoku.main;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.ui.activity.MyAppCompatActivity;

/**
 * The start screen. Its layout hosts MainFgmt, which fills the toolbar's options menu.
 */
public class MainActivity extends MyAppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}
}
