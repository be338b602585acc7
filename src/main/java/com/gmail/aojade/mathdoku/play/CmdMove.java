/*
 * Records a cursor move from one position to another as an undoable command that changes no cell
 * data. exec and undo only flip the executed flag and hand both positions to the Params, and
 * getPosition then reports the destination after exec and the origin otherwise. setUpJsonData and
 * the nested JsonData carry the two positions and the flag, so a saved move is rebuilt by newCmd
 * and setUpCmd in the same state.
 */
package com.gmail.aojade.mathdoku.play;

import androidx.annotation.NonNull;

import com.gmail.aojade.mathdoku.puzzle.Position;

class CmdMove extends Cmd {
    @Override
    protected JsonData newJsonData() {
        return new JsonData();
    }

    @Override
    protected void setUpJsonData(Cmd.JsonData data) {
        super.setUpJsonData(data);
        JsonData data2 = (JsonData) cast(data);
        // Both endpoints are stored whether or not the move was executed, because newCmd needs
        // them to rebuild the command.
        data2.from = _from.toJsonData();
        data2.to = _to.toJsonData();
        data2.execed = _execed;
    }

    static class JsonData extends Cmd.JsonData {
        Position.JsonData from;
        Position.JsonData to;
        boolean execed;

        @Override
        protected Cmd newCmd() {
            return new CmdMove(from.toPosition(), to.toPosition());
        }

        @Override
        protected void setUpCmd(Cmd cmd) {
            super.setUpCmd(cmd);
            CmdMove cmd2 = (CmdMove) cast(cmd);
            // Restoring the flag keeps a reloaded move from being executed twice.
            cmd2._execed = execed;
        }

        static final String TYPE = "move";
    }

    CmdMove(@NonNull Position from, @NonNull Position to) {
        _from = from;
        _to = to;
    }

    @Override
    boolean exec(Params ps) {
        if (_execed)
            return false;

        // exec accepts a null ps and then only marks the move as done, but undo uses ps without a
        // null check.
        if (ps != null) {
            ps.addPosition(_from);
            ps.addPosition(_to);
        }

        _execed = true;
        return true;
    }

    @Override
    void undo(Params ps) {
        if (!_execed)
            return;

        // Positions are reported in reverse of exec's order, destination first.
        ps.addPosition(_to);
        ps.addPosition(_from);

        _execed = false;
    }

    @Override
    Position getPosition() {
        return _execed ? _to : _from;
    }

    private boolean _execed;
    private final @NonNull Position _from;
    private final @NonNull Position _to;
}
