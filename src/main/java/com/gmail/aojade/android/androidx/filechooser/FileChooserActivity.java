/*
 * Activity that hosts the chooser fragment. start builds an intent carrying the options bundle.
 * When no explicit theme is set, the intent also records whether the caller's theme is light, so a
 * matching default theme is chosen. onCreate sets the theme, computes or restores the title, and
 * picks the single or multi layout by mode. Transition animations are turned off on both start and
 * finish.
 */
package com.gmail.aojade.android.androidx.filechooser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.gmail.aojade.R;
import com.gmail.aojade.android.util.StyledAttrs;

@SuppressLint("Registered")
public class FileChooserActivity extends AppCompatActivity {
//=========================
//<DATA>
//<static>
	static private class State {
		String title;

		State()
		{
		}

		void saveToBundle(Bundle b)
		{
			b.putString("title", title);
		}

		void restoreFromBundle(Bundle b)
		{
			title = b.getString("title");
		}
	}

	static private Intent createIntent(Activity act, FileChooserOptions opts)
	{
		Intent intent = new Intent(act, FileChooserActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		Bundle optsBundle = new Bundle();
		opts.putToBundle(optsBundle);

		intent.putExtra("options", optsBundle);

		// A theme of 0 means none was chosen, so the caller's light-theme flag is passed for
		// getDefaultThemeId.
		if (opts.getTheme() == 0) {
			boolean isLightTheme = StyledAttrs.getBoolean(act.getTheme()
					, androidx.appcompat.R.attr.isLightTheme
					, false);

			intent.putExtra("baseIsLightTheme", isLightTheme);
		}

		return intent;
	}

	static public void start(Fragment frgmt, int requestCode, FileChooserOptions opts)
	{
		frgmt.startActivityForResult(
				createIntent(frgmt.getActivity(), opts), requestCode);
	}
//</static>

//<instance>
	private State _st;
	private FileChooserOptions _opts;

	public FileChooserActivity()
	{
	}

	/**
	 * A missing extra reads as false and selects the dark default theme.
	 */
	private int getDefaultThemeId(Intent intent)
	{
		int themeId;
		boolean isLightTheme;

		isLightTheme = intent.getBooleanExtra("baseIsLightTheme", false);

		if (isLightTheme) {
			themeId = R.style.AoFileChooserTheme_Light_DarkActionBar;
		} else {
			themeId = R.style.AoFileChooserTheme;
		}

		return themeId;
	}

	/**
	 * Mode 3 uses the multi-file fragment id, matching the layout that onCreate chooses for the
	 * same mode.
	 */
	private BaseFileChooserFgmt getFgmt()
	{
		int resId;

		if (_opts.mode != 3) {
			resId = R.id.ao_file_chooser_fgmt;
		} else {
			resId = R.id.ao_multi_file_chooser_fgmt;
		}

		return (BaseFileChooserFgmt)getSupportFragmentManager().findFragmentById(resId);
	}

	/**
	 * An explicit title wins. Otherwise the default body gets an extension suffix in every mode
	 * except 2. For example, mode 0 with {".txt","csv"} gives the body plus "(txt,csv)".
	 */
	private String getTitle(FileChooserOptions opts)
	{
		String title = opts.getTitle();

		if (title == null) {
			title = getDefaultTitleBody(opts.mode);

			if (opts.mode != 2) {
				title += makeTitleSuffix(opts.getFileExts());
			}
		}

		return title;
	}

	private String getDefaultTitleBody(int mode)
	{
		int resId;

		switch (mode) {
			case 0:
				resId = R.string.ao_fc_file_selection;
				break;
			case 1:
				resId = R.string.ao_fc_save_to_file;
				break;
			case 2:
				resId = R.string.ao_fc_folder_selection;
				break;
			case 3:
				resId = R.string.ao_fc_file_selection;
				break;
			default:
				return null;
		}

		return getString(resId);
	}

	/**
	 * A null or empty array gives "". Each extension must be non-empty, since charAt(0) is read.
	 */
	private String makeTitleSuffix(String[] exts)
	{
		if (exts == null) {
			return "";
		}

		if (exts.length == 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		sb.append('(');

		for (int i = 0; i < exts.length; ++i) {
			if (i > 0) {
				sb.append(',');
			}

			String ext = exts[i];

			if (ext.charAt(0) == '.') {
				// Removes period symbol from the top.
				ext = ext.substring(1);
			}

			sb.append(ext);
		}

		sb.append(')');

		return sb.toString();
	}

	@Override
	public void finish()
	{
		super.finish();
		// Called after super.finish to suppress the exit animation.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed()
	{
		// The fragment first uses the press to step back through folder history; the activity
		// closes only when there is nowhere to go back to.
		if (getFgmt().allowBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		final Bundle optsBundle = intent.getBundleExtra("options");

		_opts = FileChooserOptions.getFromBundle(optsBundle);

		// The theme is set before super.onCreate and setContentView, so the toolbar and layout
		// inflate with it.
		int themeId = _opts.getTheme();
		if (themeId == 0) {
			themeId = getDefaultThemeId(intent);
		}
		setTheme(themeId);

		super.onCreate(savedInstanceState);

		_st = new State();

		// The title is computed only on a fresh start; after recreation it comes from the saved
		// "state" bundle.
		if (savedInstanceState == null) {
			_st.title = getTitle(_opts);
		} else {
			Bundle b = savedInstanceState.getBundle("state");

			_st.restoreFromBundle(b);
		}

		setTitle(_st.title);

		int resId;

		if (_opts.mode != 3) {
			resId = R.layout.ao_file_chooser_activity;
		} else {
			resId = R.layout.ao_multi_file_chooser_activity;
		}

		setContentView(resId);

		Toolbar toolbar = findViewById(R.id.ao_file_chooser_toolbar);
		setSupportActionBar(toolbar);

		ViewCompat.setLayerType(toolbar, ViewCompat.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		Bundle b = new Bundle();

		_st.saveToBundle(b);
		outState.putBundle("state", b);
	}
//</instance>

//</DATA>

}
