/*
 * A saved game built from a Header of play metadata and a Body holding the puzzle, cell values,
 * cage notes and command history, converted to and from JSON with Gson through JsonData classes.
 * The header is stored as a single Props string with ':' separators. Modification is tracked three
 * ways: the Header keeps copies of its mutable values, the Body keeps its whole JSON text, and
 * Game has its own flag. clearModified resets all three, and isModified reports a change if any
 * one of them shows one.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.puzzle.Puzzle;
import com.gmail.aojade.mathdoku.puzzle.PuzzleValidationException;
import com.gmail.aojade.mathdoku.puzzle.PuzzleValidator;
import com.gmail.aojade.props.Props;
import com.gmail.aojade.util.CharSeqUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Game {
	public final Header header;
	public final Body body;
	/**
	 * Marks changes that neither header nor body tracks, set only through setModified.
	 */
	private boolean _modified;

	public Game(final Header header, final Body body) {
		this.header = header;
		this.body = body;
	}

	public static Game fromJson(final String json) {
		final JsonData data = newGson().fromJson(json, JsonData.class);
		return data.toGame();
	}

	/**
	 * Registers the command history's type adapter factory, so history entries are read and
	 * written through it.
	 */
	private static Gson newGson() {
		final GsonBuilder builder = new GsonBuilder();
		Body.registerTypeAdapterFactory(builder);
		return builder.create();
	}

	static class JsonData {
		String headerProps;
		Body.JsonData body;

		Game toGame() {
			// The ':' separator matches the one used by toJsonData.
			final Props props = Props.parse(headerProps, ':');
			final Header header = new Header(props);
			return new Game(header, body.toBody());
		}
	}

	private JsonData toJsonData() {
		final JsonData data = new JsonData();
		data.headerProps = header.getProps().toString(':');
		data.body = body.toJsonData();
		return data;
	}

	public void clearModified() {
		header.clearModified();
		body.clearModified();
		_modified = false;
	}

	public boolean isModified() {
		if (_modified) {
			return true;
		}
		if (header.isModified()) {
			return true;
		}
		if (body.isModified()) {
			return true;
		}
		return false;
	}

	/**
	 * Leaves Game's own _modified flag as it is.
	 */
	void reset() {
		header.reset();
		body.reset();
	}

	void setModified() {
		_modified = true;
	}

	public String toJson() {
		final JsonData data = toJsonData();
		final Gson gson = newGson();
		return gson.toJson(data);
	}

	public void validate() throws PuzzleValidationException {
		body.validate();
	}

	public static class Body {
		private Puzzle _puzzle;
		private Cells _cells;
		private CageNotes _cageNotes;
		private CmdHistory _history;
		/**
		 * JSON text of the body at the last clearModified; an edit that is later undone compares
		 * equal again and no longer counts as a change.
		 */
		private String _strCM;

		Body(final Puzzle puzzle, final Cells cells, final CageNotes cageNotes,
			 CmdHistory history) {
			_puzzle = puzzle;
			_cells = cells;
			_cageNotes = cageNotes;
			_history = history;
			// A newly built body starts out unmodified.
			clearModified();
		}

		public static Body fromJson(final String json) {
			final JsonData data = newGson().fromJson(json, JsonData.class);
			return data.toBody();
		}

		private static Gson newGson() {
			final GsonBuilder builder = new GsonBuilder();
			registerTypeAdapterFactory(builder);
			return builder.create();
		}

		private static void registerTypeAdapterFactory(final GsonBuilder builder) {
			builder.registerTypeAdapterFactory(CmdHistory.JsonData.getRuntimeTypeAdapterFactory());
		}

		void clearModified() {
			_strCM = toString();
		}

		CageNotes getCageNotes() {
			return _cageNotes;
		}

		Cells getCells() {
			return _cells;
		}

		CmdHistory getHistory() {
			return _history;
		}

		Puzzle getPuzzle() {
			return _puzzle;
		}

		/**
		 * Serialises the whole body on every call and compares the text with the snapshot.
		 */
		boolean isModified() {
			return !toString().equals(_strCM);
		}

		void reset() {
			_cells.resetAll();
			_cageNotes.clearAll();
			_history.clear();
			// The snapshot is taken after clearing, so a reset body reports no change.
			clearModified();
		}

		public String toJson() {
			final JsonData data = toJsonData();
			final Gson gson = newGson();
			return gson.toJson(data);
		}

		JsonData toJsonData() {
			final JsonData data = new JsonData();
			data.puzzle = _puzzle.toJsonData();
			data.cells = _cells.toJsonData();
			data.cageNotes = _cageNotes.toJsonData();
			data.history = _history.toJsonData();
			return data;
		}

		/**
		 * Returns the full JSON, which the modification snapshot depends on.
		 */
		@Override
		public String toString() {
			return toJson();
		}

		/**
		 * Builds a solution from the current cell values and checks it against the puzzle,
		 * throwing when it does not match.
		 */
		void validate() throws PuzzleValidationException {
			PuzzleValidator.validate(getPuzzle(), getCells().makeSolution());
		}

		static class JsonData {
			Puzzle.JsonData puzzle;
			Cells.JsonData cells;
			CageNotes.JsonData cageNotes;
			CmdHistory.JsonData history;

			Body toBody() {
				final Puzzle puzzle = this.puzzle.toPuzzle();
				final Cells cells = this.cells.toCells();
				final CageNotes cageNotes = this.cageNotes.toCageNotes();
				final CmdHistory history = this.history.toCmdHistory();
				return new Body(puzzle, cells, cageNotes, history);
			}
		}
	}

	public static class Header {
		private final Props _props;
		/**
		 * These fields are read once from _props; getProps writes them back into that same object.
		 */
		private final int _dimension;
		private final int _difficulty;
		private final String _creator;
		private long _startedAt;
		private long _updatedAt;
		/**
		 * Fields ending in CM hold values from the last clearModified; _startedAt has no such copy
		 * and is not compared.
		 */
		private long _updatedAtCM;
		private long _elapsedTimeSecs;
		private long _elapsedTimeSecsCM;
		private boolean _paused;
		private boolean _pausedCM;
		private long _solvedAt;
		private long _solvedAtCM;

		Header(final int dimension, final int difficulty, final String creator, final long startedAt,
			   final long updatedAt, final long elapsedTimeSecs, final boolean paused, final long solvedTime) {
			this(storeToProps(dimension, difficulty, creator, startedAt, updatedAt, elapsedTimeSecs, paused,
							  solvedTime, null));
		}

		/**
		 * Missing keys fall back to dimension 3, difficulty 1, a null creator, zero times and not
		 * paused.
		 */
		public Header(final Props props) {
			_props = props;
			_dimension = props.getInt("dimension", 3);
			_difficulty = props.getInt("difficulty", 1);
			_creator = props.getString("creator", null);
			_startedAt = props.getLong("startedAt", 0);
			_updatedAt = props.getLong("updatedAt", 0);
			_elapsedTimeSecs = props.getLong("elapsedTimeSecs", 0);
			_paused = props.getBoolean("paused", false);
			_solvedAt = props.getLong("solvedAt", 0);
			clearModified();
		}

		/**
		 * Writes into the given props, or into a new one when null; an empty creator is skipped,
		 * so an existing "creator" entry stays.
		 */
		private static Props storeToProps(final int dimension, final int difficulty, final String creator, final long startedAt,
										  final long updatedAt, final long elapsedTimeSecs, final boolean paused,
										  final long solvedTime, Props props) {
			if (props == null) {
				props = new Props();
			}
			props.putInt("dimension", dimension);
			props.putInt("difficulty", difficulty);

			// creator is stored only if set
			if (!CharSeqUtils.isEmpty(creator)) {
				props.putString("creator", creator);
			}

			props.putLong("startedAt", startedAt);
			props.putLong("updatedAt", updatedAt);
			props.putLong("elapsedTimeSecs", elapsedTimeSecs);
			props.putBoolean("paused", paused);
			props.putLong("solvedAt", solvedTime);

			return props;
		}

		void clearModified() {
			_updatedAtCM = _updatedAt;
			_elapsedTimeSecsCM = _elapsedTimeSecs;
			_pausedCM = _paused;
			_solvedAtCM = _solvedAt;
		}

		String getCreator() {
			return _creator;
		}

		int getDifficulty() {
			return _difficulty;
		}

		int getDimension() {
			return _dimension;
		}

		long getElapsedTimeSecs() {
			return _elapsedTimeSecs;
		}

		/**
		 * Refreshes the shared _props from the fields and returns it, so any other keys in it are
		 * kept.
		 */
		public Props getProps() {
			return storeToProps(getDimension(), getDifficulty(), getCreator(), getStartedAt(), getUpdatedAt(),
								getElapsedTimeSecs(), isPaused(), getSolvedAt(), _props);
		}

		long getSolvedAt() {
			return _solvedAt;
		}

		long getStartedAt() {
			return _startedAt;
		}

		public long getUpdatedAt() {
			return _updatedAt;
		}

		long incElapsedTimeSecs() {
			return ++_elapsedTimeSecs;
		}

		boolean isModified() {
			if (_updatedAt != _updatedAtCM) {
				return true;
			}
			if (_elapsedTimeSecs != _elapsedTimeSecsCM) {
				return true;
			}
			if (_paused != _pausedCM) {
				return true;
			}
			return _solvedAt != _solvedAtCM;
		}

		boolean isPaused() {
			return _paused;
		}

		public boolean isSolved() {
			// A solvedAt of 0, as set by reset, means unsolved.
			return _solvedAt > 0;
		}

		void reset() {
			// Both times get the same current time in milliseconds; clearModified follows so the
			// reset itself counts as no change.
			_startedAt = _updatedAt = System.currentTimeMillis();
			_elapsedTimeSecs = 0;
			_paused = false;
			_solvedAt = 0;
			clearModified();
		}

		void setPaused(final boolean paused) {
			_paused = paused;
		}

		void setSolvedAt(final long solvedAt) {
			_solvedAt = solvedAt;
		}

		void setUpdatedAt(final long updatedAt) {
			_updatedAt = updatedAt;
		}
	}
}
