/*
 * Holds the puzzle index of one stock directory: each key of index.props names a puzzle file
 * inside puzzles.zip and maps to the time it was played, with 0 meaning unplayed. The constructor
 * loads every key into an Item. Callers pick a puzzle with getNextItem, read it with
 * readPuzzleAndSolution and mark it through Item.setPlayed. save then writes the index back only
 * if some item's time differs from the snapshot taken at load or at the last save.
 */
package com.gmail.aojade.mathdoku.stock;

import com.gmail.aojade.mathdoku.TmpDir;
import com.gmail.aojade.mathdoku.puzzle.PuzzleAndSolution;
import com.gmail.aojade.props.Props;
import com.gmail.aojade.props.PropsReader;
import com.gmail.aojade.props.PropsSaver;
import com.gmail.aojade.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Stock {
	/**
	 * Raw list of Item, in the order the keys come from the index.
	 */
	private final List _itemList = new ArrayList();
	private final File _dir;
	
	Stock(File dir) throws IOException {
		super();
		_dir = dir;
		// Loading here means construction fails with IllegalStateException when index.props is
		// absent.
		load(dir);
	}
	
	/**
	 * Copies each item's current played time into its snapshot, so isModified returns false until
	 * setPlayed changes a time again.
	 */
	private void clearModified() {
		for (Iterator ite = _itemList.iterator(); ite.hasNext();) {
			Item item = (Item)ite.next();
			item.clearModified();
		}
	}
	
	private void load(File dir) throws IOException {
		File indexFile = new File(dir, "index.props");
		if(!indexFile.exists()) {
			throw new IllegalStateException("Index file not exist");
		}
		Props props = PropsReader.readFrom(indexFile);
		List keyList = props.makeKeyList();
		// A key for which getLong falls back to the default loads with time 0, the unplayed state.
		long defaultLongValue = 0;
		for(Iterator ite = keyList.iterator(); ite.hasNext();) {
			String key = (String)ite.next();
			long playedTime = props.getLong(key, defaultLongValue);
			_itemList.add(new Item(key, playedTime));
		}
	}
	
	public int getItemCount() {
		return _itemList.size();
	}
	
	/**
	 * Sorts a copy so _itemList keeps its index order, then takes the smallest item. Unplayed
	 * items (time 0) come first, and equal times are ordered by file name; for a(0), b(0) and
	 * c(1700) the result is a. An empty stock makes get(0) throw IndexOutOfBoundsException.
	 */
	public Item getNextItem() {
		List list = new ArrayList(_itemList);
		Comparator comp = new ItemComparator();
		Collections.sort(list, comp);	
		return (Item)list.get(0);
	}
	
	public int getPlayedItemCount() {
		int count = 0;
		for (Iterator ite = _itemList.iterator(); ite.hasNext();) {
			Item item = (Item)ite.next();
			if(item.isPlayed()) {
				++count;
			}
		}
		return count;
	}
	
	boolean isModified() {
		for (Iterator ite = _itemList.iterator(); ite.hasNext();) {
			Item item = (Item)ite.next();
			if(item.isModified()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Scans puzzles.zip entry by entry until a name equals item.fileName, then reads that entry
	 * fully as UTF-8 and parses the JSON. If no entry matches, the streams are closed and
	 * IllegalStateException is thrown.
	 */
	public PuzzleAndSolution readPuzzleAndSolution(Item item) throws IOException {
		File file = new File(_dir, "puzzles.zip");
		if(!file.exists()) {
			throw new IllegalStateException("Puzzles zip file not exist");
		}
		FileInputStream fis = null;
		ZipInputStream zis = null;
		String json = null;
		try {
			fis = new FileInputStream(file);
			zis = new ZipInputStream(new BufferedInputStream(fis));

			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				if(item.fileName.equals(entry.getName())) {
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					// For ZipInputStream, read returns -1 at the end of the current entry, not of
					// the whole archive.
					for(;;) {
						int readSize = zis.read(buf);
						if(readSize < 0) {
							break;
						}
						bout.write(buf, 0, readSize);
					}
					byte[] jsonBytes = bout.toByteArray();
					json = new String(jsonBytes, "UTF-8");
					break;
				}
			}
		} finally {
			// Closing the zip stream also closes the buffered and file streams it wraps, so fis is
			// closed directly only when the zip stream was never built.
			if(zis != null) {
				IOUtils.closeInputQuietly(zis);
			} else if (fis != null) {
				IOUtils.closeInputQuietly(fis);			
			}
		}
		if(json == null) {
			throw new IllegalStateException();
		}
		return PuzzleAndSolution.fromJson(json);
	}
	
	/**
	 * Rewrites the whole index from every item, not only the changed ones. Returns at once when
	 * nothing changed.
	 */
	void save() throws IOException {
		if(!isModified()) {
			return;
		}
		Props props = new Props(); 
		for (Iterator ite = _itemList.iterator(); ite.hasNext();) {
			Item item = (Item)ite.next();
			props.putLong(item.fileName, item.getPlayedTime());
		}
		File indexFile = new File(_dir, "index.props");
		PropsSaver.save(props, indexFile, TmpDir.get());
		// Snapshots are reset only after the write succeeds; if PropsSaver throws, the items stay
		// modified and a later save writes them again.
		clearModified();
	}

	public static class Item {
		final String fileName;
		private long _playedTime;
		/**
		 * Played time at the last load or save; isModified compares against it.
		 */
		private long _clearedPlayedTime;
		
		private Item(String fileName, long playedTime) {
			super();
			this.fileName = fileName;
			_playedTime = playedTime;
			clearModified();
		}
		
		void clearModified() {
			_clearedPlayedTime = _playedTime;
		}
		
		/**
		 * 		0L		未プレイ
		 *		>0L 	プレイ済み
		 */
		long getPlayedTime() {
			return _playedTime;
		}
		
		boolean isModified() {
			return _clearedPlayedTime != _playedTime;
		}

		public boolean isPlayed() {
			return _playedTime != 0L;
		}
		
		/**
		 * Marking an item stores the current wall-clock time, so items played later sort after
		 * earlier ones in getNextItem.
		 */
		public void setPlayed(boolean played) {
			_playedTime = played ? System.currentTimeMillis() : 0L;
		}
	}
	
	/**
	 * Orders items by played time ascending, then by file name.
	 */
	private static class ItemComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			Item item1 = (Item)o1;
			Item item2 = (Item)o2;
			long result = item1.getPlayedTime() - item2.getPlayedTime();
			if(result < 0) {
				return -1;
			} else if(result > 0) {
				return 1;
			} else {
				return item1.fileName.compareTo(item2.fileName);
			}
		}
	}
}
