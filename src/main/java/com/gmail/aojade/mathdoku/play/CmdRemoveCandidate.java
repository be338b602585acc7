/*
 * Removes one candidate from the cell at a position as an undoable command. exec asks the cell to
 * drop the candidate and succeeds only if that call returns true, and undo adds the same candidate
 * back. Either way the position is passed to the Params. The candidate, position and executed flag
 * go to and from JsonData, so a saved command can be undone after a reload.
 */
package com.gmail.aojade.mathdoku.play;

import androidx.annotation.NonNull;

import com.gmail.aojade.mathdoku.puzzle.Position;

class CmdRemoveCandidate extends Cmd {
    @Override
    protected JsonData newJsonData() {
        return new JsonData();
    }

    @Override
    protected void setUpJsonData(Cmd.JsonData data) {
        super.setUpJsonData(data);
        JsonData data2 = (JsonData) cast(data);
        data2.position = _position.toJsonData();
        data2.candidate = _candidate;
        data2.execed = _execed;
    }

    static class JsonData extends Cmd.JsonData {
        Position.JsonData position;
        int candidate;
        boolean execed;

        @Override
        protected Cmd newCmd() {
            // The candidate value is taken back as stored, with no check against the puzzle size.
            return new CmdRemoveCandidate(position.toPosition(), candidate);
        }

        @Override
        protected void setUpCmd(Cmd cmd) {
            super.setUpCmd(cmd);
            CmdRemoveCandidate cmd2 = (CmdRemoveCandidate) cast(cmd);
            cmd2._execed = execed;
        }

        static final String TYPE = "removeCandidate";
    }

    CmdRemoveCandidate(@NonNull Position position, int candidate) {
        _position = position;
        _candidate = candidate;
    }

    @Override
    boolean exec(Params ps) {
        if (_execed)
            return false;

        // When the cell's removeCandidate returns false, the command stays unexecuted and nothing
        // is reported, so the caller gets false.
        if (!ps.cells.at(_position).removeCandidate(_candidate))
            return false;

        ps.addPosition(_position);

        _execed = true;
        return true;
    }

    @Override
    void undo(Params ps) {
        if (!_execed)
            return;

        // Undo assumes exec removed the candidate; the flag check above guarantees exec got past
        // the removeCandidate check.
        ps.cells.at(_position).addCandidate(_candidate);

        ps.addPosition(_position);

        _execed = false;
    }

    @Override
    Position getPosition() {
        return _position;
    }

    private boolean _execed;
    private final @NonNull Position _position;
    private final int _candidate;
}
