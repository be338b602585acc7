/*
 * Describes one directory to add to an export archive: the input directory, the name its contents
 * get at the top of the zip, and an optional filter. Exporter rejects inputs that are not
 * directories and treats a null filter as accepting everything.
 */
package com.gmail.aojade.mathdoku.imexport;

import java.io.File;
import java.io.FileFilter;

public class ExportEntry {

	private File _input;
	private String _primaryEntryName;
	private FileFilter _fileFilter;

	public ExportEntry(File input, String primaryEntryName, FileFilter fileFilter) {
		_input = input;
		_primaryEntryName = primaryEntryName;
		_fileFilter = fileFilter;
	}

	public FileFilter getFileFilter() {
		return _fileFilter;
	}

	public File getInput() {
		return _input;
	}

	public String getPrimaryEntryName() {
		return _primaryEntryName;
	}
}
