package com.gmail.aojade.mathdoku.play;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.Robo;
import com.gmail.aojade.mathdoku.main.MainActivity;
import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.Puzzle;
import com.gmail.aojade.mathdoku.puzzle.PuzzleAndSolution;

import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Test support: a game started from the main screen, and what the play screen shows. */
public final class PlayScreen {

    public final ActivityController<MainActivity> main;
    public final ActivityController<PlayActivity> controller;
    public final PlayActivity activity;
    public final PuzzleAndSolution ps;

    private PlayScreen(ActivityController<MainActivity> main, Intent intent) {
        this.main = main;
        this.ps = PuzzleAndSolution.fromJson(intent.getStringExtra("PUZZLE_AND_SOLUTION"));
        this.controller = Robo.launch(intent);
        this.activity = controller.get();
    }

    /** Starts a new game of the given size and difficulty from the main screen, as a user. */
    public static PlayScreen newGame(String dimension, String difficulty) {
        ActivityController<MainActivity> main = Robo.startMain();
        return new PlayScreen(main, Robo.startGame(main.get(), dimension, difficulty));
    }

    PlayFgmt fgmt() {
        return (PlayFgmt) activity.getSupportFragmentManager().findFragmentById(R.id.play_fgmt);
    }

    PuzzleView puzzleView() {
        return activity.findViewById(R.id.play_fgmt_puzzleView);
    }

    CellView cell(int row, int col) {
        return puzzleView().getCellViewAt(row, col);
    }

    int answer(int row, int col) {
        return ps.solution.getValue(row, col);
    }

    /** A cage with two or more cells, and its first cell. */
    Cage bigCage() {
        for (Object o : ps.puzzle.getCageList()) {
            if (((Cage) o).size() > 1) {
                return (Cage) o;
            }
        }
        throw new AssertionError();
    }

    /** A finger's tap on a view. */
    static void tap(View v) {
        tap(v, 2, 2);
    }

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        Robo.idle();
    }

    /** A finger held down on a view until it long-clicks. */
    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        v.performLongClick();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_CANCEL, 2, 2, 0));
        Robo.idle();
    }

    /**
     * Long-presses the view and returns the list of the popup menu that this opens, or null when
     * it opens none. The list's items are MenuItems.
     */
    static ListView popup(View v) {
        List<View> before = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        longPress(v);
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (!before.contains(w)) {
                return findList(w);
            }
        }
        return null;
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) v).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    void click(int id) {
        Robo.click(activity, id);
    }

    void number(int n) {
        click(new int[] {R.id.play_fgmt_number1Btn, R.id.play_fgmt_number2Btn, R.id.play_fgmt_number3Btn,
                R.id.play_fgmt_number4Btn, R.id.play_fgmt_number5Btn, R.id.play_fgmt_number6Btn,
                R.id.play_fgmt_number7Btn, R.id.play_fgmt_number8Btn, R.id.play_fgmt_number9Btn}[n - 1]);
    }

    /** The texts (and rectangles) that a view draws, each with its colour as "text#AARRGGBB". */
    static List<String> drawn(View view) {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text + String.format("#%08X", paint.getColor()));
            }

            @Override
            public void drawRect(android.graphics.Rect r, Paint paint) {
                texts.add(String.format("rect#%08X", paint.getColor()));
            }
        };
        view.draw(canvas);
        return texts;
    }

    /** Constraint text by cell "r,c" for each cage's first cell. */
    public static Map<String, String> constraints(Puzzle puzzle) {
        Map<String, String> map = new TreeMap<>();
        for (Object o : puzzle.getCageList()) {
            Cage cage = (Cage) o;
            Position p = cage.getPosition(0);
            map.put(p.row + "," + p.col, CellView.makeConstraintString(cage.operation, cage.target));
        }
        return map;
    }

    /** The same, read from the play screen's cell views. */
    public static Map<String, String> shownConstraints(PlayActivity activity) {
        PuzzleView view = activity.findViewById(R.id.play_fgmt_puzzleView);
        int d = view.getDimension();
        if (view.getChildCount() != d * d) {
            throw new AssertionError("cells: " + view.getChildCount());
        }
        Map<String, String> map = new TreeMap<>();
        for (int r = 0; r < d; r++) {
            for (int c = 0; c < d; c++) {
                Cell cell = view.getCellViewAt(r, c).getCell();
                if (cell.getOperation() != 0) {
                    map.put(r + "," + c, CellView.makeConstraintString(cell.getOperation(), cell.getTarget()));
                }
            }
        }
        return map;
    }

    /** The puzzle's background colour in the activity's colour scheme. */
    public static int puzzleColor(android.app.Activity activity) {
        return ColorScheme.getColor(activity, R.attr.color_puzzle);
    }

    /** Everything that the cells of the play screen draw, in order. */
    public static String drawnTexts(PlayActivity activity) {
        PuzzleView view = activity.findViewById(R.id.play_fgmt_puzzleView);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            sb.append(drawn(view.getChildAt(i)));
        }
        return sb.toString();
    }

    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The SoundPool that the screen's sound effects play through. */
    SoundPool soundPool() {
        return (SoundPool) field(field(fgmt(), "_soundEffects"), "_soundPool");
    }
}
