/*
 * Shows help pages from raw HTML resources in a dialog with browser-like history. Following a link
 * pushes a State holding the page's resource id, and the back button or Back key pops it; each
 * State remembers its scroll offset. The stack is saved as a parcelable list and restored in
 * onCreate, after which onCreateView reloads the top page. A TextWatcher scrolls to the top
 * State's saved offset whenever new HTML is set, so the stack must be changed before setText is
 * called.
 */
package com.gmail.aojade.mathdoku.help;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gmail.aojade.android.androidx.dialog.AoBaseNormalDlgFgmt;
import com.gmail.aojade.android.util.StyledAttrs;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.ui.text.Link;
import com.gmail.aojade.mathdoku.ui.text.MyLinkMovementMethod;
import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.ArrayStack;
import com.gmail.aojade.util.IOUtils;
import com.gmail.aojade.util.StringLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * ヘルプダイアログ
 */
public class HelpDlgFgmt extends AoBaseNormalDlgFgmt {

	/**
	 * One history entry, written to and read from a Parcel in the same order, pageId then scrollY.
	 * scrollY starts at 0 and is filled in only when another page is pushed over this one.
	 */
	private static class State implements Parcelable {

		// Parcelable
		public static final Creator<State> CREATOR = new Creator<State>() {

			@Override
			public State createFromParcel(Parcel in) {
				return new State(in);
			}

			@Override
			public State[] newArray(int size) {
				return new State[size];
			}
		};

		final int pageId;
		int scrollY;

		State(int pageId) {
			this.pageId = pageId;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		State(Parcel in) {
			this.pageId = in.readInt();
			this.scrollY = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(pageId);
			out.writeInt(scrollY);
		}
	}

	public static class Params extends AoBaseNormalDlgFgmt.Params {
		public Params(int initPageId) {
			super(0, App.get().getString(R.string.help));
			_bundle.putInt("initPageId", initPageId);
		}

		protected Params(Bundle bundle) {
			super(bundle);
		}

		private int getInitPageId() {
			return _bundle.getInt("initPageId");
		}
	}

	/**
	 * Holds State objects with the shown page on top; a size of 1 means only the first page is
	 * open, so back then closes the dialog.
	 */
	private final ArrayStack _stateStack = new ArrayStack();
	private ScrollView _htmlScv;
	private TextView _htmlTxv;
	private Button _backBtn;

	private final TextWatcher _htmlWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			onHtmlChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	/**
	 * Pops the current page and redisplays the one beneath it; setting the text fires the watcher,
	 * which scrolls to that page's saved offset. With one entry or none there is nothing to return
	 * to, so the dialog is dismissed instead.
	 */
	private void back() {
		if (_stateStack.size() <= 1) {
			dismiss();
			return;
		}
		_stateStack.pop();
		final String html = loadHtml(((State)_stateStack.peek()).pageId);
		_htmlTxv.setText(Html.fromHtml(html));
		updateBackBtn();
	}

	/**
	 * Reads the whole raw resource into a string through StringLoader; on IOException it logs the
	 * error, closes the stream and returns null.
	 */
	private String loadHtml(int pageId) {
		final Resources res = App.get().getResources();
		final InputStream is = res.openRawResource(pageId);
		String html;
		try {
			html = StringLoader.load(is);
		} catch (IOException e) {
			AoLog.e(e.toString());
			html = null;
			IOUtils.closeInputQuietly(is);
		}
		return html;
	}

	public static HelpDlgFgmt newInstance(Params params) {
		final HelpDlgFgmt fgmt = new HelpDlgFgmt();
		fgmt.setArguments(params.getBundle());
		return fgmt;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			ArrayList<State> states = savedInstanceState.getParcelableArrayList("stateList");
			_stateStack.clear();
			_stateStack.addAll(states);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.help_dlg, container, false);
		_htmlScv = Views.findViewById(view, R.id.help_dlg_htmlScv);
		final int textColorHighlight = StyledAttrs.getColor(
			getContext().getTheme(), android.R.attr.textColorHighlight, 0);
		final MyLinkMovementMethod movementMethod = new MyLinkMovementMethod(textColorHighlight);
		movementMethod.setOnLinkClickListener(this::onLinkClick);
		_htmlTxv = Views.findViewById(view, R.id.help_dlg_htmlTxv);
		_htmlTxv.setMovementMethod(movementMethod);
		_htmlTxv.setLongClickable(false);	// TextViewのコンテキストメニューを無効化
		_htmlTxv.addTextChangedListener(_htmlWatcher);
		_backBtn = Views.findViewById(view, R.id.help_dlg_backBtn);
		_backBtn.setOnClickListener(this::onBackBtnClick);
		Views.findViewById(view, R.id.help_dlg_closeBtn)
			.setOnClickListener(this::onCloseBtnClick);
		// A fresh dialog pushes the initial page. After recreation the restored stack already
		// holds it, so only the top page's text is reloaded, and the watcher restores its scroll
		// position.
		if (savedInstanceState == null) {
			showHtml(((Params)getParams()).getInitPageId());
		} else {
			final String html = loadHtml(((State)_stateStack.peek()).pageId);
			_htmlTxv.setText(Html.fromHtml(html));
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("stateList", _stateStack);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		updateBackBtn();
		// The key listener is attached here, once the dialog exists. Back with more than one page
		// goes back in history and consumes the key; otherwise returning false leaves the key to
		// the dialog's default handling.
		getDialog().setOnKeyListener(this::onKey);
	}

	@Override
	protected Params newParams(Bundle args) {
		return new Params(args);
	}

	private void onBackBtnClick(View view) {
		back();
	}

	private void onCloseBtnClick(View view) {
		dismiss();
	}

	private void onHtmlChanged() {
		final State state = (State)_stateStack.peek();
		_htmlScv.scrollTo(0, state.scrollY);
	}

	private boolean onKey(DialogInterface dlg, int keyCode,
						KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first event of a press counts, so holding the key down does not pop several
			// pages.
			if (event.getRepeatCount() == 0 && _stateStack.size() > 1) {
				back();
				return true;
			}
		}
		return false;
	}

	private void onLinkClick(TextView widget, Link link) {
		final Resources res = App.get().getResources();
		// The link's url is looked up as the name of a raw resource in this app's package;
		// getIdentifier returns 0 when no such resource exists.
		final int id = res.getIdentifier(link.url, "raw", App.get().getPackageName());
		showHtml(id);
		updateBackBtn();
	}

	private void showHtml(int pageId) {
		// Saves the leaving page's scroll offset before the new State is pushed, so back can
		// return to the same position.
		if (_stateStack.size() > 0) {
			((State)_stateStack.peek()).scrollY = _htmlScv.getScrollY();
		}
		final State state = new State(pageId);
		_stateStack.push(state);
		final String html = loadHtml(pageId);
		_htmlTxv.setText(Html.fromHtml(html));
		_htmlScv.scrollTo(0, 0);
	}

	private void updateBackBtn() {
		_backBtn.setEnabled(_stateStack.size() > 1);
	}
}
