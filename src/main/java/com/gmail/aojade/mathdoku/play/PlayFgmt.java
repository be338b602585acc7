package com.gmail.aojade.mathdoku.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.gmail.aojade.android.androidx.dialog.AoBaseDlgFgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBox2Fgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBoxFgmt;
import com.gmail.aojade.android.iconfont.IconFontDrawable;
import com.gmail.aojade.android.pref.PreferenceKeySet;
import com.gmail.aojade.android.util.StyledAttrs;
import com.gmail.aojade.android.util.UIUtils;
import com.gmail.aojade.android.util.Views;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.gamemgr.GameAndName;
import com.gmail.aojade.mathdoku.gamemgr.GameInfoDbxFgmt;
import com.gmail.aojade.mathdoku.gamemgr.GameMgr;
import com.gmail.aojade.mathdoku.gamemgr.SaveAsActivity;
import com.gmail.aojade.mathdoku.gamemgr.SaveAsOptions;
import com.gmail.aojade.mathdoku.help.HelpDlgFgmt;
import com.gmail.aojade.mathdoku.pref.MyPreferenceActivity;
import com.gmail.aojade.mathdoku.pref.Prefs;
import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Difficulty;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.PuzzleAndSolution;
import com.gmail.aojade.mathdoku.puzzle.PuzzleValidationException;
import com.gmail.aojade.mathdoku.puzzle.comb.Comb;
import com.gmail.aojade.mathdoku.ui.fragment.MyFragment;
import com.gmail.aojade.mathdoku.ump.UmpConsentInfo;
import com.gmail.aojade.mathdoku.util.DifficultyUtils;
import com.gmail.aojade.mathdoku.util.ElapsedTime;
import com.gmail.aojade.mathdoku.util.ThemeSelector;
import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.CharSeqUtils;
import com.gmail.aojade.util.IntList;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Implements the dialog listener so that dialogs shown with `show(this)` report back through
 * `onFinishDlg`, keyed by request code 1 (prompt to save), 2 (edit cage note) or 3 (confirm
 * reset).
 */
public class PlayFgmt extends MyFragment implements AoBaseDlgFgmt.DlgListener {

    /**
     * Index i holds the button for number i + 1, so `numberBtnToNumber` maps a button back to its
     * value by position in this array, and buttons at indices of the puzzle dimension and above
     * are hidden.
     */
    private final static int[] _numberBtnIds = new int[] {
        R.id.play_fgmt_number1Btn,
        R.id.play_fgmt_number2Btn,
        R.id.play_fgmt_number3Btn,
        R.id.play_fgmt_number4Btn,
        R.id.play_fgmt_number5Btn,
        R.id.play_fgmt_number6Btn,
        R.id.play_fgmt_number7Btn,
        R.id.play_fgmt_number8Btn,
        R.id.play_fgmt_number9Btn
    };

    private AdView _adView;
    /**
     * Holds the header (size, difficulty, timestamps, paused and solved state, elapsed seconds)
     * and the body (puzzle, cells, cage notes, command history) that every handler reads and
     * changes.
     */
    private Game _game;
    private String _gameName;
    /**
     * True while `_gameName` is an automatically made "unnamed-..." name rather than one the user
     * saved under; while it is true, going back is held up by the save prompt.
     */
    private boolean _gameNameTentative;
    private PuzzleView _puzzleView;
    /**
     * Maps every cell position to the cage that contains it; it is built once in `onCreate` from
     * the puzzle's cage list and read whenever a handler needs the cage of the selected cell.
     */
    private Map _cageMap; //<Position, Cage>
    private Button _editCageNoteBtn;
    private TextView _elapsedTimeTxv;
    private MyReadOnlyEditText _cageNoteTxv;
    private Button[] _numberBtns;
    private Button _pauseBtn;
    private Button _undoBtn;
    private Button _redoBtn;
    private Button _clearBtn;
    private CheckBox _noteCkb;
    private Toolbar _toolbar;
    private View _pausedPanel;
    private TextView _pausedPanelElapsedTimeTxv;

    /**
     * Counts finished actions since the last successful save; `autoSave` posts a save once it
     * reaches 5, and `saveAsLastGame` sets it back to 0 only after the write succeeds.
     */
    private int _autoSaveCounter;

    private CellNoteChecker _cellNoteChecker;
    private CageNoteChecker _cageNoteChecker;

    /**
     * Set on press when the pressed cell is already selected, so the click that follows can
     * deselect it; pressing any other cell clears it first.
     */
    private Position _unselectingPosition;

    private final SoundEffects _soundEffects = new SoundEffects();

    /**
     * Runs both the elapsed-time tick and the deferred auto-save on the thread that created the
     * fragment, so removing callbacks on it stops the timer.
     */
    private final Handler _myHandler = new Handler();

    /**
     * Each run adds one second and, through `updateElapsedTime`, posts itself again 1000 ms later,
     * which makes it a repeating one-second tick until its callbacks are removed.
     */
    private final Runnable _updateElapsedTimeRunnable = new Runnable() {public void run() {updateElapsedTime();}};
    /**
     * Saves under whatever `_gameName` holds when the runnable actually runs, not when it was
     * posted.
     */
    private final Runnable _autoSaveRunnable = new Runnable() {public void run() {saveAsLastGame(_gameName);}};

    /**
     * Returns true at once for a game that already has a real name; for a tentative name it blocks
     * the back press and shows the save prompt on a later message loop turn, so the dialog is not
     * opened while the back event is still being handled.
     */
    boolean allowBackPressed() {
        if (!_gameNameTentative) {
            return true;
        }
        new Handler().post(this::showPromptSaveDbx);
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 comes from a plain save-as and 2 from save-as started by the exit prompt,
        // matching the codes chosen in `saveAs`.
        switch (requestCode) {
        case 1: // save as
            onSaveAsResult(resultCode, data);
            break;
        case 2: // save as and finish
            onSaveAsAndFinishResult(resultCode, data);
            break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance and its `_game` across configuration changes instead of
        // rebuilding it.
        setRetainInstance(true);

        // When state is being restored, the game comes from the last-game store, which
        // `onSaveInstanceState` filled just before, rather than from the intent.
        if (savedInstanceState != null) {
            final GameAndName gameAndName = loadLastGame();
            _game = gameAndName.game;
            _gameName = gameAndName.gameName;
            _gameNameTentative = gameAndName.gameNameTentative;
        } else {
            // Called when the activity is starting
            final Intent intent = getActivity().getIntent();

            // A puzzle-and-solution extra starts a fresh game with an auto-made name; otherwise
            // the intent has to carry a saved game, and having neither is treated as a programming
            // error.
            final String puzzleAndSolutionJson = intent.getStringExtra("PUZZLE_AND_SOLUTION");
            if (puzzleAndSolutionJson != null) {
                final PuzzleAndSolution puzzleAndSolution = PuzzleAndSolution.fromJson(puzzleAndSolutionJson);
                _game = createNewGame(puzzleAndSolution);
                _gameName = makeTentativeGameName();
                _gameNameTentative = true;
            } else {
                final String gameJson = intent.getStringExtra("GAME");
                // The "GAME" extra is required when no puzzle is given; a missing one throws
                // instead of running without a game.
                if (gameJson == null) {
                    throw new IllegalStateException();
                }
                _game = Game.fromJson(gameJson);
                _gameName = intent.getStringExtra("GAME_NAME");
                _gameNameTentative = false;
                // An unsolved game that was saved while paused starts running again when it is
                // reopened, while a solved game keeps its paused flag.
                if (!_game.header.isSolved()) {
                    _game.header.setPaused(false);
                }
            }
        }
        // Each time the history finishes an action it stamps the update time and counts toward
        // auto-save through `onEndAction`.
        _game.body.getHistory().setOnEndActionListener(this::onEndAction);

        // Built once because the puzzle's cages do not change during play; `reset` and undo keep
        // the same map.
        _cageMap = makeCageMap(_game.body.getPuzzle().getCageList());

        _cellNoteChecker = new CellNoteChecker();
        // Both checkers start from the stored preferences, and the options menu toggles them
        // later.
        _cellNoteChecker.setEnabled(Prefs.getCheckCellNote());
        _cageNoteChecker = new CageNoteChecker(_game.body.getPuzzle().getCageList(), _game.body.getCells());
        _cageNoteChecker.setEnabled(Prefs.getCheckCageNote());

        // Lets `onCreateOptionsMenu` and `onPrepareOptionsMenu` contribute the play menu to the
        // host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // No context menu is offered once the game is solved.
        if (_game.header.isSolved()) {
            menu.clear();
            return;
        }

        // The same handler serves both the cage-note field and the cell views, so it routes by
        // which view asked.
        if (v == _cageNoteTxv) {
            onCreateCageNoteTxvContextMenu(menu);
        } else if (v instanceof CellView) {
            onCreateCellViewContextMenu((CellView) v, menu);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The same menu resource is also inflated into the in-layout toolbar in `onCreateView`,
        // and both menus route their item clicks to `onOptionsItemSelected`.
        inflater.inflate(R.menu.play_fgmt_opts, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View parentView = inflater.inflate(R.layout.play_fgmt, container, false);

        // The ad view is only created when consent allows ads; if it is not, `_adView` stays null
        // and every ad call in this class checks for that.
        if (UmpConsentInfo.canRequestAds()) {
            setUpAdView(Views.findViewById(parentView, R.id.play_fgmt_adViewContainer));
        }

        _cageNoteTxv = Views.findViewById(parentView, R.id.play_fgmt_cageNoteTxv);
        _cageNoteTxv.setFocusable(true);
        // The touch listener only plays a press sound and returns false, so the long-click
        // listener still receives the gesture.
        _cageNoteTxv.setOnTouchListener(this::onCageNoteTxvTouch);
        _cageNoteTxv.setOnLongClickListener(this::onCageNoteTxvLongClick);

        _editCageNoteBtn = Views.findViewById(parentView, R.id.play_fgmt_editCageNoteBtn);
        _editCageNoteBtn.setOnClickListener(this::onEditCageNoteBtnClick);

        _toolbar = Views.findViewById(parentView, R.id.play_fgmt_toolbar);
        _toolbar.inflateMenu(R.menu.play_fgmt_opts);
        _toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);

        _puzzleView = Views.findViewById(parentView, R.id.play_fgmt_puzzleView);
        // The grid view draws straight from the game's cells and cage notes, so commands that
        // change them only need an invalidate afterwards to be seen.
        _puzzleView.setPuzzle(
                _game.body.getPuzzle(), _game.body.getCells(), _cellNoteChecker,
                _game.body.getCageNotes(), _cageNoteChecker);
        _puzzleView.setOnCellViewLongClickListener(this::onCellViewLongClick);
        _puzzleView.setOnCellViewPressListener(this::onCellViewPress);
        _puzzleView.setOnCellViewClickListener(this::onCellViewClick);
        _puzzleView.setOnSelectionChangeListener(this::onPuzzleViewSelectionChange);

        final int dimension = _game.header.getDimension();

        _numberBtns = new Button[_numberBtnIds.length];
        for (int i = 0; i < _numberBtnIds.length; i++) {
            final Button btn = Views.findViewById(parentView, _numberBtnIds[i]);
            _numberBtns[i] = btn;
            // For example, a 6x6 puzzle leaves buttons 1 to 6 active and hides 7, 8 and 9 without
            // giving them click listeners.
            if (i >= dimension) {
                btn.setVisibility(View.GONE);
            } else {
                btn.setOnClickListener(this::onNumberBtnClick);
            }
        }

        _elapsedTimeTxv = Views.findViewById(parentView, R.id.play_fgmt_elapsedTimeTxv);
        // Fills or hides the timer text depending on the show-elapsed-time preference.
        updateElapsedTimeTxt();

        _pauseBtn = Views.findViewById(parentView, R.id.play_fgmt_pauseBtn);
        _pauseBtn.setOnClickListener(this::onPauseBtnClick);

        _undoBtn = Views.findViewById(parentView, R.id.play_fgmt_undoBtn);
        _undoBtn.setOnClickListener(this::onUndoBtnClick);

        _redoBtn = Views.findViewById(parentView, R.id.play_fgmt_redoBtn);
        _redoBtn.setOnClickListener(this::onRedoBtnClick);

        _clearBtn = Views.findViewById(parentView, R.id.play_fgmt_clearBtn);
        _clearBtn.setOnClickListener(this::onClearBtnClick);

        _noteCkb = Views.findViewById(parentView, R.id.play_fgmt_noteCkb);
        // The checkbox button is replaced by a drawable that swaps icon and color on the checked
        // state.
        _noteCkb.setButtonDrawable(createNoteCkbDrawable());
        _noteCkb.setOnClickListener(this::onNoteCkbClick);

        setUpPausedPanel(parentView);

        // Brings the note field, buttons and toolbar menu in line with the loaded game's paused or
        // solved state before the view is shown.
        updateCageNoteTxv();
        updateBtns();
        updateToolbarMenu();

        // Loads every sound this screen plays; `onDestroyView` releases them again.
        _soundEffects.init(new Sound[] {Sound.ON_CLICK, Sound.ON_PRESS, Sound.ON_VALID_VALUE, Sound.ON_INVALID_VALUE, Sound.ON_PUZZLE_SOLVED});

        return parentView;
    }

    @Override
    public void onDestroy() {
        if (_adView != null) {
            _adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        _soundEffects.release();
        super.onDestroyView();
    }

    @Override
    public void onFinishDlg(final int reqCode, final AoBaseDlgFgmt.Result result, final Bundle args) {
        // Codes 1, 2 and 3 are the ones passed when the save prompt, the cage-note editor and the
        // reset confirmation are shown.
        switch (reqCode) {
        case 1: // prompt save as
            onFinishPromptSaveAsDbx(result);
            break;
        case 3: // confirm reset
            onFinishConfirmResetDbx(result, args);
            break;
        case 2: // edit cage note
            onFinishEditCageNoteDlg(result);
            break;
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int groupId = item.getGroupId();
        // Items are routed by group id, which the context menus and the popups built from the same
        // menu resources share.
        if (groupId == R.id.play_fgmt_cage_note_ctx) {
            onCageNoteTxvContextItemSelected(item);
            return true;
        } else if (groupId == R.id.play_fgmt_cell_ctx) {
            onCellViewContextItemSelected(item);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.play_fgmt_opts_game_info) {
            showGameInfo();
            return true;
        } else if (id == R.id.play_fgmt_opts_check_cage_note) {
            toggleCheckCageNote(item);
            return true;
        } else if (id == R.id.play_fgmt_opts_check_cell_note) {
            toggleCheckCellNote(item);
            return true;
        } else if (id == R.id.play_fgmt_opts_check_cell_value) {
            toggleCheckCellValue(item);
            return true;
        } else if (id == R.id.play_fgmt_opts_show_solution) {
            showSolution();
            return true;
        } else if (id == R.id.play_fgmt_opts_save_as) {
            saveAs(false);
            return true;
        } else if (id == R.id.play_fgmt_opts_reset) {
            reset();
            return true;
        } else if (id == R.id.play_fgmt_opts_help) {
            showHelpDlg();
            return true;
        } else if (id == R.id.play_fgmt_opts_preferences) {
            startActivity(new Intent(getActivity(), MyPreferenceActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (_adView != null) {
            _adView.pause();
        }
        // Stops the tick while the fragment is in the background; a game that is already paused
        // has nothing to stop.
        if (!_game.header.isPaused()) {
            pauseElapsedTimeHandler();
        }
        // Saves only when the activity is really going away; a plain pause relies on auto-save and
        // `onSaveInstanceState`.
        if (getActivity().isFinishing()) {
            saveAsLastGame(_gameName);
        }

        super.onPause();
    }

    @Override
    protected void onPreferenceChanged(final PreferenceKeySet keys) {
        // A change of division sign affects how cage labels are drawn, so the cell views are
        // redrawn.
        if (keys.contains(R.string.key_divisionSign)) {
            _puzzleView.invalidateChildren(true);
        }
        if (keys.contains(R.string.key_showElapsedTime)) {
            updateElapsedTimeTxt();
        }
        // Sound preferences are handled by the sound helper itself.
        _soundEffects.onPreferenceChanged(keys);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the one-second tick for a running game; paused and solved games stay stopped.
        if (!_game.header.isPaused()) {
            resumeElapsedTimeHandler();
        }
        if (_adView != null) {
            _adView.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the game to the last-game store so that `onCreate` can reload it if the process
        // is recreated.
        saveAsLastGame(_gameName);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the views have restored their own state, such as the note checkbox's checked
        // flag, so the button states and number colors follow it.
        updateCageNoteTxv();
        updateBtns();
    }

    /**
     * Receives the positions that an undo or redo changed and collects the distinct cages of those
     * positions, so each cage is redrawn once even when several of its cells changed. The last
     * position in the list becomes the selected cell.
     */
    private void afterUndoRedo(final List positions) {
        Set cageSet = new HashSet(); // <Cage>
        CellView cellView = null;
        for (Iterator it = positions.iterator(); it.hasNext();) {
            final Position position = (Position) it.next();
            cellView = _puzzleView.getCellViewAt(position);
            cageSet.add(_cageMap.get(position));
        }

        // An empty position list leaves the selection and drawing as they are.
        if (cellView != null) {
            _puzzleView.selectCellView(cellView, false);
            _puzzleView.invalidate();
            for (Iterator it = cageSet.iterator(); it.hasNext();) {
                invalidateCellViewsInCage((Cage) it.next());
            }
        }

        updateCageNoteTxv();
        updateBtns();
        // Undo and redo count toward auto-save like any other action.
        autoSave();
    }

    /**
     * Saves after every fifth action; because the counter is only reset by a successful save, each
     * later call posts another save until one succeeds.
     */
    private void autoSave() {
        _autoSaveCounter++;
        if (_autoSaveCounter >= 5) {
            // The save is posted rather than run directly so that it happens after the current
            // input event has finished.
            _myHandler.post(_autoSaveRunnable);
        }
    }

    /**
     * Paste into a cage note is offered only when the game is unsolved, the clipboard has text, a
     * cell is selected and that text parses into at least one combination of the right size for
     * the selected cell's cage.
     */
    private boolean canPasteToCageNote() {
        if (this._game.header.isSolved()) {
            return false;
        }

        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        if (!cm.hasText()) {
            return false;
        }

        CellView selCellView = _puzzleView.getSelectedCellView();
        if (selCellView == null) {
            return false;
        }

        Cage cage = (Cage) _cageMap.get(selCellView.getPosition());
        CharSequence text = cm.getText();
        // The cage size sets the required length of each combination and the dimension sets the
        // largest digit allowed.
        List combList = parseCageNote(text.toString(), cage.size(), _game.header.getDimension());
        return !combList.isEmpty();
    }

    /**
     * Joins the candidates as digits with no separator, for example [1, 3, 4] becomes "134", which
     * is the form `parseCands` reads back when pasting.
     */
    private String candListToString(final IntList candList) {
        final int count = candList.size();
        if (count == 0) {
            return "";
        }
        final StringBuilder sb= new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(candList.get(i));
        }
        return sb.toString();
    }

    /**
     * Clears the value if the cell has one; otherwise it clears the candidates, and a cell with
     * neither produces no command and no history entry.
     */
    private void clearCell(final CellView cellView) {
        final Cell cell = cellView.getCell();
        final Position position = cellView.getPosition();

        Cmd cmd = null;
        if (cell.getValue() == 0) {
            if (cell.getCandidateCount() > 0) {
                cmd = new CmdClearCandidates(position);
            }
        } else {
            cmd = new CmdClearValue(position);
        }
        if (cmd == null) {
            return;
        }

        execCmd(cmd);

        // The whole grid and the cage's cells are redrawn because removing a value can change how
        // the rest of the row, column and cage are shown.
        _puzzleView.invalidate();
        invalidateCellViewsInCage((Cage) _cageMap.get(position));
        updateBtns();
    }

    /**
     * Builds a new game in which the current time fills both timestamp arguments of the header,
     * and gives it cells made from puzzle and solution, empty cage notes for every cage and an
     * empty history.
     */
    private Game createNewGame(final PuzzleAndSolution puzzleAndSolution) {
        final long nowMillis = System.currentTimeMillis();

        final Game.Header gameHeader = new Game.Header(
                puzzleAndSolution.puzzle.dimension, puzzleAndSolution.difficulty,
                getGameCreator(), nowMillis, nowMillis, 0L, false, 0L);
        final Game.Body gameBody = new Game.Body(
                puzzleAndSolution.puzzle,
                new Cells(puzzleAndSolution.puzzle, puzzleAndSolution.solution),
                new CageNotes(puzzleAndSolution.puzzle.getCageList()),
                new CmdHistory());

        final Game newGame = new Game(gameHeader, gameBody);
        // Marked as modified so that the first save writes it out even though no move has been
        // made yet.
        newGame.setModified();
        return newGame;
    }

    /**
     * Builds a two-state icon: a pencil box in the accent color when checked, and a blank box
     * outline in the normal control color otherwise, both sized to 25 dp.
     */
    private Drawable createNoteCkbDrawable() {
        final Context context = getActivity();
        final int fontResId = com.gmail.aojade.R.font.ao_materialdesignicons_subset;
        final int iconDp = 25;
        final int defColor = 0;

        final Resources.Theme theme = context.getTheme();
        final Typeface typeface = ResourcesCompat.getFont(context, fontResId);
        final int iconPx = UIUtils.dpToPx(context, iconDp);
        final int color = StyledAttrs.getColor(theme, androidx.appcompat.R.attr.colorControlNormal, defColor);
        final int colorAccent = StyledAttrs.getColor(theme, androidx.appcompat.R.attr.colorAccent, defColor);
        final float disabledAlpha = StyledAttrs.getFloat(theme, android.R.attr.disabledAlpha, 0);
        final IconFontDrawable drawableCheckBlankOutline = new IconFontDrawable(typeface, context.getString(com.gmail.aojade.R.string.ao_ifc_md_checkbox_blank_outline), iconPx, color);
        // The theme's disabled alpha is applied only when the theme gives a positive value, so the
        // outline fades when the checkbox is disabled.
        if (disabledAlpha > 0.0F) {
            drawableCheckBlankOutline.setDisabledAlphaFactor(disabledAlpha);
        }

        final IconFontDrawable drawableCheckBox = new IconFontDrawable(typeface, context.getString(com.gmail.aojade.R.string.ao_ifc_md_pencil_box), iconPx, colorAccent);
        final StateListDrawable drawable = new StateListDrawable();

        // States are matched in the order they were added, so the checked entry must come first;
        // the {0} entry then matches every state and serves as the default.
        drawable.addState(new int[] {android.R.attr.state_checked}, drawableCheckBox);
        drawable.addState(new int[] {0}, drawableCheckBlankOutline);
        return drawable;
    }

    /**
     * Does nothing when the candidate is absent, so no empty command is written to the history.
     */
    private void eraseCandidate(final Position position, final int value) {
        final Cell cell = _game.body.getCells().at(position);
        if (!cell.hasCandidate(value)) {
            return;
        }

        final Cmd cmd = new CmdRemoveCandidate(position, value);
        execCmd(cmd);
        _puzzleView.getCellViewAt(position).invalidate();
    }

    /**
     * Removes a value's candidates from every cell in the cage only once the value has been
     * entered as often as the solution uses it there. Example: correct values [2, 3, 2] with only
     * one 2 entered gives 2 against 1 and nothing is erased, while the second 2 makes it 2 against
     * 2 and 2 is erased from every cell of the cage.
     */
    private void eraseCandidatesInCage(final Cage cage, final int value) {
        final IntList correctValues = new IntList();
        final IntList enteredValues = new IntList();
        final Cells cells = _game.body.getCells();
        for (int i = 0, iLim = cage.size(); i < iLim; i++) {
            final Cell cell = cells.at(cage.getPosition(i));
            correctValues.add(cell.getCorrectValue());
            final int enteredValue = cell.getValue();
            if (enteredValue != 0) {
                enteredValues.add(enteredValue);
            }
        }

        // Entered values are counted whether or not they are correct, while the correct side comes
        // from the solution.
        if (intListCountItem(correctValues, value) != intListCountItem(enteredValues, value)) {
            // number of cells having the same value is not matched
            return;
        }

        for (int i = 0, iLim = cage.size(); i < iLim; i++) {
            final Position position = cage.getPosition(i);
            eraseCandidate(position, value);
        }
    }

    /**
     * Removes the candidate from every other cell of the row and then of the column, skipping the
     * cell itself; for dimension 6 that covers 5 + 5 cells.
     */
    private void eraseCandidatesInSameRowCol(final Position position, final int value) {
        final int dimension = _game.header.getDimension();
        for (int col = 0; col < dimension; col++) {
            if (col == position.col) {
                continue;
            }
            eraseCandidate(Position.get(position.row, col), value);
        }

        for (int row = 0; row < dimension; row++) {
            if (row == position.row) {
                continue;
            }
            eraseCandidate(Position.get(row, position.col), value);
        }
    }

    /**
     * A command goes into the history only when it reports a change, so undo never replays no-ops.
     */
    private void execCmd(final Cmd cmd) {
        final Cmd.Params params = new Cmd.Params(_game.body.getCells(), _game.body.getCageNotes());
        if (cmd.exec(params)) {
            _game.body.getHistory().put(cmd);
        }
    }

    /**
     * A cage's note is stored under the cage's first position, which is also the key passed to
     * every cage-note command.
     */
    private CageNote getCageNote(final Cage cage) {
        return _game.body.getCageNotes().getAt(cage.getPosition(0));
    }

    /**
     * @return ゲームの作成者
     */
    @NonNull
    private String getGameCreator() {
        // Example result: the app name, a slash, the version string, then " (Android)".
        return String.format("%s/%s (%s)",
                getString(R.string.app_name),
                App.get().getVersionString(),
                "Android"
                );
    }

    /**
     * A blank cell here has neither a value nor any candidates; only such cells receive pasted
     * candidates.
     */
    private boolean hasBlankCell(final Cage cage) {
        final Cells cells = _game.body.getCells();
        for (int i = 0, iLim = cage.size(); i < iLim; i++) {
            final Cell cell = cells.at(cage.getPosition(i));
            if (cell.getValue() == 0) {
                final int candCnt = cell.getCandidateCount();
                if (candCnt == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returning early when hidden avoids resuming the ad view a second time.
     */
    private void hidePausedPanel() {
        if (_pausedPanel.getVisibility() == View.GONE) {
            return;
        }

        _pausedPanel.setVisibility(View.GONE);

        if (_adView != null) {
            _adView.resume();
        }
    }

    /**
     * Counts how often a value occurs in the list, for example 2 in [2, 3, 2] gives 2.
     */
    private int intListCountItem(final IntList intList, final int value) {
        int count = 0;
        for (int i = 0, iLim = intList.size(); i < iLim; i++) {
            if (intList.get(i) == value) {
                count++;
            }
        }
        return count;
    }

    /**
     * Redraws each cell of the cage, since cage-level marks depend on all of its cells.
     */
    private void invalidateCellViewsInCage(final Cage cage) {
        for (int i = 0, iLim = cage.size(); i < iLim; i++) {
            final Position position = cage.getPosition(i);
            _puzzleView.getCellViewAt(position).invalidate();
        }
    }

    /**
     * True only when every cell in the cage holds its correct value; a cage with any blank or
     * wrong cell gives false.
     */
    private boolean isCageFilledWithCorrectValues(final Cage cage) {
        final Cells cells = _game.body.getCells();
        for (int i = 0, iLim = cage.size(); i < iLim; i++) {
            final Cell cell = cells.at(cage.getPosition(i));
            if (!cell.hasCorrectValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A failed load is logged and rethrown as unchecked because `onCreate` cannot go on without a
     * game.
     */
    private GameAndName loadLastGame() {
        try {
            return GameMgr.loadLastGame();
        } catch (IOException | PuzzleValidationException e) {
            AoLog.e(e.toString());
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each position appears in exactly one cage, so every put adds a new key and none is
     * overwritten.
     */
    private Map makeCageMap(final List cageList) {
        Map cageMap = new HashMap();
        for (final Iterator it = cageList.iterator(); it.hasNext();) {
            final Cage cage = (Cage) it.next();
            for (int i = 0, iLim = cage.size(); i < iLim; i++) {
                cageMap.put(cage.getPosition(i), cage);
            }
        }
        return cageMap;
    }

    /**
     * Builds size, size, difficulty letter, a dash, then the date as yyMMdd-HHmm; a 6x6 game gives
     * "6x6", its difficulty letter, "-" and the stamp.
     */
    private String makeDefaultGameName(final Date date) {
        final int dimension = _game.header.getDimension();
        final char difficultyCh = Difficulty.toChar(_game.header.getDifficulty());
        // A fixed US locale keeps the digits and format the same whatever the device language.
        final String dateStr = new SimpleDateFormat("yyMMdd-HHmm", Locale.US).format(date);
        return String.format(Locale.ENGLISH, "%dx%d" + "%c" + "-" + "%s",
                dimension, dimension,
                difficultyCh,
                dateStr
                );
    }

    /**
     * The save-as screen starts with the current name for a game that already has one, and with a
     * fresh default name based on the current time for a tentative one.
     */
    private String makeSaveAsInitGameName() {
        if (!_gameNameTentative) {
            return _gameName;
        }

        return makeDefaultGameName(new Date());
    }

    /**
     * Bases the name on the game's start time and, while the name is taken, appends (2), (3) and
     * so on, so the first free name is used.
     */
    private String makeTentativeGameName() {
        final String baseName = "unnamed-" + makeDefaultGameName(new Date(_game.header.getStartedAt()));
        String gameName = baseName;
        int serialNumber = 2;
        while (GameMgr.existsGame(gameName)) {
            gameName = baseName + "(" + serialNumber + ")";
            serialNumber++;
        }
        return gameName;
    }

    /**
     * Returns the button's index plus one, or -1 for an id not in the table, which the caller
     * turns into an exception.
     */
    private int numberBtnToNumber(final View v) {
        final int id = v.getId();
        for (int i = 0; i < _numberBtnIds.length; i++) {
            if (_numberBtnIds[i] == id) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Clears the selected cell's cage note; no selection or an empty note does nothing, so no
     * empty command is recorded.
     */
    private void onCageNoteClear() {
        final CellView selCellView = _puzzleView.getSelectedCellView();
        if (selCellView == null) {
            return;
        }
        final Position position = selCellView.getPosition();
        final Cage cage = (Cage) _cageMap.get(position);
        final CageNote oldCageNote = getCageNote(cage);
        if (oldCageNote.getCombCount() == 0) {
            return;
        }

        Cmd cmd = new CmdClearCageNote(position, oldCageNote.getCageFirstPosition());
        execCmd(cmd);
        updateCageNoteTxv();
    }

    /**
     * Copies the displayed note text and reports false for an empty field, which tells callers
     * there was nothing to copy.
     */
    private boolean onCageNoteCopy() {
        final String text = _cageNoteTxv.getText().toString();
        if (text.length() == 0) {
            return false;
        }

        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
        return true;
    }

    /**
     * CageNote を空セルにコピーする
     */
    private void onCageNoteCopyToBlankCellsInCage() {
        final CellView selCellView = _puzzleView.getSelectedCellView();
        if (selCellView == null) {
            return;
        }

        // The note text goes through the clipboard and is then read back by `onCellPaste`, so
        // every digit from 1 up to the dimension in the note's text becomes a candidate for the
        // cage's blank cells.
        if (!onCageNoteCopy()) {
            return;
        }

        onCellPaste(selCellView, true);
    }

    /**
     * Replaces the selected cage's note with the combinations parsed from the clipboard; the old
     * list goes into the command so undo can restore it.
     */
    private void onCageNotePaste() {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        if (!cm.hasText()) {
            return;
        }

        CellView cellView = _puzzleView.getSelectedCellView();
        if (cellView == null) {
            return;
        }

        Cage cage = (Cage) _cageMap.get(cellView.getPosition());
        CharSequence text = cm.getText();
        List combList = parseCageNote(text.toString(), cage.size(), _game.header.getDimension());

        // The note is read at the cage's first position, where cage notes are stored.
        List oldCombList = _game.body.getCageNotes().getAt(cage.getPosition(0)).makeCombList();
        final CmdEditCageNote cmdEditCageNote = new CmdEditCageNote(
                cellView.getPosition(), cage.getPosition(0), oldCombList, combList);

        execCmd(cmdEditCageNote);
        updateCageNoteTxv();
        updateBtns();
    }

    private void onCageNoteTxvContextItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.play_fgmt_cage_note_ctx_copy) {
            onCageNoteCopy();
        } else if (itemId == R.id.play_fgmt_cage_note_ctx_copy_to_blank_cells_in_cage) {
            onCageNoteCopyToBlankCellsInCage();
        } else if (itemId == R.id.play_fgmt_cage_note_ctx_clear) {
            onCageNoteClear();
        } else if (itemId == R.id.play_fgmt_cage_note_ctx_paste) {
            onCageNotePaste();
        }
    }

    /**
     * Shows the cage-note menu as a popup at the finger's position instead of a standard context
     * menu; a solved game consumes the long press without showing anything.
     */
    private boolean onCageNoteTxvLongClick(final View v) {
        if (_game.header.isSolved()) {
            return true;
        }

        final Activity activity = getActivity();
        // A zero-size transparent view acts as the anchor, since the popup can only anchor to a
        // view and the note field itself would place it at the field's edge.
        final View anchor = new View(activity);
        anchor.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        anchor.setBackgroundColor(Color.TRANSPARENT);
        final ViewGroup parent = (ViewGroup) _cageNoteTxv.getParent();
        parent.addView(anchor, 0);

        final int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);
        // The raw screen position of the last touch-down minus the parent's screen position gives
        // the anchor's coordinates within the parent.
        anchor.setX(_cageNoteTxv.getLastActionDownRawX() - parentLocation[0]);
        anchor.setY(_cageNoteTxv.getLastActionDownRawY() - parentLocation[1]);

        final PopupMenu popup = new PopupMenu(activity, anchor, Gravity.RIGHT);
        onCreateCageNoteTxvContextMenu(popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            onCageNoteTxvContextItemSelected(item);
            return true;
        });
        // The temporary anchor is removed when the popup closes, so repeated long presses do not
        // pile up anchors.
        popup.setOnDismissListener(menu -> parent.removeView(anchor));
        popup.show();
        return true;
    }

    /**
     * @param v ビュー
     * @param event イベント
     * @return 常に <code>false</code>
     */
    private boolean onCageNoteTxvTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            _soundEffects.playSound(Sound.ON_PRESS);
        }

        // Returns false so the touch keeps its normal handling, including the long click.
        return false;
    }

    /**
     * Replaces the cage note with every combination the puzzle allows for the selected cage,
     * sorted, and fills the blank cells when exactly one remains; all of it forms a single history
     * action.
     */
    private void onCellCheatCombinations() {
        final CellView selCellView = _puzzleView.getSelectedCellView();
        if (selCellView == null) {
            return;
        }

        Cage cage = (Cage) _cageMap.get(selCellView.getPosition());

        List newCombList = puzzleCombListToCandCombList(cage.getCombList(_game.header.getDimension()));
        List oldCombList = _game.body.getCageNotes().getAt(cage.getPosition(0)).makeCombList();
        final CmdEditCageNote cmdEditCageNote = new CmdEditCageNote(
                selCellView.getPosition(), cage.getPosition(0), oldCombList, newCombList);

        // The finally block makes sure the action is closed even if a command throws, so the
        // history never stays in an open action.
        _game.body.getHistory().beginAction();
        try {
            execCmd(cmdEditCageNote);
            updateCageNoteTxv();
            if (newCombList.size() == 1) {
                onCageNoteCopyToBlankCellsInCage();
            }
        } finally {
            _game.body.getHistory().endAction();
        }

        updateBtns();
    }

    /**
     * Returns false without touching the clipboard when the cell has no candidates.
     */
    private boolean onCellCopy(final CellView cellView) {
        final Cell cell = cellView.getCell();
        if (cell.getCandidateCount() == 0) {
            return false;
        }

        final String text = candListToString(cell.makeAllCandidates());
        final ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
        return true;
    }

    /**
     * Copies the cell's candidates and pastes them into the other blank cells of its cage through
     * the clipboard.
     */
    private void onCellCopyToBlankCellsInCage(final CellView cellView) {
        if (!onCellCopy(cellView)) {
            return;
        }

        onCellPaste(cellView, true);
    }

    /**
     * Reads digits from the clipboard and either sets them as the candidates of this cell or
     * spreads them to the cage's blank cells; text with no usable digit changes nothing.
     */
    private void onCellPaste(final CellView cellView, final boolean onlyIntoBlankCellsInCage) {
        if (_game.header.isSolved()) {
            return;
        }

        final ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        if (!cm.hasText()) {
            return;
        }

        final CharSequence text = cm.getText();
        final IntList candList = parseCands(text.toString(), _game.header.getDimension());

        if (candList.isEmpty()) {
            return;
        }

        if (onlyIntoBlankCellsInCage) {
            pasteToBlankCellsInCage(cellView, candList);

        } else {
            final Position position = cellView.getPosition();
            final Cmd cmd = new CmdSetCandidates(position, candList);
            execCmd(cmd);
            cellView.invalidate();
        }

        updateBtns();
    }

    /**
     * Only a click on the cell recorded at press time deselects it, which gives
     * tap-again-to-deselect while a first tap just selects.
     */
    private void onCellViewClick(final CellView cellView) {
        if (cellView.getPosition() == _unselectingPosition) {
            _unselectingPosition = null;
            _puzzleView.unselectCellView(cellView);
        }
    }

    private void onCellViewContextItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.play_fgmt_cell_ctx_copy) {
            onCellCopy(_puzzleView.getSelectedCellView());
        } else if (itemId == R.id.play_fgmt_cell_ctx_copy_to_blank_cells_in_cage) {
            onCellCopyToBlankCellsInCage(_puzzleView.getSelectedCellView());
        } else if (itemId == R.id.play_fgmt_cell_ctx_paste) {
            onCellPaste(_puzzleView.getSelectedCellView(), false);
        } else if (itemId == R.id.play_fgmt_cell_ctx_paste_to_blank_cells_in_cage) {
            onCellPaste(_puzzleView.getSelectedCellView(), true);
        } else if (itemId == R.id.play_fgmt_cell_ctx_cheat_combinations) {
            onCellCheatCombinations();
        }
    }

    /**
     * Same popup approach as the cage-note field: a temporary anchor at the touch point within the
     * cell's parent, removed on dismiss.
     */
    private boolean onCellViewLongClick(final CellView cellView) {
        if (_game.header.isSolved()) {
            return true;
        }

        final Activity activity = getActivity();
        final View anchor = new View(activity);
        anchor.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        anchor.setBackgroundColor(Color.TRANSPARENT);
        final ViewGroup parent = (ViewGroup) cellView.getParent();
        parent.addView(anchor);

        final int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);
        anchor.setX(cellView.getLastActionDownRawX() - parentLocation[0]);
        anchor.setY(cellView.getLastActionDownRawY() - parentLocation[1]);

        final PopupMenu popup = new PopupMenu(activity, anchor, Gravity.RIGHT);
        onCreateCellViewContextMenu(cellView, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            onCellViewContextItemSelected(item);
            return true;
        });
        popup.setOnDismissListener(menu -> parent.removeView(anchor));
        popup.show();
        return true;
    }

    /**
     * CellViewを押下したときに呼ばれる
     *
     * @param cellView 対象のCellView
     */
    private void onCellViewPress(final CellView cellView) {
        // Pressing the cell that is already selected leaves it selected for now and marks it so
        // the click that follows deselects it.
        _unselectingPosition = null;
        if (cellView == _puzzleView.getSelectedCellView()) {
            _unselectingPosition = cellView.getPosition();
        } else {
            _puzzleView.selectCellView(cellView);
        }
        _soundEffects.playSound(Sound.ON_PRESS);
    }

    /**
     * クリアボタン押下時のイベントハンドラ
     *
     * @param v ボタン
     */
    private void onClearBtnClick(final View v) {
        // Clearing is ignored on a solved game or when no cell is selected.
        if (_game.header.isSolved()) {
            return;
        }

        final CellView cellView = _puzzleView.getSelectedCellView();
        if (cellView == null) {
            return;
        }

        clearCell(cellView);
        _soundEffects.playSound(Sound.ON_CLICK);
    }

    /**
     * Inflates the cage-note menu and keeps only items of the cage-note group, then removes the
     * actions that would do nothing in the current state.
     */
    private void onCreateCageNoteTxvContextMenu(final Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.play_fgmt_cage_note_ctx, menu);
        if (menu instanceof ContextMenu) {
            ((ContextMenu) menu).clearHeader();
        }

        for (int i = menu.size() - 1; i >= 0; i--) {
            final MenuItem item = menu.getItem(i);
            if (item.getGroupId() != R.id.play_fgmt_cage_note_ctx) {
                // Remove menu items not belonging to the cage note group
                menu.removeItem(item.getItemId());
            }
        }

        final CellView cellView = _puzzleView.getSelectedCellView();
        // Without a selection or note text there is nothing to copy or clear.
        if (cellView == null || _cageNoteTxv.getText().length() == 0) {
            menu.removeItem(R.id.play_fgmt_cage_note_ctx_copy);
            menu.removeItem(R.id.play_fgmt_cage_note_ctx_copy_to_blank_cells_in_cage);
            menu.removeItem(R.id.play_fgmt_cage_note_ctx_clear);

        } else {
            final Cage cage = (Cage) _cageMap.get(cellView.getPosition());
            // Copying to blank cells is offered only when the cage has a cell with neither value
            // nor candidates.
            if (!hasBlankCell(cage)) {
                menu.removeItem(R.id.play_fgmt_cage_note_ctx_copy_to_blank_cells_in_cage);
            }
        }

        if (!canPasteToCageNote()) {
            menu.removeItem(R.id.play_fgmt_cage_note_ctx_paste);
        }
    }

    /**
     * Removes copy entries when the cell has no candidates and paste entries when the clipboard
     * has no text; the blank-cells variants also need a blank cell in the cage.
     */
    private void onCreateCellViewContextMenu(final CellView cellView, final Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.play_fgmt_cell_ctx, menu);

        final Cage cage = (Cage) _cageMap.get(cellView.getPosition());
        final boolean withBlankCell = hasBlankCell(cage);

        if (cellView.getCell().getCandidateCount() == 0) {
            menu.removeItem(R.id.play_fgmt_cell_ctx_copy);
            menu.removeItem(R.id.play_fgmt_cell_ctx_copy_to_blank_cells_in_cage);

        } else if (!withBlankCell) {
            menu.removeItem(R.id.play_fgmt_cell_ctx_copy_to_blank_cells_in_cage);
        }

        final ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (!cm.hasText()) {
            menu.removeItem(R.id.play_fgmt_cell_ctx_paste);
            menu.removeItem(R.id.play_fgmt_cell_ctx_paste_to_blank_cells_in_cage);

        } else if (!withBlankCell) {
            menu.removeItem(R.id.play_fgmt_cell_ctx_paste_to_blank_cells_in_cage);
        }

        menu.removeItem(R.id.play_fgmt_cell_ctx_cheat_combinations);
    }

    /**
     * 檻メモ編集ボタン押下時のイベントハンドラ
     *
     * @param v ボタン
     */
    private void onEditCageNoteBtnClick(final View v) {
        final CellView cellView = _puzzleView.getSelectedCellView();
        if (cellView == null) {
            return;
        }

        // The dialog gets the cage, the dimension and the current combinations, and answers
        // through `onFinishDlg` with request code 2.
        final Cage cage = (Cage) _cageMap.get(cellView.getPosition());
        final CageNote cageNote = getCageNote(cage);
        final List combList= cageNote.makeCombList();

        final EditCageNoteDlgFgmt dlgFgmt = EditCageNoteDlgFgmt.newInstance(
                new EditCageNoteDlgFgmt.Params(
                        2,
                        cage,
                        _game.header.getDimension(),
                        combList
                ));
        dlgFgmt.show(this);
        _soundEffects.playSound(Sound.ON_CLICK);
    }

    /**
     * Called by the history each time an action finishes; it records the update time and counts
     * toward auto-save.
     */
    private void onEndAction() {
        _game.header.setUpdatedAt(System.currentTimeMillis());
        autoSave();
    }

    /**
     * Note mode toggles a candidate: one that is present is removed and one that is absent is
     * added.
     */
    private void onEnterCandidate(final CellView cellView, final int value) {
        final Cell cell = cellView.getCell();
        final Position position = cellView.getPosition();

        final Cmd cmd = (cell.hasCandidate(value))
                ? new CmdRemoveCandidate(position, value)
                : new CmdAddCandidate(position, value);
        execCmd(cmd);

        cellView.invalidate();
    }

    /**
     * Entering the value the cell already holds does nothing, so no history action is opened for
     * it.
     */
    private void onEnterValue(final CellView cellView, final int value) {
        final Cell cell = cellView.getCell();
        if (cell.getValue() == value) {
            return;
        }

        boolean correctValue = false;
        // The value and any follow-up cleanup (candidate erasing, cage-note clearing) are grouped
        // into one history action.
        _game.body.getHistory().beginAction();
        try {
            final Position position = cellView.getPosition();

            final Cmd cmd = new CmdSetValue(position, value); // for undo
            execCmd(cmd);

            _puzzleView.invalidate();
            final Cage cage = (Cage) _cageMap.get(position);
            invalidateCellViewsInCage(cage);

            // Follow-up work runs only for a correct value; a wrong value is placed but leaves the
            // candidates and cage note as they are.
            correctValue = cell.hasCorrectValue();
            if (correctValue) {
                eraseCandidatesInSameRowCol(position, value);

                // A single-cell cage is complete as soon as its one value is correct, so the cell
                // is simply deselected.
                if (cage.size() == 1) {
                    _puzzleView.unselectCellView(cellView);
                } else {
                    // A finished cage has its note cleared and the cell deselected; an unfinished
                    // one has this value erased from its cells' candidates once the value is fully
                    // placed.
                    final boolean cageCompleted = isCageFilledWithCorrectValues(cage);
                    if (!cageCompleted) {
                        eraseCandidatesInCage(cage, value);
                    }

                    if (cageCompleted) {
                        final Cmd cmdClearCageNote = new CmdClearCageNote(position, cage.getPosition(0));
                        execCmd(cmdClearCageNote);

                        _puzzleView.unselectCellView(cellView);
                    }
                }
            }

        } finally {
            _game.body.getHistory().endAction();
        }

        // Valid or invalid sounds replace the click sound only when checking of cell values is on;
        // `onNumberBtnClick` plays whichever sound is set last.
        if (Prefs.getCheckCellValue()) {
            _soundEffects.setSound(correctValue ? Sound.ON_VALID_VALUE : Sound.ON_INVALID_VALUE);
        }

        // Solved status is checked after the action has been closed, so the final move is its own
        // completed action.
        if (_game.body.getCells().isSolved()) {
            onPuzzleSolved();
        }
    }

    /**
     * Only a positive answer resets; the timer is stopped first and started again at the end so
     * that ticks do not count during the reset.
     */
    private void onFinishConfirmResetDbx(final AoBaseDlgFgmt.Result result, final Bundle args) {
        if (!((DialogBoxFgmt.Result) result.cast()).isPositive()) {
            return;
        }

        if (!_game.header.isPaused()) {
            pauseElapsedTimeHandler();
        }
        final CellView cellView = _puzzleView.getSelectedCellView();
        if (cellView != null) {
            _puzzleView.unselectCellView(cellView, false);
        }
        // The game is reset and marked modified so that the next save writes the cleared state.
        _game.reset();
        _game.setModified();
        _puzzleView.invalidate();
        _puzzleView.invalidateChildren();
        hidePausedPanel();
        updateCageNoteTxv();
        updateBtns();
        updateToolbarMenu();
        // The visible time is set to zero directly, because the header is not re-read here.
        resetElapsedTimeTxt();
        resumeElapsedTimeHandler();
    }

    /**
     * Turns the dialog's removed and added combinations into one edit command for the selected
     * cage; an answer with no change records nothing.
     */
    private void onFinishEditCageNoteDlg(final AoBaseDlgFgmt.Result result) {
        final CellView cellView = _puzzleView.getSelectedCellView();
        if (cellView == null) {
            return;
        }

        final Cage cage = (Cage) _cageMap.get(cellView.getPosition());
        final EditCageNoteDlgFgmt.Result cageNoteDlgResult = (EditCageNoteDlgFgmt.Result) result.cast();
        final List delCombList = cageNoteDlgResult.getRemovedCombList();
        final List addCombList = cageNoteDlgResult.getAddedCombList();
        if (delCombList.isEmpty() && addCombList.isEmpty()) {
            return;
        }

        final Cmd cmd = new CmdEditCageNote(
                cellView.getPosition(), cage.getPosition(0),
                delCombList, addCombList);
        execCmd(cmd);
        _puzzleView.invalidate();
        updateCageNoteTxv();
        updateBtns();
    }

    /**
     * Negative leaves the user on this screen, neutral discards the game and finishes, and any
     * other answer opens save-as with finishing afterwards.
     */
    private void onFinishPromptSaveAsDbx(final AoBaseDlgFgmt.Result result) {
        final DialogBoxFgmt.Result dlg = (DialogBoxFgmt.Result) result.cast();
        if (dlg.isNegative()) {
            return;
        }

        // Discarding deletes the tentatively saved game and the last-game record before closing
        // the activity.
        if (dlg.isNeutral()) { // Discard game
            GameMgr.delete(_gameName);
            _gameName = null;
            _gameNameTentative = false;
            GameMgr.clearLastGame();
            postFinish();
            return;
        }

        saveAs(true);
    }

    /**
     * @param v NoteCkb
     */
    private void onNoteCkbClick(final View v) {
        updateNumberBtnsTextColor();
        _soundEffects.playSound(Sound.ON_CLICK);
    }

    /**
     * 数字ボタン押下時のイベントハンドラ
     *
     * @param v NumberBtn
     */
    private void onNumberBtnClick(final View v) {
        // Sets the default click sound first so that the body can replace it with a value or
        // solved sound, then plays exactly one sound.
        _soundEffects.setSound(Sound.ON_CLICK);
        onNumberBtnClickBody(v);
        _soundEffects.play();
    }

    /**
     * Ignored on a solved game or without a selected cell; the note checkbox decides whether the
     * number becomes a candidate or a value.
     */
    private void onNumberBtnClickBody(final View v) {
        if (_game.header.isSolved()) {
            return;
        }

        final CellView cellView = _puzzleView.getSelectedCellView();
        if (cellView == null) {
            return;
        }

        // Every visible number button is in the id table, so a missing mapping means the views are
        // out of sync with it and is reported by exception.
        final int value = numberBtnToNumber(v);
        if (value <= 0) {
            throw new IllegalStateException();
        }

        if (_noteCkb.isChecked()) {
            onEnterCandidate(cellView, value);
        } else {
            onEnterValue(cellView, value);
        }

        updateBtns();
    }

    /**
     * Pausing stops the clock and covers the grid with the paused panel, then disables the
     * controls through the state-based updates.
     */
    private void onPauseBtnClick(final View v) {
        pauseElapsedTime();
        showPausedPanel();
        updateCageNoteTxv();
        updateBtns();
        updateToolbarMenu();
        _soundEffects.playSound(Sound.ON_CLICK);
    }

    /**
     * Stops the tick, records the solved time and marks the game paused, then queues the
     * congratulations dialog to show after the current input has been handled.
     */
    private void onPuzzleSolved() {
        pauseElapsedTimeHandler();
        _game.header.setSolvedAt(System.currentTimeMillis());
        _game.header.setPaused(true);
        updateBtns();
        updateToolbarMenu();
        _soundEffects.setSound(Sound.ON_PUZZLE_SOLVED);
        new Handler().post(() -> CongratulationsDbxFgmt.showDbx(this));
    }

    /**
     * A new selection changes which cage note is shown and whether edit and clear can act.
     */
    private void onPuzzleViewSelectionChange() {
        updateCageNoteTxv();
        updateEditCageNoteBtn();
        updateClearBtn();
    }

    /**
     * 操作のやり直しボタン押下時のイベントハンドラ
     *
     * @param v ボタン
     */
    private void onRedoBtnClick(final View v) {
        // The params object collects the positions the redo touched, which `afterUndoRedo` uses to
        // reselect and redraw; the click sound plays even when there is nothing to redo.
        if (_game.body.getHistory().canRedo()) {

            final Cmd.Params params = new Cmd.Params(_game.body.getCells(), _game.body.getCageNotes());
            _game.body.getHistory().redo(params);
            _game.header.setUpdatedAt(System.currentTimeMillis());
            afterUndoRedo(params.getPositionList());
        }
        _soundEffects.playSound(Sound.ON_CLICK);
    }

    /**
     * Resuming restarts the clock and removes the paused panel, then re-enables the controls.
     */
    private void onResumeBtnClick(final View v) {
        resumeElapsedTime();
        hidePausedPanel();
        updateCageNoteTxv();
        updateBtns();
        updateToolbarMenu();
        _soundEffects.playSound(Sound.ON_CLICK);
    }

    /**
     * After a successful save from the exit prompt the game is written under the chosen name and
     * the activity finishes; a cancelled save-as keeps the user here.
     */
    private void onSaveAsAndFinishResult(final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        final String gameName = data.getStringExtra("gameName");
        saveAsLastGame(gameName);
        // The name is cleared after saving, before `postFinish` closes the activity.
        _gameName = null;
        _gameNameTentative = false;
        postFinish();
    }

    /**
     * A successful save-as writes the game under the returned name, and `saveAsLastGame` decides
     * whether that is a rename or the end of the tentative name.
     */
    private void onSaveAsResult(final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        final String gameName = data.getStringExtra("gameName");
        saveAsLastGame(gameName);
    }

    /**
     * 操作の取消ボタン押下時のイベントハンドラ
     *
     * @param v ボタン
     */
    private void onUndoBtnClick(final View v) {
        // Same flow as redo: the positions changed by the undo drive reselection and redraws, and
        // the update time is set directly.
        if (_game.body.getHistory().canUndo()) {

            final Cmd.Params params = new Cmd.Params(_game.body.getCells(), _game.body.getCageNotes());
            _game.body.getHistory().undo(params);
            _game.header.setUpdatedAt(System.currentTimeMillis());
            afterUndoRedo(params.getPositionList());
        }
        _soundEffects.playSound(Sound.ON_CLICK);
    }

    /**
     * Splits on commas and keeps each trimmed entry whose length equals the cage size and whose
     * digits are all between 1 and the dimension. Example with size 3 and dimension 6: "123,
     * 45,127" keeps only 123, since 45 is too short and 7 is out of range.
     */
    private List parseCageNote(final String text, final int size, final int puzzleDimension) {
        List combList = new ArrayList();
        String[] entries = text.split(",");
        for (String entry : entries) {
            String combStr = entry.trim();
            if (combStr.length() == size) {
                CandComb comb = parseComb(combStr, puzzleDimension);
                if (comb != null) {
                    combList.add(comb);
                }
            }
        }

        return combList;
    }

    /**
     * Collects every digit from 1 to the dimension in order and skips all other characters,
     * duplicates included; with dimension 6, "1a2 9" gives [1, 2].
     */
    private IntList parseCands(final String text, final int puzzleDimension) {
        final IntList candList = new IntList();
        for (int i = 0, iLim = text.length(); i < iLim; i++) {
            final char ch = text.charAt(i);
            if (!('1' <= ch && ch <= '9')) {
                continue;
            }
            final int cand = ch - '0';
            if (cand <= puzzleDimension) {
                candList.add(cand);
            }
        }

        return candList;
    }

    /**
     * Unlike `parseCands`, any non-digit or digit above the dimension rejects the whole entry by
     * returning null.
     */
    private CandComb parseComb(final String combStr, final int puzzleDimension) {
        final IntList candList = new IntList();
        for (int i = 0, iLim = combStr.length(); i < iLim; i++) {
            final char ch = combStr.charAt(i);
            if (!('1' <= ch && ch <= '9')) {
                return null;
            }
            final int cand = ch - '0';
            if (cand <= puzzleDimension) {
                candList.add(cand);
            } else {
                return null;
            }
        }

        return new CandComb(candList);
    }

    /**
     * Gives the candidate list to each cell of the cage that has neither value nor candidates,
     * inside one history action; cells that already hold something are left alone.
     */
    private void pasteToBlankCellsInCage(final CellView cellView, final IntList candList) {
        _game.body.getHistory().beginAction();
        try {
            final Cells cells = _game.body.getCells();
            final Cage cage = (Cage) _cageMap.get(cellView.getPosition());
            for (int i = 0, iLim = cage.size(); i < iLim; i++) {
                final Position position = cage.getPosition(i);

                final Cell cell = cells.at(position);
                if (cell.getValue() != 0 || cell.getCandidateCount() > 0) {
                    continue;
                }

                final Cmd cmd = new CmdSetCandidates(position, candList);
                execCmd(cmd);
                _puzzleView.getCellViewAt(position).invalidate();
            }
        } finally {
            _game.body.getHistory().endAction();
        }
    }

    /**
     * Changing a game that is already paused would do nothing, so only a running game stops its
     * tick and is marked paused.
     */
    private void pauseElapsedTime() {
        if (_game.header.isPaused()) {
            return;
        }
        pauseElapsedTimeHandler();
        _game.header.setPaused(true);
    }

    /**
     * Removing the pending tick is what stops the clock, since each tick posts the next one.
     */
    private void pauseElapsedTimeHandler() {
        if (_game.header.isSolved()) {
            return;
        }
        _myHandler.removeCallbacks(_updateElapsedTimeRunnable);
    }

    /**
     * Finishing is posted so that it happens after the current callback returns.
     */
    private void postFinish() {
        new Handler().post(() -> getActivity().finish());
    }

    /**
     * Turns each puzzle combination into a candidate combination and sorts the list, so the cage
     * note lists them in a stable order.
     */
    private List puzzleCombListToCandCombList(final List puzzleCombList) {
        final List candCombList = new ArrayList();
        for (Iterator it = puzzleCombList.iterator(); it.hasNext();) {
            final Comb puzzleComb = (Comb) it.next();
            final CandComb candComb = puzzleCombToCandComb(puzzleComb);
            candCombList.add(candComb);
        }
        Collections.sort(candCombList);
        return candCombList;
    }

    private CandComb puzzleCombToCandComb(final Comb puzzleComb) {
        final CandComb candComb = new CandComb();
        // Copies the digits from the last index down to the first.
        for (int i = puzzleComb.size() - 1; i >= 0; i--) {
            candComb.add(puzzleComb.get(i));
        }
        return candComb;
    }

    /**
     * Asks for confirmation; the answer comes back through `onFinishDlg` with code 3.
     */
    private void reset() {
        DialogBox2Fgmt.showOkCancel(this, 3,
                null, getString(R.string.confirm_reset_game));
    }

    private void resetElapsedTimeTxt() {
        final ElapsedTime elapsedTime = new ElapsedTime(0);
        _elapsedTimeTxv.setText(elapsedTime.toString());
    }

    /**
     * A solved game never resumes, and an unpaused one is already ticking, so only a paused,
     * unsolved game restarts.
     */
    private void resumeElapsedTime() {
        if (_game.header.isSolved()) {
            return;
        }
        if (_game.header.isPaused()) {
            resumeElapsedTimeHandler();
            _game.header.setPaused(false);
        }
    }

    private void resumeElapsedTimeHandler() {
        if (_game.header.isSolved()) {
            return;
        }
        // The first tick comes one second after resuming, so a partial second before a pause is
        // not counted.
        _myHandler.postDelayed(_updateElapsedTimeRunnable, 1000);
    }

    /**
     * Request code 2 finishes the activity after a successful save and code 1 stays on this
     * screen; a tentative name is passed as the name the save may replace.
     */
    private void saveAs(final boolean postFinish) {
        int requestCode = (postFinish) ? 2 : 1;
        final SaveAsOptions saveAsOptions = new SaveAsOptions(
                makeSaveAsInitGameName(),
                _gameNameTentative ? _gameName : null);

        SaveAsActivity.start(this, requestCode, saveAsOptions);
    }

    /**
     * An empty name skips saving. A different name is a rename when the current name is real, and
     * the end of the tentative name when it is tentative; both mark the game modified so the file
     * is written.
     */
    private void saveAsLastGame(final String gameName) {
        if (CharSeqUtils.isEmpty(gameName)) {
            return;
        }

        boolean gameNameChanged = false;
        boolean gameNameTentatively = false;

        if (!gameName.equals(_gameName)) {
            if (!_gameNameTentative) {
                gameNameChanged = true;
            } else {
                gameNameTentatively = true;
            }
        }

        if (gameNameChanged || gameNameTentatively) {
            _game.setModified();
        }

        // The flag stays true only when the same tentative name is kept, so a save under a
        // user-chosen name clears it.
        try {
            GameMgr.saveLastGame(_game,
                    gameName, _gameNameTentative && !gameNameTentatively);
        } catch (IOException ex) {
            // On a failed write the user is told, and the name, tentative flag and auto-save
            // counter all stay as they were.
            AoLog.e(ex.toString());
            Toast.makeText(getActivity(), R.string.failed_to_save_game, Toast.LENGTH_LONG).show();
            return;
        }

        if (gameNameChanged) { // 名前の変更
            _gameName = gameName;
        } else if (gameNameTentatively) { // 仮の名前から正式な名前への変更
            // Once the game is stored under its new name, the copy saved under the old tentative
            // name is deleted if it exists, so no unnamed duplicate is left behind.
            final boolean oldGameNameExists = GameMgr.existsGame(_gameName);
            if (oldGameNameExists) {
                GameMgr.delete(_gameName);
            }
            _gameName = gameName;
            _gameNameTentative = false;
        }
        // Reached only after a successful write, so the next auto-save starts again after five
        // more actions.
        _autoSaveCounter = 0;
    }

    /**
     * Highlights the whole note with a background color span to show that the cage-note check
     * failed.
     */
    private void setHighlightedText(final TextView tv, final String text, final int color) {
        final SpannableString ss = new SpannableString(text);
        BackgroundColorSpan highlightSpan = new BackgroundColorSpan(color);
        ss.setSpan(highlightSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Sizes the banner through `AdHelper` and reserves its height at once, then sets the unit id
     * and loads an ad only when the ads SDK reports that it has initialized.
     */
    private void setUpAdView(final ViewGroup adViewContainer) {
        final Activity activity = getActivity();
        _adView = new AdView(activity);
        final AdSize adSize = AdHelper.getAdSize(activity);
        _adView.setAdSize(adSize);
        _adView.setMinimumHeight(adSize.getHeightInPixels(activity));

        adViewContainer.addView(_adView);

        MobileAds.initialize(activity, (initializationStatus) -> {
            _adView.setAdUnitId(getString(R.string.ad_mob_banner_ad_unit_id));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            _adView.loadAd(adRequest);
        });
    }

    /**
     * Labels the paused panel with the puzzle size and difficulty, and shows it at once for a game
     * that opens paused but unsolved.
     */
    private void setUpPausedPanel(final View parentView) {
        _pausedPanel = Views.findViewById(parentView, R.id.play_fgmt_pausedPanel);
        final TextView puzzleTypeTxv = Views.findViewById(parentView, R.id.play_fgmt_pausedPanelPuzzleTypeTxv);
        final int puzzleDimension = _game.header.getDimension();
        final String difficultyText = DifficultyUtils.getUIString(_game.header.getDifficulty());

        puzzleTypeTxv.setText(String.format(Locale.ENGLISH, "%dx%d %s",
                puzzleDimension, puzzleDimension, difficultyText));

        _pausedPanelElapsedTimeTxv = Views.findViewById(parentView, R.id.play_fgmt_pausedPanelElapsedTimeTxv);

        final Button resumeBtn = Views.findViewById(parentView, R.id.play_fgmt_pausedPanelResumeBtn);
        resumeBtn.setOnClickListener(this::onResumeBtnClick);

        if (_game.header.isPaused() && !_game.header.isSolved()) {
            updatePausedPanelElapsedTimeTxv();
            _pausedPanel.setVisibility(View.VISIBLE);
        }
    }

    private void showGameInfo() {
        GameInfoDbxFgmt.newInstance(new GameInfoDbxFgmt.Params(_gameName,
                _game.header.getDimension(),
                _game.header.getDifficulty(),
                _game.header.getStartedAt(),
                _game.header.getUpdatedAt()))
        .show(this);
    }

    private void showHelpDlg() {
        HelpDlgFgmt.newInstance(new HelpDlgFgmt.Params(R.raw.help_play_index)).show(this);
    }

    /**
     * Returning early when already shown avoids pausing the ad view twice; the panel's time is
     * refreshed each time it appears.
     */
    private void showPausedPanel() {
        if (_pausedPanel.getVisibility() == View.VISIBLE) {
            return;
        }

        updatePausedPanelElapsedTimeTxv();
        _pausedPanel.setVisibility(View.VISIBLE);

        if (_adView != null) {
            _adView.pause();
        }
    }

    /**
     * A solved game and an unsolved one get different prompt messages; the three buttons are
     * save-as, discard and cancel, and the answer arrives with request code 1.
     */
    private void showPromptSaveDbx() {
        final String title = getString(R.string.save_game);
        final String msg = getString(_game.header.isSolved() ? R.string.ask_save_game : R.string.save_with_name);
        final DialogBoxFgmt.Params params = new DialogBoxFgmt.Params(
                1, "alert", title, msg,
                R.string.dbxps_save_as,
                R.string.dbxps_discard_game,
                android.R.string.cancel
                );
        params.setTheme(ThemeSelector.select(R.style.PromptSaveDbx, R.style.PromptSaveDbx_Light));
        DialogBoxFgmt.newInstance(params).show(this);
    }

    /**
     * Writes the correct value into every cell that lacks it and clears the note of each
     * multi-cell cage that becomes complete, all as one history action.
     */
    private void showSolution() {
        _game.body.getHistory().beginAction();
        try {
            final Cells cells = _game.body.getCells();
            final int dimension = _game.header.getDimension();
            for (int row = 0; row < dimension; row++) {
                for (int col = 0; col < dimension; col++) {
                    final Cell cell = cells.at(row, col);
                    // Cells that are already correct are skipped, so they get no redundant
                    // command.
                    if (cell.hasCorrectValue()) {
                        continue;
                    }
                    final Position position = Position.get(row, col);
                    execCmd(new CmdSetValue(position, cell.getCorrectValue()));
                    _puzzleView.getCellViewAt(position).invalidate();

                    Cage cage = (Cage) _cageMap.get(position);
                    if (cage.size() > 1 && isCageFilledWithCorrectValues(cage)) {
                        execCmd(new CmdClearCageNote(position, cage.getPosition(0)));
                    }
                }
            }
        } finally {
            _game.body.getHistory().endAction();
        }

        _puzzleView.invalidate();
        updateCageNoteTxv();
        updateBtns();
    }

    /**
     * Each check toggle flips the menu item, updates the checker or the view, stores the
     * preference and syncs the toolbar's copy of the item.
     */
    private void toggleCheckCageNote(final MenuItem item) {
        final boolean checked = !item.isChecked();
        item.setChecked(checked);
        _cageNoteChecker.setEnabled(checked);
        _puzzleView.invalidate();
        updateCageNoteTxv();
        Prefs.setCheckCageNote(checked);
        updateToolbarMenu();
    }

    /**
     * Turning the cell-note check on deselects the current cell.
     */
    private void toggleCheckCellNote(final MenuItem item) {
        final boolean checked = !item.isChecked();
        if (checked) {
            final CellView cellView = _puzzleView.getSelectedCellView();
            if (cellView != null) {
                cellView.unselect();
            }
        }
        item.setChecked(checked);
        _cellNoteChecker.setEnabled(checked);
        _puzzleView.invalidateChildren();
        Prefs.setCheckCellNote(checked);
        updateToolbarMenu();
    }

    private void toggleCheckCellValue(final MenuItem item) {
        final boolean checked = !item.isChecked();
        item.setChecked(checked);
        _puzzleView.invalidateChildren();
        Prefs.setCheckCellValue(checked);
        updateToolbarMenu();
    }

    /**
     * Refreshes every control that depends on selection, pause, solve or history state; called
     * after any change to them.
     */
    private void updateBtns() {
        updateEditCageNoteBtn();
        updateNumberBtns();
        updatePauseBtn();
        updateUndoRedoBtns();
        updateClearBtn();
        updateNoteCkb();
    }

    /**
     * Shows the selected cage's note for an unsolved, running game; the field is empty for a
     * single-cell cage or no selection, and empty and disabled while paused or solved.
     */
    private void updateCageNoteTxv() {
        if (_game.header.isSolved() || _game.header.isPaused()) {
            _cageNoteTxv.setText("");
            _cageNoteTxv.setEnabled(false);
            return;
        }

        _cageNoteTxv.setEnabled(true);

        final CellView cellView = _puzzleView.getSelectedCellView();
        if (cellView == null) {
            _cageNoteTxv.setText("");
            return;
        }
        final Position position = cellView.getPosition();
        final Cage cage = (Cage) _cageMap.get(position);
        if (cage.size() <= 1) {
            _cageNoteTxv.setText("");
            return;
        }
        final CageNote cageNote = getCageNote(cage);
        final String text = cageNote.toString();

        // With checking off, or when the note passes the check, it is plain text; otherwise it
        // gets the error highlight from the color scheme.
        if (!_cageNoteChecker.isEnabled() || _cageNoteChecker.check(cageNote)) {
            _cageNoteTxv.setText(text);
        } else {
            setHighlightedText(_cageNoteTxv, text, ColorScheme.getColor(getActivity(), R.attr.color_cageNoteErrorHighlight));
        }
    }

    private void updateClearBtn() {
        if (_game.header.isSolved() || _game.header.isPaused()) {
            _clearBtn.setEnabled(false);
            return;
        }

        final CellView cellView = _puzzleView.getSelectedCellView();
        if (cellView == null) {
            _clearBtn.setEnabled(false);
            return;
        }
        final Cell cell = cellView.getCell();
        // Clear is enabled only when the selected cell has a value or candidates, the same cases
        // in which `clearCell` issues a command.
        if (cell.getCandidateCount() > 0 || cell.getValue() != 0) {
            _clearBtn.setEnabled(true);
            return;
        } else {
            _clearBtn.setEnabled(false);
            return;
        }
    }

    private void updateEditCageNoteBtn() {
        if (_game.header.isSolved() || _game.header.isPaused()) {
            _editCageNoteBtn.setEnabled(false);
            return;
        }

        final CellView cellView = _puzzleView.getSelectedCellView();
        if (cellView == null) {
            _editCageNoteBtn.setEnabled(false);
            return;
        }
        final Cage cage = (Cage) _cageMap.get(cellView.getPosition());
        // There is no note to edit for a single-cell cage or a cage that is already correctly
        // filled.
        if (cage.size() == 1 || isCageFilledWithCorrectValues(cage)) {
            _editCageNoteBtn.setEnabled(false);
        } else {
            _editCageNoteBtn.setEnabled(true);
        }
    }

    /**
     * A solved game stops adding time even if a tick is still pending.
     */
    private void updateElapsedTime() {
        if (_game.header.isSolved()) {
            return;
        }

        _game.header.incElapsedTimeSecs();
        updateElapsedTimeTxt();
        // Posts the next tick, which keeps the clock running at one-second steps.
        resumeElapsedTimeHandler();
    }

    /**
     * With the show-elapsed-time preference off the text is removed from the layout; the seconds
     * still keep counting in the header.
     */
    private void updateElapsedTimeTxt() {
        if (Prefs.getShowElapsedTime()) {
            final ElapsedTime elapsedTime = new ElapsedTime(_game.header.getElapsedTimeSecs());
            _elapsedTimeTxv.setText(elapsedTime.toString());
            _elapsedTimeTxv.setVisibility(View.VISIBLE);
        } else {
            _elapsedTimeTxv.setText("");
            _elapsedTimeTxv.setVisibility(View.GONE);
        }
    }

    private void updateNoteCkb() {
        _noteCkb.setEnabled(!_game.header.isSolved() && !_game.header.isPaused());
    }

    /**
     * Number buttons are disabled whenever the game is solved or paused.
     */
    private void updateNumberBtns() {
        updateNumberBtnsTextColor();
        final boolean enabled = !_game.header.isSolved() && !_game.header.isPaused();
        for (final Button btn : _numberBtns) {
            btn.setEnabled(enabled);
        }
    }

    /**
     * In note mode, and while the game is unsolved, the number text uses the accent color,
     * otherwise the primary text color; the disabled color is taken from the buttons' current
     * colors.
     */
    private void updateNumberBtnsTextColor() {
        final int attr = (_game.header.isSolved() || !_noteCkb.isChecked()) ? android.R.attr.textColorPrimary : androidx.appcompat.R.attr.colorAccent;
        final Resources.Theme theme = getContext().getTheme();
        final int defColor = 0;

        final int color = StyledAttrs.getColor(theme, attr, defColor);
        // A theme attribute that resolves to the default 0 leaves the button colors unchanged.
        if (color != defColor) {
            final int[] colors = new int[2];
            final int[][] states = new int[][] {
                new int[]   {-android.R.attr.state_enabled},
                new int[]   {0},
            };
            // The first button's current disabled color is reused, so the disabled look is kept
            // while only the enabled color changes.
            final ColorStateList btnTextColors = _numberBtns[0].getTextColors();
            colors[0] = btnTextColors.getColorForState(new int[] {-android.R.attr.state_enabled}, defColor);
            colors[1] = color;
            final ColorStateList colorStateList = new ColorStateList(states, colors);
            for (Button btn : _numberBtns) {
                btn.setTextColor(colorStateList);
            }
        }
    }

    /**
     * The check items mirror the stored preferences, and they and show-solution are disabled while
     * the game is paused or solved.
     */
    private void updateOptionsMenu(final Menu menu) {
        final boolean solved = _game.header.isSolved();
        final boolean enabled1 = !solved && !_game.header.isPaused();

        MenuItem item = menu.findItem(R.id.play_fgmt_opts_check_cage_note);
        item.setChecked(Prefs.getCheckCageNote());
        item.setEnabled(enabled1);

        item = menu.findItem(R.id.play_fgmt_opts_check_cell_note);
        item.setChecked(Prefs.getCheckCellNote());
        item.setEnabled(enabled1);

        item = menu.findItem(R.id.play_fgmt_opts_check_cell_value);
        item.setChecked(Prefs.getCheckCellValue());
        item.setEnabled(enabled1);

        item = menu.findItem(R.id.play_fgmt_opts_show_solution);
        item.setEnabled(enabled1);
    }

    private void updatePauseBtn() {
        _pauseBtn.setEnabled(!_game.header.isSolved() && !_game.header.isPaused());
    }

    private void updatePausedPanelElapsedTimeTxv() {
        final ElapsedTime elapsedTime = new ElapsedTime(_game.header.getElapsedTimeSecs());
        _pausedPanelElapsedTimeTxv.setText(elapsedTime.toString());
    }

    /**
     * `_toolbar` is only set once the view has been created.
     */
    private void updateToolbarMenu() {
        if (_toolbar == null) {
            return;
        }

        updateOptionsMenu(_toolbar.getMenu());
    }
    
    /**
     * Undo and redo are blocked only while paused and unsolved; for a solved game they follow the
     * history's own `canUndo` and `canRedo`.
     */
    private void updateUndoRedoBtns() {
        if (_game.header.isPaused() && !_game.header.isSolved()) {
            _undoBtn.setEnabled(false);
            _redoBtn.setEnabled(false);

        } else {
            _undoBtn.setEnabled(_game.body.getHistory().canUndo());
            _redoBtn.setEnabled(_game.body.getHistory().canRedo());
        }
    }
}
