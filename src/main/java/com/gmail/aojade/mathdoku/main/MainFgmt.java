/*
 * Runs the start screen of a grid puzzle game, where two spinners pick a grid size from 3 to 9 and
 * a difficulty that depends on that size, and a button starts a game. Sizes below 8 are generated
 * by a background GenerateTask. Sizes 8 and up come from a puzzle stock, which is installed or
 * updated first by a StockUpdateTask when StockMgr asks for it. Both tasks share one progress
 * dialog, keyed by request code 1 or 2, and their listeners lock and unlock most inputs and then
 * open PlayActivity with the puzzle as JSON. The chosen size and difficulty are kept in a JSON
 * profile, and the difficulty list is kept in a bundle, so both survive the fragment being
 * rebuilt.
 */
package com.gmail.aojade.mathdoku.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.gmail.aojade.android.androidx.dialog.AoBaseDlgFgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBox1Fgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBox2Fgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBoxFgmt;
import com.gmail.aojade.android.androidx.util.AppCompatUIUtils;
import com.gmail.aojade.android.dialog.DelayProgressDlg;
import com.gmail.aojade.android.iconfont.ActionIconFontDrawable;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.async.Job;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.gamemgr.GameAndName;
import com.gmail.aojade.mathdoku.gamemgr.GameMgr;
import com.gmail.aojade.mathdoku.gamemgr.SavedGamesActivity;
import com.gmail.aojade.mathdoku.generate.GenerateParams;
import com.gmail.aojade.mathdoku.generate.GenerateTask;
import com.gmail.aojade.mathdoku.play.PlayActivity;
import com.gmail.aojade.mathdoku.pref.MyPreferenceActivity;
import com.gmail.aojade.mathdoku.puzzle.Cfg;
import com.gmail.aojade.mathdoku.puzzle.PuzzleAndSolution;
import com.gmail.aojade.mathdoku.puzzle.PuzzleValidationException;
import com.gmail.aojade.mathdoku.rules.RulesDlgFgmt;
import com.gmail.aojade.mathdoku.stock.Stock;
import com.gmail.aojade.mathdoku.stock.StockInfoDbxFgmt;
import com.gmail.aojade.mathdoku.stock.StockMgr;
import com.gmail.aojade.mathdoku.stock.StockUpdateParams;
import com.gmail.aojade.mathdoku.stock.StockUpdateTask;
import com.gmail.aojade.mathdoku.ui.activity.MyAppCompatActivity;
import com.gmail.aojade.mathdoku.ui.fragment.MyFragment;
import com.gmail.aojade.mathdoku.ump.UmpConsentInfo;
import com.gmail.aojade.mathdoku.util.BaseProf;
import com.gmail.aojade.mathdoku.util.DifficultyUtils;
import com.gmail.aojade.mathdoku.util.DimensionUtils;
import com.gmail.aojade.mathdoku.util.ElapsedTime;
import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.IntList;
import com.gmail.aojade.util.ListUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the dialogs it shows with itself as target; onFinishDlg receives their
 * results, keyed by request code.
 */
public class MainFgmt extends MyFragment implements AoBaseDlgFgmt.DlgListener {

    /**
     * Its difficulty list is the same List object that _difficultiesAdapter was built over, so
     * changing it in place changes what the difficulty spinner shows.
     */
    private State _st;
    private Spinner _dimensionsSpn;
    private Spinner _difficultiesSpn;
    private TextView _nameLabelTxv;
    private TextView _lastGameNameTxv;
    private Button _resumeLastGameBtn;

    /**
     * Both adapters have notifyOnChange turned off, so any change to their lists needs an explicit
     * notifyDataSetChanged.
     */
    private ArrayAdapter _dimensionsAdapter;
    private ArrayAdapter _difficultiesAdapter;

    /**
     * Shared by both background tasks; the request code passed to schedule or show (1 for
     * generation, 2 for stock) is what onProgDlgCancel receives.
     */
    private DelayProgressDlg _progDlg;
    /**
     * Non-null only while a generation runs: set in generatePuzzle and cleared in
     * onGenerateTaskJobDone; onResume and onProgDlgCancel test it.
     */
    private GenerateTask _generateTask;
    /**
     * Non-null only while a stock install or update runs, following the same set-and-clear pattern
     * as _generateTask.
     */
    private StockUpdateTask _stockUpdateTask;
    private NewGameProf _profNewGame;

    /**
     * Holds UI state that has no view of its own to save it; it is written under the "state" key
     * in onSaveInstanceState and read back in onCreate.
     */
    private static class State {
        ArrayList difficultyUiStringList;

        void restoreFromBundle(Bundle savedInstanceState) {
            this.difficultyUiStringList = savedInstanceState.getStringArrayList("difficultyUiStringList");
        }

        void saveToBundle(Bundle outState) {
            outState.putStringArrayList("difficultyUiStringList", this.difficultyUiStringList);
        }
    } // class State

    /**
     * Stores the last chosen size and difficulty as numbers in new_game.json through BaseProf; a
     * fresh profile starts at size 3, difficulty 1.
     */
    private static class NewGameProf extends BaseProf {
        private static final String FILE_NAME = "new_game.json";

        int selectedDimension;
        int selectedDifficulty;

        static NewGameProf load() {
            return BaseProf.load(FILE_NAME, NewGameProf.class);
        }

        void save() {
            save(FILE_NAME);
        }

        @Override
        protected void setDefaults() {
            this.selectedDimension = 3;
            this.selectedDifficulty = 1;
        }

        @Override
        public String toJson() {
            return toJson(this, NewGameProf.class);
        }
    }

    /**
     * Selects the spinner entries for the stored size and difficulty. The dimension listener is
     * detached because onCreate already built the difficulty list for the stored size, so
     * rebuilding it would be redundant.
     */
    private void applyProf() {
        // 次元のスピナー
        String dimensionUiString = DimensionUtils.getUIString(_profNewGame.selectedDimension);
        // It is -1 when the stored string is not among the entries, and the spinner then keeps its
        // default.
        int position = _dimensionsAdapter.getPosition(dimensionUiString);
        if (position >= 0) {
            // _dimensionsSpn.setSelectionで_onDimensionSpnItemSelectedLsnrが発火しないように一時解除する
            _dimensionsSpn.setOnItemSelectedListener(null);
            try {
                _dimensionsSpn.setSelection(position);
            } finally {
                _dimensionsSpn.setOnItemSelectedListener(_onDimensionSpnItemSelectedLsnr);
            }
        }

        // 難易度のスピナー
        String difficultyUiString = DifficultyUtils.getUIString(_profNewGame.selectedDifficulty);
        // No listener is attached to the difficulty spinner, so its selection can be set directly.
        position = _difficultiesAdapter.getPosition(difficultyUiString);
        if (position >= 0) {
            _difficultiesSpn.setSelection(position);
        }
    }

    /**
     * The progress dialog needs the host Activity, so it is built here and built again whenever a
     * new Activity hosts this retained fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 進捗ダイアログ
        _progDlg = new DelayProgressDlg(getActivity());
        _progDlg.setCancelable(true);
        _progDlg.setShowCancelButton(true);
        _progDlg.setOnCancelListener(this::onProgDlgCancel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, including running task fields, when the Activity is
        // recreated for a configuration change.
        setRetainInstance(true);

        // プロファイルの読み込み
        _profNewGame = NewGameProf.load();

        // UIの状態
        _st = new State();
        // On a fresh start, the difficulty list is derived from the stored size so that it matches
        // what applyProf will select, and consent info is fetched only once.
        if (savedInstanceState == null) {
            _st.difficultyUiStringList = getDifficultyUiStringList(_profNewGame.selectedDimension);
            // UMPコンセント情報を取得
            UmpConsentInfo.initialize(getActivity());
        } else {
            Bundle bndl = savedInstanceState.getBundle("state");
            _st.restoreFromBundle(bndl);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Replaces the cog and question item icons with font glyphs drawn in the toolbar title
        // colour, and puts the app name into the about item's title.
        inflater.inflate(R.menu.main_fgmt_opts, menu);

        FragmentActivity a = getActivity();
        int iconColor = AppCompatUIUtils.getToolbarTitleColor(a, R.attr.myToolbarStyle);
        Typeface font = ResourcesCompat.getFont(a, com.gmail.aojade.R.font.ao_fontawesome_subset);

        ActionIconFontDrawable cog = new ActionIconFontDrawable(a, font, getString(com.gmail.aojade.R.string.ao_ifc_fa_cog), iconColor);
        menu.findItem(R.id.main_fgmt_opts_preferences).setIcon(cog);

        ActionIconFontDrawable question = new ActionIconFontDrawable(a, font, getString(com.gmail.aojade.R.string.ao_ifc_fa_question), iconColor);
        menu.findItem(R.id.main_fgmt_opts_mathdoku_rules).setIcon(question);

        menu.findItem(R.id.main_fgmt_opts_about_app).setTitle(makeAboutAppString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fgmt, container, false);

        // "new puzzle"欄
        // 次元のスピナー
        List dimensionUiStringList = getDimensionUiStringList();
        // Seven entries, sizes 3 to 9 in order, so a spinner position plus 3 gives the size.
        _dimensionsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item_medium, dimensionUiStringList);
        _dimensionsAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item_medium);
        _dimensionsAdapter.setNotifyOnChange(false);
        _dimensionsSpn = Views.findViewById(v, R.id.main_fgmt_dimensionsSpn);
        _dimensionsSpn.setAdapter(_dimensionsAdapter);
        // Only the size spinner has a listener, because a size change must rebuild the difficulty
        // list; difficulty is read on demand by getDifficulty.
        _dimensionsSpn.setOnItemSelectedListener(_onDimensionSpnItemSelectedLsnr);

        // 難易度のスピナー
        _difficultiesAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item_medium, _st.difficultyUiStringList);
        _difficultiesAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item_medium);
        _difficultiesAdapter.setNotifyOnChange(false);
        _difficultiesSpn = Views.findViewById(v, R.id.main_fgmt_difficultiesSpn);
        _difficultiesSpn.setAdapter(_difficultiesAdapter);

        // "start a new game"ボタン
        Button btn1 = Views.findViewById(v, R.id.main_fgmt_startNewGameBtn);
        btn1.setOnClickListener(this::onStartNewGameBtnClick);

        // "last game"欄
        _nameLabelTxv = Views.findViewById(v, R.id.main_fgmt_nameLabelTxv);
        _lastGameNameTxv = Views.findViewById(v, R.id.main_fgmt_lastGameNameTxv);
        _resumeLastGameBtn = Views.findViewById(v, R.id.main_fgmt_resumeLastGameBtn);
        _resumeLastGameBtn.setOnClickListener(this::onResumeLastGameBtnClick);

        // "select a saved game to play"ボタン
        Button btn = Views.findViewById(v, R.id.main_fgmt_viewSavedGamesBtn);
        btn.setOnClickListener(this::onViewSavedGamesBtnClick);

        return v;
    }

    @Override
    public void onFinishDlg(int requestCode, AoBaseDlgFgmt.Result result, Bundle extras) {
        // Code 1 comes from showAboutApp's Params(1), and code 2 from showPuzzleOutOfStockDbx.
        switch (requestCode) {
        case 2:
            // 在庫がなくなった
            onFinishPuzzleOutOfStockDbx(result);
            break;
        case 1:
            // about appダイアログ
            onFinishAboutAppDbx(result);
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.main_fgmt_opts_preferences) {
            Intent intent = new Intent(getActivity(), MyPreferenceActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.main_fgmt_opts_mathdoku_rules) {
            showRules();
            return true;
        } else if (id == R.id.main_fgmt_opts_puzzle_stock_info) {
            showPuzzleStockInfo();
            return true;
        } else if (id == R.id.main_fgmt_opts_about_app) {
            showAboutApp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog is dismissed even while a task is running; onResume shows it again if the task
     * has not finished.
     */
    @Override
    public void onPause() {
        // 進行状態ダイアログが表示中である場合でもdismissする
        _progDlg.dismiss();

        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Stock info is offered only after the stock has been set up.
        menu.findItem(R.id.main_fgmt_opts_puzzle_stock_info).setEnabled(StockMgr.isStockSetUp());
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a task is still running and its dialog is not pending a delayed show, the dialog is
        // shown again at once with that task's request code.
        if (_generateTask != null && ! _progDlg.isScheduled()) {
            _progDlg.show(1);
        }
        if (_stockUpdateTask != null && ! _progDlg.isScheduled()) {
            _progDlg.show(2);
        }

        // Runs on every resume, so the last-game section follows changes made while another
        // activity was in front.
        updateLastGame();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Writes the current spinner choices to the profile file in addition to the bundle.
        saveProf();

        Bundle bndl = new Bundle();
        _st.saveToBundle(bndl);
        savedInstanceState.putBundle("state", bndl);
    }

    @Override
    public void onStop() {
        // Tasks are cancelled only when the Activity is really finishing; on a configuration
        // change they keep running inside the retained fragment.
        if (getActivity().isFinishing()) {
            // タスクのキャンセル
            if (_generateTask != null) {
                _generateTask.cancel();
            }
            if (_stockUpdateTask != null) {
                _stockUpdateTask.cancel();
            }
            // プロファイルの保存
            saveProf();
        }

        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only a fresh start applies the profile; after a restore, the spinners bring back their
        // own selections from the saved view state.
        if (savedInstanceState == null) {
            applyProf();
        } else {
            // 復元の必要はない
        }
    }

    /**
     * Forwards task callbacks to this fragment's handler methods; the stock listener below follows
     * the same pattern.
     */
    private final GenerateTask.DefaultTaskListener _generateTaskLsnr = new GenerateTask.DefaultTaskListener() {
        @Override
        public void onJobDone(Job job) {
            onGenerateTaskJobDone(job);
        }

        @Override
        public void onProgressUpdate(Job job) {
            onGenerateTaskProgressUpdate(job);
        }
    }; // _generateTaskLsnr

    private final StockUpdateTask.DefaultTaskListener _stockUpdateTaskLsnr = new StockUpdateTask.DefaultTaskListener() {
        @Override
        public void onJobDone(Job job) {
            onStockUpdateTaskJobDone(job);
        }

        @Override
        public void onProgressUpdate(Job job) {
            onStockUpdateTaskProgressUpdate(job);
        }
    }; // _stockUpdateTaskLsnr

    /**
     * Temporarily removed and reattached by applyProf.
     */
    private final AdapterView.OnItemSelectedListener _onDimensionSpnItemSelectedLsnr = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int position, long id) {
            onDimensionsSpnItemSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // nothing to do
        }
    }; // _onDimensionSpnItemSelectedLsnr

    /**
     * Maps each difficulty number that Cfg allows for the given size to its UI string, keeping
     * Cfg's order. It returns a new list that is not tied to any adapter.
     */
    private ArrayList getDifficultyUiStringList(int dimension) {
        IntList difficulties = Cfg.getDifficultyList(dimension);
        ArrayList difficultyUiStringList = new ArrayList();
        for (int i = 0, n = difficulties.size(); i < n; i ++) {
            String uistr = DifficultyUtils.getUIString(difficulties.get(i));
            difficultyUiStringList.add(uistr);
        }

        return difficultyUiStringList;
    }

    /**
     * Converts the selected display string back to a difficulty number; the size spinner uses the
     * same scheme in getDimension.
     */
    private int getDifficulty() {
        String difficultyUiString = _difficultiesSpn.getSelectedItem().toString();
        return DifficultyUtils.uiStringToDifficulty(difficultyUiString);
    }

    private List getDimensionUiStringList() {
        List list = new ArrayList();
        for (int dimension = 3; dimension <= 9; dimension ++) {
            String uistr = DimensionUtils.getUIString(dimension);
            list.add(uistr);
        }
        return list;
    }

    private int getDimension() {
        String dimensionUiString = _dimensionsSpn.getSelectedItem().toString();
        return DimensionUtils.uiStringToDimension(dimensionUiString);
    }

    private void generatePuzzle(int dimension, int difficulty) {
        // パズル生成スレッドの生成・起動
        _generateTask = new GenerateTask();
        _generateTask.addTaskListener(_generateTaskLsnr);
        // The current time goes into the params as the start time; onGenerateTaskProgressUpdate
        // reads it back with getStartedAt to show elapsed time.
        Job job = GenerateTask.newJob(new GenerateParams(dimension, difficulty, System.currentTimeMillis()));
        _generateTask.execute(job);

        // 進行状態ダイアログの表示
        _progDlg.setMessage(getString(R.string.generating_puzzle));
        // Request code 1 ties the dialog's cancel button to the generation task.
        _progDlg.schedule(1, 500L);

        // UI入力不可にする
        setMostInputsDisabled(true);
    }

    /**
     * 保存されている「最後のゲーム」を読み込む。
     *
     * @return 「最後のゲーム」と名前を含むオブジェクトを返す。
     *         読み込みに失敗した場合はnullを返す。
     */
    private GameAndName loadLastGame() {
        try {
            // 保存されているゲームの読み込み
            return GameMgr.loadLastGame();
        } catch (IOException e) {
            // The failure is logged and shown as a toast here, so callers only have to check for
            // null.
            AoLog.e(e.toString());
            Toast.makeText(getActivity(), R.string.failed_to_read_game, Toast.LENGTH_LONG).show();
        } catch (PuzzleValidationException e) {
            // パズルのバリデーションで問題が発生
            AoLog.e(e.toString());
            Toast.makeText(getActivity(), R.string.failed_to_validate_puzzle, Toast.LENGTH_LONG).show();
        }
        return null;
    }

    private String makeAboutAppString() {
        String appName = getString(R.string.app_name);
        return getString(R.string.about_app, appName);
    }

    /**
     * Rebuilds the difficulty list for the new size while keeping the chosen difficulty if the new
     * size allows it. For example, if the old selection is not in the new list, indexOf gives -1
     * and the first entry is selected; if it is in the new list at index 1, index 1 is kept.
     */
    private void onDimensionsSpnItemSelected(int position) {
        // 次元
        String selectedDimensionUiString = (String) _dimensionsAdapter.getItem(position);
        int dimension = DimensionUtils.uiStringToDimension(selectedDimensionUiString);

        // 難易度のリスト
        List newDifficultyUiStringList = getDifficultyUiStringList(dimension);

        // 現在選択されている難易度が新しいアイテム群に位置すれば選択位置を維持し、でなければ先頭を選択
        Object selectedItem = _difficultiesSpn.getSelectedItem();
        // The selected item is null when the difficulty adapter has no entries.
        String selectedDifficultyUiString = (selectedItem == null) ? null: selectedItem.toString();
        int selectedDifficultyPos = newDifficultyUiStringList.indexOf(selectedDifficultyUiString);
        if (selectedDifficultyPos < 0) { selectedDifficultyPos = 0; }

        // アイテム群が変更されていれば、きりかえて通知
        if (! ListUtils.equalLists(_st.difficultyUiStringList, newDifficultyUiStringList)) {
            _st.difficultyUiStringList.clear();
            _st.difficultyUiStringList.addAll(newDifficultyUiStringList);
            _difficultiesAdapter.notifyDataSetChanged();
        }

        // 選択位置を決定
        _difficultiesSpn.setSelection(selectedDifficultyPos);
    }

    private void onFinishAboutAppDbx(AoBaseDlgFgmt.Result baseResult) {
        DialogBoxFgmt.Result result = baseResult.cast();
        if (result.which < 0) { return; } // キャンセルされた

        // credits画面を開く
        Handler h = new Handler();
        h.post(this::showCreadits);
    }

    /**
     * Runs when the user agrees to play anyway although no unplayed puzzle is left. It takes the
     * stock's next item, which is already marked played, and starts it.
     */
    private void onFinishPuzzleOutOfStockDbx(AoBaseDlgFgmt.Result baseResult) {
        DialogBoxFgmt.Result result = baseResult.cast();
        if (! result.isPositive()) { return; } // キャンセルされた

        // 在庫からパズルを取り出して新規に開始
        int dimension = getDimension();
        int difficulty = getDifficulty();
        Stock stock = null;
        try {
            stock = StockMgr.getStock(dimension, difficulty);
        } catch (IOException e) {
            DialogBox1Fgmt.showError(this, getString(R.string.puzzle_stock_error), e.getMessage());
            return;
        }
        Stock.Item stockItem = stock.getNextItem();

        // ゲームの再生を開始
        playStockPuzzle(stock, stockItem);
    }

    /**
     * The UI is unlocked, the dialog dismissed and the task cleared before the cancel check, so
     * both a cancel and a completion leave the screen usable, and onResume will not show the
     * dialog again.
     */
    private void onGenerateTaskJobDone(Job job) {
        // UI入力可能に戻す
        setMostInputsDisabled(false);

        // 進行状態ダイアログの削除
        _progDlg.dismiss();

        // タスクの削除
        _generateTask = null;

        // キャンセルされた
        if (job.isCanceled()) {
            return;
        }

        // ゲームの再生を開始
        PuzzleAndSolution ps = ((GenerateParams)job.getParams()).getResult();
        startPlayActivity(ps);
    }

    /**
     * Builds a progress message from the attempt number as an ordinal and, for sizes 8 and up, the
     * elapsed whole seconds. For example, 2499 ms becomes 2.499, which rounds to 2 s, and 2500 ms
     * rounds to 3 s.
     */
    private void onGenerateTaskProgressUpdate(Job job) {

        // 進行状態ダイアログの情報更新
        if (_progDlg == null) {
            return;
        }

        Job.Progress progress = job.getProgress();
        long nthTry = progress.getCurrent();

        StringBuilder msg = new StringBuilder();
        msg.append(getString(R.string.generating_puzzle));
        msg.append("\n");
        msg.append(getString(R.string.n_th_try, OrdinalNumberString.get((int) nthTry)));

        GenerateParams params = (GenerateParams) job.getParams();
        if (params.getDimension() >= 8) {
            // 次元８以上では経過時間を表示する
            long elapsedMsec = System.currentTimeMillis() - params.getStartedAt();
            long elapsedSec = Math.round(elapsedMsec / 1000.0);
            ElapsedTime et = new ElapsedTime(elapsedSec);
            msg.append("\n");
            msg.append(getString(R.string.elapsed_time, et.toString()));
        }
        _progDlg.setMessage(msg.toString());
    }

    /**
     * A null task means the job has already finished, so a late cancel does nothing.
     */
    private void onProgDlgCancel(int requestCode) {
        switch (requestCode) {
            case 1:
                if (_generateTask == null) {
                    return;
                }
                _generateTask.cancel();
                break;
            case 2:
                if (_stockUpdateTask == null) {
                    return;
                }
                _stockUpdateTask.cancel();
                break;
        }
    }

    /**
     * A null result means loadLastGame has already shown an error toast.
     */
    private void onResumeLastGameBtnClick(View v) {

        GameAndName gan = loadLastGame();
        if (gan == null) {
            return;
        }

        // ゲームの再開を開始
        startPlayActivityWithGame(gan);
    }

    /**
     * Sizes below 8 are generated. For larger sizes the stock is installed if missing, or updated
     * if an update is available, before any puzzle is taken; in both cases
     * onStockUpdateTaskJobDone picks and starts the puzzle once the task ends.
     */
    private void onStartNewGameBtnClick(View v) {

        int dimension = getDimension();
        int difficulty = getDifficulty();
        if (dimension < 8) {
            // 次元８未満で問題自動生成
            generatePuzzle(dimension, difficulty);
            return;
        }

        // 次元８以上はストックを使用

        // ストックが未設定では、即時設定
        if (! StockMgr.isStockSetUp()) {
            updateStock(true);
            return;
        }

        // ストックが更新可能であれば更新する
        if (StockMgr.canUpdateStock()) {
            updateStock(false);
            return;
        }

        // 次元と難易度のストックからパズルを取り出して新規に開始
        Stock stock = null;
        try {
            stock = StockMgr.getStock(dimension, difficulty);
        } catch (IOException e) {
            DialogBox1Fgmt.showError(this, getString(R.string.puzzle_stock_error), e.getMessage());
            return;
        }
        // A missing stock for this size and difficulty is reported with no detail text.
        if (stock == null) {
            DialogBox1Fgmt.showError(this, getString(R.string.puzzle_stock_error), null);
            return;
        }
        Stock.Item stockItem = stock.getNextItem();

        if (stockItem.isPlayed()) {
            // すでに使用済みのパズルしか残っていない
            showPuzzleOutOfStockDbx();
            return;
        }

        // ゲームの再生を開始
        playStockPuzzle(stock, stockItem);
    }

    /**
     * Clean-up follows the same order as onGenerateTaskJobDone. Errors pick an install or update
     * wording from isInstalling. On success, the stock for the current spinner choices is opened
     * and its next item is started right away.
     */
    private void onStockUpdateTaskJobDone(Job job) {
        // UI入力可能に戻す
        setMostInputsDisabled(false);

        // 進行状態ダイアログの削除
        _progDlg.dismiss();

        // タスクの削除
        _stockUpdateTask = null;

        // キャンセルされた
        if (job.isCanceled()) {
            return;
        }

        StockUpdateParams params = (StockUpdateParams) job.getParams();

        // エラーが発生した
        String errmsg = params.getErrorMessage();
        if (errmsg != null) {
            int resid = params.isInstalling() ? R.string.failed_to_set_up_puzzle_stock : R.string.failed_to_update_puzzle_stock;
            DialogBox1Fgmt.showError(this, getString(resid), errmsg);
            return;
        }

        // 次元と難易度のストックからパズルを取り出す
        Stock stock = null;
        try {
            stock = StockMgr.getStock(getDimension(), getDifficulty());
        } catch (IOException e) {
            AoLog.e(e.toString());
            DialogBox1Fgmt.showError(this, getString(R.string.puzzle_stock_error), e.getMessage());
            return;
        }

        // 完了のメッセージを通知
        int resid = params.isInstalling() ? R.string.puzzle_stock_installed : R.string.puzzle_stock_updated;
        Toast.makeText(getActivity(), resid, Toast.LENGTH_LONG).show();

        // ゲームの再生を開始
        Stock.Item stockItem = stock.getNextItem();
        playStockPuzzle(stock, stockItem);
    }

    /**
     * Shows the install or update text followed by the job's percent string and a "%" sign.
     */
    private void onStockUpdateTaskProgressUpdate(Job job) {

        // 進行状態ダイアログの情報更新

        StockUpdateParams params = (StockUpdateParams)job.getParams();
        StringBuilder msg = new StringBuilder();
        int resid = params.isInstalling() ? R.string.installing_puzzle_stock_dots : R.string.updating_puzzle_stock_dots;
        msg.append(getString(resid));
        String percentStr = job.getProgress().getPercentString();
        msg.append(percentStr);
        msg.append("%");
        _progDlg.setMessage(msg.toString());
    }

    private void onViewSavedGamesBtnClick(View v) {
        // [select a saved game to play][入力・表示]画面を開く
        Intent intent = new Intent(getActivity(), SavedGamesActivity.class);
        startActivity(intent);
    }

    /**
     * The puzzle is read before the item is marked played, so a read failure leaves the stock
     * unchanged. If saving the stock fails, no game starts.
     */
    private void playStockPuzzle(Stock stock, Stock.Item stockItem) {
        // パズル読み込み
        PuzzleAndSolution ps = null;
        try {
            ps = stock.readPuzzleAndSolution(stockItem);
        } catch (IOException e) {
            AoLog.e(e.toString());
            DialogBox1Fgmt.showError(this, getString(R.string.failed_to_read_puzzle), e.getMessage());
            return;
        }

        // 再生済みにする
        stockItem.setPlayed(true);
        try {
            StockMgr.saveStock(stock);
        } catch (IOException e) {
            AoLog.e(e.toString());
            DialogBox1Fgmt.showError(this, getString(R.string.puzzle_stock_error), e.getMessage());
            return;
        }

        // ゲームの再生を開始
        startPlayActivity(ps);
    }

    /**
     * Converts the selected display strings back to numbers and writes the profile. Both spinners
     * must exist and have a selection when this runs.
     */
    private void saveProf() {
        // 次元
        String dimensionUiString = _dimensionsSpn.getSelectedItem().toString();
        _profNewGame.selectedDimension = DimensionUtils.uiStringToDimension(dimensionUiString);

        // 難易度
        String difficultyUiString = _difficultiesSpn.getSelectedItem().toString();
        _profNewGame.selectedDifficulty = DifficultyUtils.uiStringToDifficulty(difficultyUiString);

        // 保存
        _profNewGame.save();
    }

    /**
     * Expects the host to be a MyAppCompatActivity; the lock covers the whole activity, not only
     * this fragment.
     */
    private void setMostInputsDisabled(boolean value) {
        MyAppCompatActivity a = (MyAppCompatActivity) getActivity();
        a.setMostInputsDisabled(value);
    }

    private void showAboutApp() {
        AboutAppDbxFgmt fgmt = AboutAppDbxFgmt.newInstance(new AboutAppDbxFgmt.Params(1));
        fgmt.show(this);
    }

    private void showCreadits() {
        CreditsDbxFgmt fgmt = CreditsDbxFgmt.newInstance();
        fgmt.show(this);
    }

    /**
     * The message quotes the size and difficulty exactly as the spinners display them.
     */
    private void showPuzzleOutOfStockDbx() {
        String dimensionStr = _dimensionsSpn.getSelectedItem().toString();
        String difficultyStr = _difficultiesSpn.getSelectedItem().toString();
        String msg = getString(R.string.no_unplayed_puzzles_in_stock, dimensionStr, difficultyStr);
        DialogBox2Fgmt.showOkCancel(this, 2, null, R.string.puzzle_out_of_stock, msg);
    }

    private void showPuzzleStockInfo() {
        StockInfoDbxFgmt fgmt = StockInfoDbxFgmt.newInstance();
        fgmt.show(this);
    }

    private void showRules() {
        // 対象のフラグメント
        RulesDlgFgmt fgmt = RulesDlgFgmt.newInstance();
        fgmt.show(this);
    }

    private void startPlayActivity(PuzzleAndSolution ps) {
        // ゲームの再生を開始
        Intent intent = new Intent(getActivity(), PlayActivity.class);
        // PlayActivity receives the new puzzle as JSON under the "PUZZLE_AND_SOLUTION" key, while
        // a resumed game instead uses the "GAME" and "GAME_NAME" keys.
        intent.putExtra("PUZZLE_AND_SOLUTION", ps.toJson());
        startActivity(intent);
    }

    private void startPlayActivityWithGame(GameAndName gan) {
        // ゲームの再生を再開
        Intent intent = new Intent(getActivity(), PlayActivity.class);
        intent.putExtra("GAME", gan.game.toJson());
        intent.putExtra("GAME_NAME", gan.gameName);
        startActivity(intent);
    }

    /**
     * When no last game exists, the label, name and resume button are disabled and the name shows
     * the "none" string.
     */
    private void updateLastGame() {
        if (GameMgr.existsLastGame()) {
            _nameLabelTxv.setEnabled(true);
            _lastGameNameTxv.setEnabled(true);
            _lastGameNameTxv.setText(GameMgr.getLastGameName());
            _resumeLastGameBtn.setEnabled(true);
        }
        else {
            _nameLabelTxv.setEnabled(false);
            _lastGameNameTxv.setEnabled(false);
            _lastGameNameTxv.setText(R.string.none);
            _resumeLastGameBtn.setEnabled(false);
        }
    }

    /**
     * The first flag picks install rather than update: it goes into the job params and chooses the
     * opening dialog text. The callbacks later read the same choice back through isInstalling.
     */
    private void updateStock(boolean first) {
        // ストック更新/設定スレッドの生成・起動
        _stockUpdateTask = new StockUpdateTask();
        _stockUpdateTask.addTaskListener(_stockUpdateTaskLsnr);
        Job job = StockUpdateTask.newJob(new StockUpdateParams(first));
        _stockUpdateTask.execute(job);

        // 進行状態ダイアログの表示
        int resid = first ? R.string.installing_puzzle_stock_dots : R.string.updating_puzzle_stock_dots;
        _progDlg.setMessage(getString(resid));
        // Request code 2 ties the dialog's cancel button to the stock task.
        _progDlg.schedule(2, 500L);

        // UI入力不可にする
        setMostInputsDisabled(true);
    }

} // class MainFgmt
