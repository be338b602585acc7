/*
 * Shows a screen for saving the current game under a typed or picked name, and returns that name
 * to the calling activity. onCreate reads SaveAsOptions, either from the launching intent on first
 * creation or from the saved-state bundle on recreation. onCreateView reads those options, so
 * onCreate must run first. The list shows existing game names, leaving out one excluded name, and
 * tapping a row copies its name into the edit field. Saving trims the name, rejects reserved
 * characters, asks before overwriting an existing game, then finishes the activity with RESULT_OK
 * and a "gameName" extra.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gmail.aojade.android.androidx.dialog.AoBaseDlgFgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBox1Fgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBox2Fgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBoxFgmt;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.util.CharSeqUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名前を付けてゲームを保存するフラグメント．
 * 
 * インテントの "options" で SaveAsOptions を受け取る．<br>
 * 保存時は入力されたゲーム名を "gameName" として返す．<br>
 */
public class SaveAsFgmt extends GameListFgmt implements AoBaseDlgFgmt.DlgListener
{
	/** 上書き確認ダイアログのリクエストID */
	private static final int DBX_CONFIRM_OVERWRITE_GAME = 1;

	/** ゲーム名入力欄 */
	private EditText _gameNameEdt;

	/** 保存ボタン */
	private Button _saveBtn;

	/** オプション情報 */
	private SaveAsOptions _opts;

	/////////////////////////////////////////////////////////////
	// callback
	
	private final TextWatcher _gameNameWatcher = new TextWatcher() {
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
		// Runs after every edit, including setText from a list tap, so the save button always
		// matches the current text.
		@Override public void afterTextChanged(Editable s) { updateSaveBtn(); }
	};

	/////////////////////////////////////////////////////////////
	// onXxxx

	/**
	 * 再作成時以外はゲーム名入力欄にフォーカスし，カーソルを末尾に置く．
	 */
	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Focus and cursor placement happen only on first creation; setSelection at the text
		// length puts the cursor after an initial name, e.g. at index 5 for a five-character name.
		if (savedInstanceState == null) {
			if (_gameNameEdt != null) {
				_gameNameEdt.requestFocus();
				_gameNameEdt.setSelection(_gameNameEdt.getText().length());
			}
		}

		// Needed because the initial text is set in onCreateView before the watcher is attached,
		// so the watcher never saw it.
		updateSaveBtn();
	}

	/**
	 * このフラグメント作成時
	 */
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Activity activity = getActivity();
		Intent intent = activity.getIntent();
		Bundle args;

		// The "opts" bundle read on recreation is the one written by onSaveInstanceState below.
		if (savedInstanceState == null) {
			// 新規作成
			args = intent.getBundleExtra("options");
		} else {
			// 再作成
			args = savedInstanceState.getBundle("opts");
		}
		
		_opts = SaveAsOptions.getFromBundle(args);
	}

	/**
	 * Viewの作成．
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = super.onCreateView(inflater, container, savedInstanceState);

		_gameNameEdt = Views.findViewById(v, R.id.save_as_gameNameEdt);
		// The text is set before addTextChangedListener, so this initial value does not trigger
		// updateSaveBtn; onActivityCreated covers that.
		if (_opts.getInitGameName() != null) {
			_gameNameEdt.setText(_opts.getInitGameName());
		}
		_gameNameEdt.addTextChangedListener(_gameNameWatcher);

		_saveBtn = Views.findViewById(v, R.id.save_as_saveBtn);
		_saveBtn.setOnClickListener(this :: onSaveBtnClick);

		return v;
	}

	/**
	 * ダイヤログボックスとの終了時処理
	 * 
	 * @param requestId リクエストID．ここでは上書き確認のみ．
	 * @param result 結果
	 * @param args 引数
	 */
	@Override public void onFinishDlg(int requestId, AoBaseDlgFgmt.Result result, Bundle args)
	{
		// Only the overwrite-confirmation id is handled; results for any other request id are
		// ignored.
		switch (requestId) {
		case DBX_CONFIRM_OVERWRITE_GAME:			// 上書き確認
			onFinishConfirmOverwriteGameDbx(result, args);
			break;
		}
	}
	
	/**
	 * List Viewクリック時．選択したアイテムをテキストエディタにセットするだけ．
	 */
	@Override protected boolean onListViewItemClick(int position)
	{
		// Item.toString returns the game name, so this copies the tapped row's name into the
		// field, and the watcher then re-enables the save button.
		String gameName = _adapter.getItem(position).toString();
		_gameNameEdt.setText(gameName);
		
		return true;
	}
	
	// 画面回転対策
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// The options go in a nested bundle under "opts" so onCreate can rebuild them after a
		// rotation without the intent.
		Bundle args = new Bundle();
		_opts.putToBundle(args);
		outState.putBundle("opts", args);		
	}

	/////////////////////////////////////////////////////////////
	// abst

	@Override protected GameListAdapter createGameNameListAdapter(Bundle savedInstanceState)
	{
		List<String> gameNameList = GameMgr.makeGameNameList();
		String excludeGameName = _opts.getExcludeGameName();
		// List.remove(Object) removes only the first equal entry; no removal is tried when
		// CharSeqUtils.isEmpty reports the name empty.
		if (!CharSeqUtils.isEmpty(excludeGameName)) {
			gameNameList.remove(excludeGameName);
		}
		sortGameNameList(gameNameList, false);

		// Every row is an Item from gameNameListToItemList, which is what lets updateRowView cast
		// rows to this file's Item.
		return new GameListAdapter(getActivity(), gameNameListToItemList(gameNameList));
	}
	
	@Override protected int getLayoutResourceId()
	{
		return R.layout.save_as_fgmt;
	}

	

	/////////////////////////////////////////////////////////////
	// private

	/**
	 * ゲーム名の一覧をアイテムの一覧に変換する．
	 * 
	 * @param gameNames ゲーム名の一覧
	 * @return アイテムの一覧
	 */
	private List<GameListFgmt.Item> gameNameListToItemList(List<String> gameNames)
	{
		List<GameListFgmt.Item> items = new ArrayList<>();
		for (String gameName : gameNames) {
			items.add(new Item(gameName));
		}
		return items;
	}

	/**
	 * 上書き確認ダイアログの終了時処理
	 * 
	 * @param result
	 * @param args
	 */
	private void onFinishConfirmOverwriteGameDbx(AoBaseDlgFgmt.Result result, Bundle args)
	{
		// The OK/Cancel dialog reports OK as positive.
		DialogBoxFgmt.Result res = (DialogBoxFgmt.Result) result.cast();
		boolean yes = res.isPositive();
		
		// On cancel nothing happens and the screen stays open for editing.
		if (yes) {						// 上書き保存
			// The name comes back from the dialog's args rather than the edit field, so it is the
			// exact name the user confirmed.
			returnResult(args.getString("gameName"));
		}
	}
	
	/**
	 * 保存ボタン押下時
	 * - 同名のゲームがあれば上書きを確認し，なければゲーム名を返して画面を閉じる．
	 * 
	 * @param v
	 */
	private void onSaveBtnClick(View v)
	{
		String gameName = _gameNameEdt.getText().toString();
		// Trimming comes first, so "  abc " is checked, looked up and saved as "abc".
		gameName = gameName.trim();

		// ゲーム名に使えない文字のチェック
		if (GameMgr.containsGameNameReservedChar(gameName)) {
			// After the error dialog the method returns and the screen stays open.
			DialogBox1Fgmt.showError(this, getString(R.string.characters_below_cannot_be_used_in_game_name) + "\n\"'*/:<>?\\|", null);
			return;
		}

		// A new name is returned at once; an existing name goes through the confirmation dialog
		// instead.
		if (!GameMgr.existsGame(gameName)) {			// 同名ファイルなし
			returnResult(gameName);
		} else {
			String message = getString(R.string.confirm_overwrite_game, gameName);

			Bundle args = new Bundle();
			// The name travels in the dialog args so onFinishConfirmOverwriteGameDbx gets it back
			// with the result.
			args.putString("gameName", gameName);

			DialogBox2Fgmt.showOkCancel(this, DBX_CONFIRM_OVERWRITE_GAME, args, message);
		}
	}

	/**
	 * 呼び出し元に制御を返す．
	 * 
	 * @param gameName ゲーム名．null の場合は結果を設定せずに終了する．
	 */
	private void returnResult(String gameName)
	{
		Activity activity = getActivity();
		
		// With a null name the activity finishes without setting a result.
		if (gameName != null) {			// 保存して終了．
			Intent intent = new Intent();
			intent.putExtra("gameName", gameName);
			
			activity.setResult(Activity.RESULT_OK, intent);			
		}

		activity.finish();
	}
	
	/**
	 * ゲーム名から保存ボタンの有効状態を更新．
	 */
	private void updateSaveBtn()
	{
		// Returns until onCreateView has bound both views.
		if (_gameNameEdt == null){
			return;
		} else if (_saveBtn == null) {
			return;
		}

		String gameName = _gameNameEdt.getText().toString();
		gameName = gameName.trim();

		// A whitespace-only entry such as "   " trims to length 0, so the button stays disabled.
		_saveBtn.setEnabled(gameName.length() > 0);
	}
	
	/**
	 * Holds only a game name; toString returns it for both list taps and row binding.
	 */
	private static class Item extends GameListFgmt.Item
	{
		String gameName;

		Item(String gameName)
		{
			this.gameName = gameName;
		}

		@Override
		public String toString()
		{
			return gameName;
		}
	}

	
	/**
	 * Inflates save_as_row rows and keeps each row's TextView in a ViewHolder tag, so
	 * updateRowView does not look it up again.
	 */
	private static class GameListAdapter extends GameListFgmt.GameListAdapter
	{
		private static class ViewHolder
		{
			TextView gameNameTxv;

			ViewHolder(TextView gameNameTxv)
			{
				super();
				this.gameNameTxv = gameNameTxv;
			}
		}

		GameListAdapter(Context context, List<GameListFgmt.Item> items)
		{
			super(context, items);
		}

		@Override protected View createRowView(ViewGroup parent)
		{
			View row = _inflater.inflate(R.layout.save_as_row, parent, false);

			TextView gameNameTxv = Views.findViewById(row, R.id.save_as_row_gameNameTxv);

			row.setTag(new GameListAdapter.ViewHolder(gameNameTxv));

			return row;
		}		

		@Override protected void updateRowView(View row, int position)
		{
			GameListAdapter.ViewHolder vh = (GameListAdapter.ViewHolder) row.getTag();

			Item item = (Item) getItem(position);
			String gameName = item.toString();

			vh.gameNameTxv.setText(gameName);
		}
	}
}
