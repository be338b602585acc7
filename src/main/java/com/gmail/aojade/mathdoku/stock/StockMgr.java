/*
 * Locates the on-disk puzzle stock and decides whether it must be installed or replaced from the
 * bundled resources. initialize must run first to set _stockDir, which every other method reads.
 * Each stock lives under stock/NxN/difficulty name. canUpdateStock compares the timestamp in the
 * installed profile.props with the one in the asset stock/profile.props, and the asset timestamp
 * is cached after its first read.
 */
package com.gmail.aojade.mathdoku.stock;

import android.content.res.AssetManager;

import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.puzzle.Difficulty;
import com.gmail.aojade.util.AoLog;
import com.gmail.aojade.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public abstract class StockMgr {

	private static File _stockDir;
	private static Date _stockResourceTimestamp;	

	/**
	 * Returns true when the stock directory is missing, when its profile cannot be read, or when
	 * it has no timestamp. Otherwise it returns true only when the bundled timestamp is strictly
	 * later, so equal timestamps mean no update.
	 */
	public static boolean canUpdateStock() {
		if(!_stockDir.exists()) {
			return true;
		}
		StockProfile profile;
		try {
			profile = StockProfile.read(_stockDir);
		} catch (IOException e) {
			AoLog.e(e.toString());
			return true;
		}
		Date timestamp = profile.getTimestamp();
		if(timestamp == null) {
			return true;
		}
		Date stockResTimestamp = getStockResourceTimestamp();
		return (stockResTimestamp.getTime()  <= timestamp.getTime()) ? 	false : true;
	}

	private static String getDifficultyDirName(int level) {
		return Difficulty.toString(level);
	}

	private static String getDimensionDirName(int dimension) {
		// Dimension 9 gives "9x9".
		return Integer.toString(dimension) + "x" + Integer.toString(dimension);
	}

	private static File getPuzzlesDir(int dimension, int level) {
		File sizeDir = new File(_stockDir, getDimensionDirName(dimension));
		return new File(sizeDir, getDifficultyDirName(level));
	}

	/**
	 * Returns null when that size and level have no directory. Otherwise the Stock reads its index
	 * at once, so IOException and the missing-index IllegalStateException come from here.
	 */
	public static Stock getStock(int dimension, int level) throws IOException {
		File dir = getPuzzlesDir(dimension, level);
		if(!dir.exists()) {
			return null;
		}
		return new Stock(dir);
	}

	static File getStockDir() {
		return _stockDir;
	}

	/**
	 * The result is cached after the first successful read. A read failure or a missing timestamp
	 * becomes an unchecked IllegalStateException for the caller.
	 */
	private static Date getStockResourceTimestamp() {
		if(_stockResourceTimestamp != null) {
			return _stockResourceTimestamp;
		}
		AssetManager as = App.get().getAssets();
		InputStream is = null;
		StockProfile profile = null;
		try {
			is = as.open("stock/profile.props");
			profile = StockProfile.read(is);
		} catch (IOException e) {
			AoLog.e(e.toString());
			throw new IllegalStateException(e);
		} finally {
			if(is != null) {
				IOUtils.closeInputQuietly(is);
			}
		}
		_stockResourceTimestamp = profile.getTimestamp();
		if(_stockResourceTimestamp == null) {
			throw new IllegalStateException();
		}
		return _stockResourceTimestamp;
	}
	
	public static void initialize(File dataDir) {
		_stockDir = new File(dataDir, "stock");
	}

	public static boolean isStockSetUp() {
		return _stockDir.exists();
	}
	
	/**
	 * Accepts null, the value getStock returns for a missing stock.
	 */
	public static void saveStock(Stock stock) throws IOException {
		if(stock == null) {
			return;
		}
		stock.save();
	}

}
