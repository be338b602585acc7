/*
 * Writes one or more directory trees into a single zip archive. export first walks every
 * ExportEntry and lists each directory and accepted file with an entry name rooted at the entry's
 * primary name. It then writes them in that order, reporting progress and polling the interrupt
 * flag. When the output SafFile has a filesystem path, the zip goes to a temporary file beside it
 * that is synced and renamed over the target after all entries are written; otherwise it streams
 * straight to the SafFile.
 */
package com.gmail.aojade.mathdoku.imexport;

import com.gmail.aojade.mathdoku.saf.SafFile;
import com.gmail.aojade.util.FileUtils;
import com.gmail.aojade.util.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Exporter {

	private static class Item {
		final File file;
		final String entryName;

		Item(File file, String entryName) {
			this.file = file;
			this.entryName = entryName;
		}
	}

	public interface ProgressListener {
		public void onProgressUpdate(long progress, long total);
	}

	private ProgressListener _progressLsnr;

	/**
	 * Walks depth first. With appendDir set, the directory itself is listed before its children,
	 * and a filter that rejects a directory skips its whole subtree. export calls this with
	 * appendDir false because it adds the top directory's entry itself. Children come in listFiles
	 * order.
	 */
	private void getDirItemListRecur(File dir, String dirPath, String primaryEntryName,
			FileFilter fileFilter, List<Item> file2EntryNameList, boolean appendDir)
					throws IOException {
		if (appendDir) {
			final String entryName = makeEntryName(dir, dirPath, primaryEntryName);
			file2EntryNameList.add(new Item(dir, entryName));
		}
		for (File file : dir.listFiles()) {
			if (fileFilter == null || fileFilter.accept(file)) {
				if (file.isDirectory()) {
					getDirItemListRecur(file, dirPath, primaryEntryName, fileFilter, file2EntryNameList, true);
				} else {
					final String entryName = makeEntryName(file, dirPath, primaryEntryName);
					file2EntryNameList.add(new Item(file, entryName));
				}
			}
		}
	}

	/**
	 * Strips the parent prefix from the canonical path and replaces the first remaining segment
	 * with the primary name. Example: dirPath /data/app/ and name games turn /data/app/save/a.txt
	 * into save/a.txt, then /a.txt, giving games/a.txt; directory /data/app/save/sub gains a
	 * trailing separator and becomes games/sub/.
	 */
	private String makeEntryName(File file, String dirPath, String primaryEntryName)
					throws IOException {
		String path = file.getCanonicalPath();
		if (file.isDirectory() && !path.endsWith(File.separator)) {
			path += File.separator;
		}
		path = path.substring(dirPath.length());
		return primaryEntryName + path.substring(path.indexOf(File.separatorChar));
	}

	private void notifyProgressListener(long total, long progress) {
		final ProgressListener progressLsnr = _progressLsnr;
		if (progressLsnr != null) {
			progressLsnr.onProgressUpdate(total, progress);
		}
	}

	/**
	 * A directory entry carries no data; the separator that makeEntryName appends to its name is
	 * what marks it as a directory in the archive.
	 */
	private void writeDirEntry(Item item, ZipOutputStream zipOut) throws IOException {
		final ZipEntry ze = new ZipEntry(item.entryName);
		zipOut.putNextEntry(ze);
		ze.setSize(0);
		zipOut.closeEntry();
	}

	/**
	 * Copies the file through the shared buffer until read returns -1. The input file is closed
	 * even if writing fails, while the zip stream stays open for the next entry.
	 */
	private void writeFileEntry(Item item, ZipOutputStream zipOut, byte [] buf) throws IOException {
		final FileInputStream fin = new FileInputStream(item.file);
		try {
			zipOut.putNextEntry(new ZipEntry(item.entryName));
			for (;;) {
				final int len = fin.read(buf);
				if (len < 0) {
					break;
				}
				zipOut.write(buf, 0, len);
			}
			zipOut.closeEntry();
		} finally {
			IOUtils.closeInputQuietly(fin);
		}
	}

	void export(List exportEntryList, SafFile outputSafFile) throws IOException, InterruptedException {
		final List<Item> file2EntryNameList = new ArrayList<Item>();
		for (Object obj : exportEntryList) {
			final ExportEntry exportEntry = (ExportEntry)obj;
			final File inputFile = exportEntry.getInput();
			// Only directories are valid inputs; a plain file stops the whole export before
			// anything is written.
			if (!inputFile.isDirectory()) {
				throw new IllegalStateException();
			}
			// makeEntryName strips exactly this prefix, so it must be canonical like the paths it
			// is compared with and must end with a separator.
			String dirPath = inputFile.getParentFile().getCanonicalPath();
			if (!dirPath.endsWith(File.separator)) {
				dirPath += File.separator;
			}
			final String primaryEntryName = exportEntry.getPrimaryEntryName();
			// The root directory's own entry, such as games/, is added here rather than by the
			// recursion.
			file2EntryNameList.add(new Item(inputFile, primaryEntryName + File.separator));
			getDirItemListRecur(
				inputFile,
				dirPath,
				primaryEntryName,
				exportEntry.getFileFilter(),
				file2EntryNameList,
				false);
		}
		final int total = file2EntryNameList.size();
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		notifyProgressListener(total, 0);
		long timeCheckedAt = System.currentTimeMillis();
		final String outputFile = outputSafFile.getPath();
		String outputTmpFile = null;
		if (outputFile != null) {
			// The temporary file sits beside the target, so the final rename stays within one
			// directory.
			outputTmpFile = outputFile + ".$$$";
		}
		try {
			final byte [] buf = new byte[8192];
			long timeNotifiedAt = timeCheckedAt;
			// Index of the last item. Progress is always reported for it, so the listener sees
			// completion even inside the 500 ms window. With an empty entry list total is 0 and
			// the loop never runs.
			final int count = total - 1;
			OutputStream out = null;
			ZipOutputStream zipOut = null;
			try {
				out = (outputTmpFile != null)? new FileOutputStream(outputTmpFile) : outputSafFile.openOutputStream();
				zipOut = new ZipOutputStream(new BufferedOutputStream(out));
				for (int i = 0; i < total; ++i) {
					final Item item = file2EntryNameList.get(i);
					if (item.file.isDirectory()) {
						writeDirEntry(item, zipOut);
					} else {
						writeFileEntry(item, zipOut, buf);
					}
					final long now = System.currentTimeMillis();
					if (now - timeCheckedAt >= 250) {
						if (Thread.interrupted()) {
							throw new InterruptedException();
						}
						timeCheckedAt = now;
					}
					if (now - timeNotifiedAt >= 500 || i == count) {
						notifyProgressListener(total, i + 1);
						timeNotifiedAt = now;
					}
				}
				zipOut.flush();
				// Syncing the descriptor forces the data to storage before the rename gives the
				// file its final name.
				if (out instanceof FileOutputStream) {
					((FileOutputStream)out).getFD().sync();
				}
			} catch (Throwable e) {
				// On any failure, including interruption, the outermost stream that was opened is
				// closed before rethrowing, and the finally block then removes the temporary file.
				if (zipOut == null) {
					if (out != null) {
						IOUtils.closeOutput(out, false);
					}
				} else {
					IOUtils.closeOutput(zipOut, false);	// outはzipOutに包含されているので不要
				}
				throw e;
			}
			// The temporary file is renamed over the target only after the zip stream has been
			// closed; the finally block deletes the temporary file whenever it still exists.
			IOUtils.closeOutput(zipOut, true);
			if (outputTmpFile != null) {
				FileUtils.rename(outputTmpFile, outputFile);
			}
		} finally {
			// 一時ファイルが残っていれば削除
			if (outputTmpFile != null) {
				final File tmpFile = new File(outputTmpFile);
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
			}
		}
	}

	public void setProgressListener(ProgressListener progressLsnr) {
		_progressLsnr = progressLsnr;
	}
}
