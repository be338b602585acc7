/*
 * Replaces the whole candidate list of one cell and clears its value, as an undoable command. exec
 * saves the cell's old candidates and value before overwriting them, and undo writes them back.
 * The saved state is carried through JsonData, so a command reloaded after exec can still undo.
 * The new list is sorted on construction, and exec compares it with the cell's current list to
 * skip a change that would alter nothing.
 */
package com.gmail.aojade.mathdoku.play;

import androidx.annotation.NonNull;

import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.util.IntList;

class CmdSetCandidates extends Cmd {
    @Override
    protected CmdSetCandidates.JsonData newJsonData() {
        return new CmdSetCandidates.JsonData();
    }

    @Override
    protected void setUpJsonData(Cmd.JsonData data) {
        super.setUpJsonData(data);
        JsonData data2 = (JsonData) cast(data);
        data2.position = _position.toJsonData();
        data2.candidates = _candList.toArray();
        data2.execed = _execed;
        // Before exec, or after undo, there is no previous list, so prevCandidates is left null in
        // the JSON.
        if (_prevCandList != null)
            data2.prevCandidates = _prevCandList.toArray();
        data2.prevValue = _prevValue;
    }

    static class JsonData extends Cmd.JsonData {
        Position.JsonData position;
        int[] candidates;
        boolean execed;
        int[] prevCandidates;
        int prevValue;

        @Override
        protected Cmd newCmd() {
            return new CmdSetCandidates(position.toPosition(), candidates);
        }

        @Override
        protected void setUpCmd(Cmd cmd) {
            super.setUpCmd(cmd);

            CmdSetCandidates cmd2 = (CmdSetCandidates) cast(cmd);
            cmd2._execed = execed;
            // A null prevCandidates leaves _prevCandList null, which matches a command that has
            // not been executed.
            if (prevCandidates != null)
                cmd2._prevCandList = new IntList(prevCandidates);
            cmd2._prevValue = prevValue;
        }

        static final String TYPE = "setCandidates";
    }

    /**
     * The IntList overload passes copy=true, so the command sorts and keeps its own new IntList
     * rather than the caller's.
     */
    CmdSetCandidates(@NonNull Position position, @NonNull IntList candList) {
        this(position, candList, true);
    }

    /**
     * Used by JsonData.newCmd; the array is wrapped in a new IntList with no further copy.
     */
    CmdSetCandidates(@NonNull Position position, @NonNull int[] candList) {
        this(position, new IntList(candList), false);
    }

    private CmdSetCandidates(@NonNull Position position, @NonNull IntList candList, boolean copy) {
        _position = position;
        _candList = copy ? new IntList(candList) : candList;
        // Sorted once here so the list has a fixed order when exec compares it with the cell's
        // list.
        _candList.sort();
    }

    @Override
    boolean exec(Params ps) {
        if (_execed)
            return false;

        Cell cell = ps.cells.at(_position);
        IntList oldCandList = cell.makeAllCandidates();
        // An unchanged list makes exec return false and leaves the cell's value as it is.
        if (oldCandList.equals(_candList))
            return false;

        // Example: a cell with candidates [2, 4] and value 3, set to [1, 3], saves [2, 4] and 3,
        // then holds [1, 3] with value 0.
        _prevCandList = oldCandList;
        cell.setCandidates(_candList);
        _prevValue = cell.getValue();
        cell.setValue(0);

        ps.addPosition(_position);

        _execed = true;
        return true;
    }

    @Override
    void undo(Params ps) {
        if (!_execed)
            return;

        Cell cell = ps.cells.at(_position);
        cell.setCandidates(_prevCandList);
        _prevCandList = null;
        // A value of 0 means there was no value to restore, since exec already left the cell at 0.
        if (_prevValue != 0) {
            cell.setValue(_prevValue);
            _prevValue = 0;
        }

        ps.addPosition(_position);

        _execed = false;
    }

    @Override
    Position getPosition() {
        return _position;
    }

    private boolean _execed;
    private final @NonNull Position _position;
    private final @NonNull IntList _candList;
    private IntList _prevCandList;
    private int _prevValue;
}
