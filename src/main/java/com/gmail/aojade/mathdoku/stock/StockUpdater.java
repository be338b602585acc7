/*
 * Installs the puzzle stock bundled as the raw resource stock. The zip is copied into the temp
 * directory and unpacked into a fresh temp directory, which then replaces StockMgr's stock
 * directory. The old stock is renamed to a backup first and renamed back if the swap fails, and
 * the unpacked directory is deleted on failure. Progress is reported as entries done out of total
 * entries through an optional listener, and thread interruption cancels the work.
 */
package com.gmail.aojade.mathdoku.stock;

import android.content.res.Resources;

import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.TmpDir;
import com.gmail.aojade.util.FileUtils;
import com.gmail.aojade.util.IOUtils;
import com.gmail.aojade.util.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class StockUpdater {
	private ProgressListener _progLsnr;

	/**
	 * The done flag passed to closeOutput is true only when the copy, flush and sync to disk all
	 * succeeded.
	 */
	private static void copyRawResourceToFile(Resources rs, int resId, File dst) throws IOException {
		InputStream in = null;
		boolean done = false;
		FileOutputStream out = null;
		try {
			in = rs.openRawResource(resId);
			out = new FileOutputStream(dst);
			IOUtils.copyStream(in, out);
			out.flush();
			out.getFD().sync();
			done = true;
		} finally {
			IOUtils.closeInputQuietly(in);
			IOUtils.closeOutput(out, done);
		}
	}

	/**
	 * Extracts every entry of the zip under dir; if anything fails, including closing the zip, the
	 * partly filled dir is deleted.
	 */
	private void decommpressToDir(File zipFile, File dir) throws IOException, InterruptedException {
		FileUtils.createDir(dir);
		boolean done = false;
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipFile);
			long countTotal = (long)zf.size();
			long countDone = 0;
			notifyProgressListener(countTotal, countDone);
			long timePrevious = System.currentTimeMillis();
			long timeIntraFlashPrevious = 0;
			// The trailing separator makes the prefix test accept only paths inside dir. With dir
			// /t/s1, an entry resolving to /t/s10/a, or to a path outside dir through "..", is
			// rejected.
			String dirCanonicalPath = dir.getCanonicalPath() + File.separator;
			Enumeration ee = zf.entries();
			while(ee.hasMoreElements()) {
				ZipEntry entry = (ZipEntry)ee.nextElement();
				File entryFile = new File(dir, entry.getName());
				String canonicalPath = entryFile.getCanonicalPath();
				if(!canonicalPath.startsWith(dirCanonicalPath)) {
					throw new ZipException("Illegal path: " + canonicalPath);
				}
				if(entry.isDirectory()) {
					FileUtils.createDir(entryFile);
				} else {
					InputStream in = zf.getInputStream(entry);
					boolean entryDone = false;
					FileOutputStream out = new FileOutputStream(entryFile);
					try {
						IOUtils.copyStream(in, out);
						out.flush();
						out.getFD().sync();
						entryDone = true;
					} finally {
						IOUtils.closeInputQuietly(in);
						IOUtils.closeOutput(out, entryDone);
					}
				}
				++countDone;
				long currenTime = System.currentTimeMillis();
				// Interruption is polled at most every 250 ms. Thread.interrupted clears the flag,
				// and the throw ends extraction and triggers the cleanup below.
				if(currenTime - timeIntraFlashPrevious >= 250L) {
					if(Thread.interrupted()) {
						throw new InterruptedException();
					}
					timeIntraFlashPrevious = currenTime;
				}
				// Progress is sent at most every 500 ms, plus once at the last entry, so a
				// finished run ends with total of total. An empty zip reports only the initial 0
				// of 0.
				if(currenTime - timePrevious >= 500L ||
						countDone == countTotal) {
					notifyProgressListener(countTotal, countDone);
					timePrevious = currenTime;
				}
			}
			done = true;
		} finally {
			try {
				if(zf != null) {
					zf.close();
				}
			} catch (Throwable e) {
				// A failure while closing also counts as a failed extraction, so the directory is
				// removed.
				done = false;
				throw e;
			} finally {
				if(!done) {
					if(dir.exists()) {
						FileUtils.deleteDirRecurQuietly(dir);
					}
				}
			}
		}
	}
	
	private void notifyProgressListener(long countTotal, long countDone) {
		ProgressListener lsnr = _progLsnr;
		if(lsnr != null) {
			lsnr.onProgressUpdate(countTotal, countDone);
		}
	}

	public void setProgressListener(ProgressListener lsnr) {
		_progLsnr = lsnr;
	}

	/**
	 * The installed stock stays untouched until a complete new copy has been extracted; only then
	 * is the old directory moved aside.
	 */
	public void update() throws IOException, InterruptedException {
		if(Thread.interrupted()) {
			throw new InterruptedException();
		}
		String zipFileName = PathUtils.makeTmpFileName("stockzip");
		File zipFile = new File(TmpDir.get(), zipFileName);
		copyRawResourceToFile(App.get().getResources(), R.raw.stock, zipFile);
		String tmpStockDirName = PathUtils.makeTmpFileName("stock", null);
		File tmpStockDir = new File(TmpDir.get(), tmpStockDirName);
		try {
			decommpressToDir(zipFile, tmpStockDir);
		} finally {
			// The copied zip is deleted whether extraction succeeded or not.
			zipFile.delete();
		}
		File bakStockDir = null;
		try {
			File stockDir = StockMgr.getStockDir();
			if(stockDir.exists()) {
				String bakStockDirName = PathUtils.makeTmpFileName("stockbak", null);
				bakStockDir = new File(TmpDir.get(), bakStockDirName);
				FileUtils.rename(stockDir, bakStockDir);
			}
			try {
				FileUtils.rename(tmpStockDir, stockDir);
			} catch (Throwable e) {
				// put the previous stock back
				if(bakStockDir != null) {
					FileUtils.rename(bakStockDir, stockDir);
				}
				throw e;
			}
			// The backup is deleted only after the new stock is in place.
			if(bakStockDir != null) {
				FileUtils.deleteDirRecurQuietly(bakStockDir);
			}
		} finally {
			// After a successful rename tmpStockDir no longer exists, so this deletes it only when
			// the swap failed.
			if(tmpStockDir.exists()) {
				FileUtils.deleteDirRecurQuietly(tmpStockDir);
			}
		}
	}
		
	public static interface ProgressListener {
		public void onProgressUpdate(long total, long current);
	}
}
