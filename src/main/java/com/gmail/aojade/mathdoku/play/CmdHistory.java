/*
 * A linear undo/redo log with a cursor. Commands before the cursor are applied, and those at or
 * after it can be redone. Commands are grouped into actions between beginAction and endAction, and
 * the last command of each action carries the actionEnd flag. undo and redo step over a whole
 * action at a time. On the first command of each action, put records a CmdMove from the last
 * command's position to the new one; it replaces a trailing CmdMove rather than stacking them. The
 * log is saved through Gson with a "type" field that selects each command's data class.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.puzzle.Position;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;

import java.util.ArrayList;
import java.util.List;

class CmdHistory {
	/**
	 * Counts the commands put since beginAction; 0 marks the first command of an action, which
	 * triggers the move logic in put.
	 */
	private int _cmdCountInAction;
	/**
	 * The number of applied commands, which is also the index of the next command to redo.
	 */
	private int _cursor;
	private boolean _inAction;
	private OnEndActionListener _onEndActionLsnr;
	private List _cmdList = new ArrayList();
	
	private Cmd getLastCmd() {
		return _cmdList.isEmpty() ? null : (Cmd)_cmdList.get(_cmdList.size() - 1);
	}
	void beginAction() {
		// Starting a new action drops the redo tail. For example, with 5 commands and the cursor
		// at 3, indices 4 and 3 are removed.
		for (int n = _cmdList.size() - 1, i = n; i >= _cursor; --i) {
			_cmdList.remove(i);
		}
		_inAction = true;
		_cmdCountInAction = 0;
	}
	boolean canRedo() {
		return _cursor < _cmdList.size();
	}
	boolean canUndo() {
		return _cursor > 0;
	}
	void clear() {
		_cmdList.clear();
		_cursor = 0;
		_inAction = false;
		_cmdCountInAction = 0;
	}
	void endAction() {
		if (_cursor <= 0) {
			return;
		}
		var cmd = (Cmd)_cmdList.get(_cursor - 1);
		cmd.setActionEnd(true);
		_inAction = false;
		_cmdCountInAction = 0;
		if (_onEndActionLsnr != null) {
			_onEndActionLsnr.onEndAction();
		}
	}
	void put(Cmd cmd) {
		final boolean autoEndAction = !_inAction;
		if (autoEndAction) {
			beginAction();
		}
		// A trailing CmdMove is taken out first, so a run of actions at different cells keeps a
		// single move before each command. Positions are compared by reference.
		if (_cmdCountInAction == 0) {
			Cmd lastCmd = getLastCmd();
			if (lastCmd instanceof CmdMove) {
				_cmdList.remove(_cmdList.size() - 1);
				--_cursor;
				lastCmd = getLastCmd();
			}
			if (lastCmd != null) {
				Position fromPos = lastCmd.getPosition();
				Position toPos = cmd.getPosition();
				if (fromPos != toPos) {
					CmdMove moveCmd = new CmdMove(fromPos, toPos);
					moveCmd.exec(null);
					// The move forms its own one-command action, so undo stops right after it.
					moveCmd.setActionEnd(true);
					_cmdList.add(moveCmd);
					++_cursor;
				}
			}
		}
		_cmdList.add(cmd);
		++_cursor;
		++_cmdCountInAction;
		// A put with no open action is wrapped into a one-command action of its own.
		if (autoEndAction) {
			endAction();
		}
	}
	void redo(Cmd.Params params) {
		if (! canRedo()) {
			return;
		}
		// Replays commands forward until one marked actionEnd, so a whole action is redone in one
		// call.
		do {
			Cmd cmd = (Cmd)_cmdList.get(_cursor++);
			cmd.exec(params);
			if (cmd.isActionEnd()) {
				break;
			}
		} while (true);		
	}
	void setOnEndActionListener(OnEndActionListener value) {
		_onEndActionLsnr = value;
	}
	JsonData toJsonData() {
		var cmds = new ArrayList<Cmd.JsonData>();
		for (var cmd : (List<Cmd>)_cmdList) {
			cmds.add(cmd.toJsonData());
		}
		var data = new JsonData();
		data.cmds = cmds;
		data.cursor = _cursor;
		return data;
	}
	void undo(Cmd.Params params) {
		if (! canUndo()) {
			return;
		}
		// Example: [a, b*, c, d*], where * marks actionEnd, with the cursor at 4. d is undone, c
		// is not an end, so the cursor moves to 3 and c is undone. b is an end, so undo stops with
		// the cursor at 2.
		Cmd cmd = (Cmd)_cmdList.get(--_cursor);
		do {
			cmd.undo(params);
			if (_cursor <= 0) {
				break;
			}
			cmd = (Cmd)_cmdList.get(_cursor - 1);
			if (cmd.isActionEnd()) {
				break;
			}
			--_cursor;
		} while (true);
	}
	static interface OnEndActionListener {
		void onEndAction();
	}
	static class JsonData {
		List<Cmd.JsonData> cmds;
		int cursor;
		
		/**
		 * Each command data class is registered under its TYPE string; a command type that is not
		 * listed here cannot be saved or loaded through this factory.
		 */
		static RuntimeTypeAdapterFactory<Cmd.JsonData> getRuntimeTypeAdapterFactory() {
			var factory = RuntimeTypeAdapterFactory.of(Cmd.JsonData.class, "type");
			factory.registerSubtype(CmdAddCandidate.JsonData.class, CmdAddCandidate.JsonData.TYPE);
			factory.registerSubtype(CmdClearCandidates.JsonData.class, CmdClearCandidates.JsonData.TYPE);
			factory.registerSubtype(CmdClearValue.JsonData.class, CmdClearValue.JsonData.TYPE);
			factory.registerSubtype(CmdRemoveCandidate.JsonData.class, CmdRemoveCandidate.JsonData.TYPE);
			factory.registerSubtype(CmdSetCandidates.JsonData.class, CmdSetCandidates.JsonData.TYPE);
			factory.registerSubtype(CmdSetValue.JsonData.class, CmdSetValue.JsonData.TYPE);
			factory.registerSubtype(CmdEditCageNote.JsonData.class, CmdEditCageNote.JsonData.TYPE);
			factory.registerSubtype(CmdClearCageNote.JsonData.class, CmdClearCageNote.JsonData.TYPE);
			factory.registerSubtype(CmdMove.JsonData.class, CmdMove.JsonData.TYPE);
			return factory;
		}
		/**
		 * Restores only the commands and the cursor. The listener and the action-in-progress state
		 * start fresh.
		 */
		CmdHistory toCmdHistory() {
			var cmdList = new ArrayList();
			for (var cmdData : cmds) {
				cmdList.add(cmdData.toCmd());
			}
			var cmdHistory = new CmdHistory();
			cmdHistory._cmdList = cmdList;
			cmdHistory._cursor = cursor;
			return cmdHistory;
		}
	}
}
