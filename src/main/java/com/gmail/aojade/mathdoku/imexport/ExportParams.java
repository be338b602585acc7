/*
 * Carries the list of ExportEntry objects and the output SafFile into an export job. The worker
 * records an I/O failure's message here, so a null error message after the job means no
 * IOException was caught.
 */
package com.gmail.aojade.mathdoku.imexport;

import com.gmail.aojade.mathdoku.saf.SafFile;

import java.util.List;

public class ExportParams {
	private String _errorMessage;

	private final List _exportEntryList;
	private final SafFile _outputSafFile;

	public ExportParams(List exportEntryList, SafFile outputSafFile) {
		_exportEntryList = exportEntryList;
		_outputSafFile = outputSafFile;
	}
	public String getErrorMessage() { return _errorMessage; }
	public List getExportEntryList() { return _exportEntryList; }
	public SafFile getOutputFile() { return _outputSafFile; }

	public void setErrorMessage(String errorMessage) { _errorMessage = errorMessage;}
}
