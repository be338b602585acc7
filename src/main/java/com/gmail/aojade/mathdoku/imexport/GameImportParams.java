/*
 * Carries an import job's inputs: the archive as a SafFile, the names of the game files to import
 * and the directory to place them in, plus an error message slot. The name list is wrapped as an
 * unmodifiable view at construction, so it cannot be changed through getGameFileNameList, but
 * later changes to the caller's list still show through.
 */
package com.gmail.aojade.mathdoku.imexport;

import com.gmail.aojade.mathdoku.saf.SafFile;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class GameImportParams {
	private String _errorMessage;
	private final SafFile _inputSafFile;
	private final List _gameFileNameList;
	private final File _destinationDir;

	public GameImportParams(SafFile inputSafFile, List gameFileNameList, File destinationDir) {
		_inputSafFile = inputSafFile;
		_gameFileNameList = Collections.unmodifiableList(gameFileNameList);
		_destinationDir = destinationDir;
	}

	public File getDestinationDir() { return _destinationDir; }
	public String getErrorMessage() { return _errorMessage; }
	public List getGameFileNameList() { return _gameFileNameList; }
	public SafFile getInputSafFile() { return _inputSafFile; }

	public void setErrorMessage(String errorMessage) { _errorMessage = errorMessage;}
}
