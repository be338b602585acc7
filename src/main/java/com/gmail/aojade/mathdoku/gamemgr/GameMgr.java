/*
 * Keeps saved games as ".mdk" files in a "games" folder and records which game was played last.
 * initialize must run first: it creates the folder and loads the profile, and the other methods
 * rely on the two static fields it sets. A game's file is its name plus ".mdk". Loading reads and
 * validates through GameReader, and saving writes through GameWriter into a temporary file that
 * then takes the game file's place. The profile holds the last game name and its tentative flag,
 * which delete and rename clear or update.
 */
package com.gmail.aojade.mathdoku.gamemgr;

import com.gmail.aojade.mathdoku.TmpDir;
import com.gmail.aojade.mathdoku.play.Game;
import com.gmail.aojade.mathdoku.puzzle.PuzzleValidationException;
import com.gmail.aojade.props.Props;
import com.gmail.aojade.props.PropsReader;
import com.gmail.aojade.props.PropsSaver;
import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.CharSeqUtils;
import com.gmail.aojade.util.FileUtils;
import com.gmail.aojade.util.PathUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class GameMgr {

	private static File _gamesDir;

	private static Profile _profile;

	public static void clearLastGame() {
		setLastGameName("", false);
	}

	static boolean containsGameNameReservedChar(String gameName) {
		for (int i = 0; i < 10; ++i) {
			// The loop bound 10 equals the length of the literal, so every character in it is
			// checked against the name.
			if (gameName.indexOf("\"'*/:<>?\\|".charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	public static boolean delete(String gameName) {

		File file = makeGameFile(gameName);

		// The last-game record is cleared only after the file is really removed, so a failed
		// delete leaves the record pointing at a file that still exists.
		if (!file.delete()) {
			return false;
		}

		if (gameName.equals(getLastGameName())) {
			clearLastGame();
		}
		return true;
	}

	static boolean existsGame() {

		File[] files = _gamesDir.listFiles();
		for (File k : files) {

			if (k.isDirectory()) {
				continue;
			}

			final String name = k.getName();
			// Returns true at the first non-directory entry ending in ".mdk"; profile.props, kept
			// in the same folder, never counts.
			if (name.endsWith(".mdk")) {
				return true;
			}
		}

		return false;
	}

	public static boolean existsGame(String gameName) {

		File file = makeGameFile(gameName);
		return file.exists();
	}

	public static boolean existsLastGame() {

		String lastGameName = getLastGameName();
		// An empty name means no last game; this check avoids probing a file named just ".mdk".
		if (CharSeqUtils.isEmpty(lastGameName)) {
			return false;
		}

		File file = makeGameFile(lastGameName);
		return file.exists();
	}

	static FileFilter getExportGameFileFilter(List gameNameWhiteList) {
		return new GameFileFilter(gameNameWhiteList);
	}

	static File getGamesDir() {
		return _gamesDir;
	}

	public static String getLastGameName() {
		return _profile.lastGameName;
	}

	public static void initialize(File containerDir) {

		_gamesDir = new File(containerDir, "games");

		if (!_gamesDir.exists()) {
			try {
				FileUtils.createDir(_gamesDir);
			}
			catch (IOException e) {
				AoLog.e(e.toString());
				throw new RuntimeException(e);
			}
		}

		File profileFile = new File(_gamesDir, "profile.props");
		try {
			// A missing profile file gives an empty last-game name that is not tentative, as
			// Profile.load shows.
			_profile = Profile.loadFrom(profileFile);
		}
		catch (IOException e) {
			AoLog.e(e.toString());
			throw new RuntimeException(e);
		}
	}

	private static boolean isLastGameNameTentative() {
		return _profile.lastGameNameTentative;
	}

	static GameAndName loadGame(String gameName) throws PuzzleValidationException,
			IOException {

		File fl = makeGameFile(gameName);
		Game game = GameReader.readFrom(fl);

		game.validate();

		// Only the game recorded as last can be tentative; any other game loads with the flag
		// false.
		boolean gameNameTentative = gameName.equals(getLastGameName()) ? isLastGameNameTentative() : false;

		return new GameAndName(game, gameName, gameNameTentative);
	}

	static Game.Header loadGameHeader(String gameName) throws IOException {

		File fl = makeGameFile(gameName);
		return GameReader.readHeaderFrom(fl);
	}

	public static GameAndName loadLastGame() throws PuzzleValidationException, IOException {

		String gameName = getLastGameName();
		if (CharSeqUtils.isEmpty(gameName)) {
			// Returns null when no last game is recorded; a recorded name whose file is gone
			// instead surfaces as an IOException from opening the file.
			return null;
		}

		File fl = makeGameFile(gameName);
		Game game = GameReader.readFrom(fl);
		game.validate();
		return new GameAndName(game, gameName, isLastGameNameTentative());
	}

	private static File makeGameFile(String gameName) {
		String fileName = gameName + ".mdk";
		return new File(_gamesDir, fileName);
	}

	static List makeGameNameList() {

		List gameNameList = new ArrayList();

		File[] files = _gamesDir.listFiles();

		for (File p : files) {

			if (p.isDirectory()) {
				continue;
			}

			final String name = p.getName();
			if (!name.endsWith(".mdk")) {
				continue;
			}

			gameNameList.add(PathUtils.removeFileExtension(name));
		}
		return gameNameList;
	}
	
	static Set makeGameNameSet() {
		return new HashSet<>(makeGameNameList());
	}

	private static File makeTmpFile() {
		String fileName = PathUtils.makeTmpFileName("game");
		// The temporary file lives in the app temp folder, not the games folder, so a partial
		// write never appears in makeGameNameList.
		return new File(TmpDir.get(), fileName);
	}

	static boolean rename(String gameName, String newGameName) {

		File newFl, oldFl;
		oldFl = makeGameFile(gameName);
		newFl = makeGameFile(newGameName);

		try {
			FileUtils.rename(oldFl, newFl);
		}
		catch (IOException e) {
			AoLog.e(e.toString());
			return false;
		}

		if (gameName.equals(getLastGameName())) {
			// A renamed last game stays the last game, but its name is no longer tentative.
			setLastGameName(newGameName, false);
		}

		return true;
	}

	public static void saveLastGame(Game game, String gameName,
			boolean gameNameTentative) throws IOException {

		// An unmodified game is not rewritten, but the last-game record below is still updated.
		if (game.isModified()) {

			File tmpFl = makeTmpFile();
			GameWriter.writeTo(game, tmpFl);
			File file = makeGameFile(gameName);

			try {
				// The game file is replaced only after the whole game has been written to the
				// temporary file.
				FileUtils.rename(tmpFl, file);
			}
			finally {
				// If the rename throws, the leftover temporary file is deleted; after a successful
				// rename it normally no longer exists.
				if (tmpFl.exists()) {
					tmpFl.delete();
				}
			}

			// The modified flag is cleared only after the rename succeeds; if writing throws, the
			// game stays modified and the next save tries again.
			game.clearModified(); // Clear the game modification.
		}

		setLastGameName(gameName, gameNameTentative);
	}

	private static void setLastGameName(String gameName,
			boolean lastGameNameTentative) {

		if (gameName == null) {
			// Null becomes "", so Profile.isModified can call equals safely and an empty name
			// always means no last game.
			gameName = "";
		}

		Profile profile = _profile;

		profile.lastGameName = gameName;
		profile.lastGameNameTentative = lastGameNameTentative;

		try {
			// Profile.save writes only when the values differ from the last loaded or saved ones,
			// so repeating the same name costs no write; a write failure becomes a
			// RuntimeException.
			profile.save();
		}
		catch (IOException e) {
			AoLog.e(e.toString());
			throw new RuntimeException(e);
		}
	}

	private static class GameFileFilter implements FileFilter {

		private final Set _gameNameSet;

		GameFileFilter(List gameNameWhiteList) {

			// A null whitelist accepts every ".mdk" file; otherwise a file passes only if its name
			// without the extension is in the list.
			if (gameNameWhiteList == null) {
				_gameNameSet = null;
			}
			else {
				_gameNameSet = new HashSet(gameNameWhiteList);
			}
		}

		@Override
		public boolean accept(File file) {

			String fileName = file.getName();
			if (!fileName.endsWith(".mdk")) {
				return false;
			}
			if (_gameNameSet == null) {
				return true;
			}

			String gameName = PathUtils.removeFileExtension(fileName);
			return _gameNameSet.contains(gameName);
		}

	}

	private static class Profile {
		
		private final File _file;

		String lastGameName;
		boolean lastGameNameTentative;

		/**
		 * Snapshot of the values last loaded or saved; isModified compares the live fields against
		 * it.
		 */
		private String _lastGameNameCM;
		private boolean _lastGameNameTentativeCM;

		private Profile(File file) throws IOException {
			_file = file;
			load();
		}

		private void clearModified() {

			_lastGameNameCM = lastGameName;
			_lastGameNameTentativeCM = lastGameNameTentative;
		}

		private boolean isModified() {

			if (!lastGameName.equals(_lastGameNameCM)) {
				return true;
			}
			return lastGameNameTentative != _lastGameNameTentativeCM;
		}

		private void load() throws IOException {

			Props props;

			if (!_file.exists()) {
				props = new Props();
			}
			else {
				props = PropsReader.readFrom(_file);
			}

			restore(props);
			clearModified();
		}

		static Profile loadFrom(File file) throws IOException {
			return new Profile(file);
		}

		private void restore(Props props) {

			lastGameName = props.getString("lastGameName", "");
			lastGameNameTentative = props.getBoolean("lastGameNameTentative", false);
		}

		private void save() throws IOException {

			if (!isModified()) {
				return;
			}
			Props props = new Props();
			store(props);

			PropsSaver.save(props, _file, TmpDir.get());

			clearModified();
		}

		private void store(Props props) {

			props.putString("lastGameName", lastGameName);
			props.putBoolean("lastGameNameTentative", lastGameNameTentative);
		}
	}
}
