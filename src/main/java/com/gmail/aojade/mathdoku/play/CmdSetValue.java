/*
 * Sets the value of one cell and clears its candidates, as an undoable command. exec saves the old
 * value and the candidate list that removeAllCandidates hands back, and undo restores both. The
 * saved state travels through JsonData, so undo still works on a command reloaded after exec.
 * Setting a cell to the value it already holds is refused.
 */
package com.gmail.aojade.mathdoku.play;

import androidx.annotation.NonNull;

import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.util.IntList;

class CmdSetValue extends Cmd {
    @Override
    protected JsonData newJsonData() {
        return new JsonData();
    }

    @Override
    protected void setUpJsonData(Cmd.JsonData data) {
        super.setUpJsonData(data);
        JsonData data2 = (JsonData) cast(data);
        data2.position = _position.toJsonData();
        data2.value = _value;
        data2.execed = _execed;
        data2.prevValue = _prevValue;
        // The removed list exists only while the command is executed, so it is left out of the
        // JSON otherwise.
        if (_removedCandList != null)
            data2.removedCandidates = _removedCandList.toArray();
    }

    static class JsonData extends Cmd.JsonData {
        Position.JsonData position;
        int value;
        boolean execed;
        int prevValue;
        int[] removedCandidates;

        @Override
        protected Cmd newCmd() {
            return new CmdSetValue(position.toPosition(), value);
        }

        @Override
        protected void setUpCmd(Cmd cmd) {
            super.setUpCmd(cmd);

            CmdSetValue cmd2 = (CmdSetValue) cast(cmd);
            cmd2._execed = execed;
            cmd2._prevValue = prevValue;
            if (removedCandidates != null)
                cmd2._removedCandList = new IntList(removedCandidates);
        }

        static final String TYPE = "setValue";
    }

    CmdSetValue(@NonNull Position position, int value) {
        _position = position;
        _value = value;
    }

    @Override
    boolean exec(Params ps) {
        if (_execed)
            return false;

        Cell cell = ps.cells.at(_position);
        int oldValue = cell.getValue();
        // Returning false here leaves the command unexecuted, so undo will not touch the cell.
        if (oldValue == _value)
            return false;

        _prevValue = oldValue;
        cell.setValue(_value);
        // Example: a cell with value 0 and candidates [1, 2] set to 3 saves prevValue 0 and
        // removed [1, 2]; undo puts back 0 and [1, 2].
        _removedCandList = cell.removeAllCandidates();

        ps.addPosition(_position);

        _execed = true;
        return true;
    }

    @Override
    void undo(Params ps) {
        if (!_execed)
            return;

        Cell cell = ps.cells.at(_position);
        cell.setValue(_prevValue);
        // Cleared so the reset state matches a never-executed command when saved to JSON.
        _prevValue = 0;
        cell.setCandidates(_removedCandList);
        _removedCandList = null;

        ps.addPosition(_position);

        _execed = false;
    }

    @Override
    Position getPosition() {
        return _position;
    }

    private boolean _execed;
    private final @NonNull Position _position;
    private final int _value;
    private int _prevValue;
    private IntList _removedCandList;
}
