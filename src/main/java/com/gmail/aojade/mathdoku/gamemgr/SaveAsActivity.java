/*
 * Hosts the save-as screen: start packs the options into a bundle under the "options" extra and
 * launches the activity for a result from the given fragment. onCreate sets the title, the layout
 * and the toolbar.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.ui.activity.MyAppCompatActivity;

public class SaveAsActivity extends MyAppCompatActivity {

	public static void start(Fragment fgmt, int requestCode, SaveAsOptions options) {

		Intent intent = new Intent(fgmt.getActivity(), SaveAsActivity.class);
		Bundle b = new Bundle();
		options.putToBundle(b);
		intent.putExtra("options", b);
		// The result goes back to the calling fragment with this request code.
		fgmt.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.save_as);

		setContentView(R.layout.save_as_activity);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
	}
}
