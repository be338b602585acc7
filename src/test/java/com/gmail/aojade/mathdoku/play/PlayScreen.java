package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.Puzzle;

import java.util.Map;
import java.util.TreeMap;

/** Test support: what the play screen shows. */
public final class PlayScreen {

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
}
