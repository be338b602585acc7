/*
 * Holds one CageNote per cage, in cage order, plus a map from each cage's first position to its
 * note. setItemList fills both, so the list and map describe the same notes whether they were
 * built from cages or restored from JSON data.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CageNotes implements Iterable {
	private List _itemList; // CageNote []
	private Map _itemMap; // Position -> CageNote
	
	/**
	 * Used only by JsonData, which fills the fields through setItemList right afterwards.
	 */
	private CageNotes() {} // for JsonData
	
	CageNotes(List cageList) {
		List temp = makeCageNoteList(cageList);
		setItemList(temp);
	}
	
	/**
	 * Each note starts empty and is keyed by its cage's first cell.
	 */
	private static List makeCageNoteList(List cages) {
		List temp = new ArrayList();
		for (Iterator it = cages.iterator(); it.hasNext(); ) {
			Cage cage = (Cage)it.next();
			CageNote note = new CageNote(cage.getPosition(0));
			temp.add(note);
		}
		return temp;
	}
	
	private void setItemList(List itemList) {
		_itemList = itemList;
		_itemMap = new HashMap();
		for (Iterator it = itemList.iterator(); it.hasNext(); ) {
			CageNote note = (CageNote)it.next();
			_itemMap.put(note.getCageFirstPosition(), note);
		}
	}
	
	/**
	 * Empties every note but keeps the note objects, so the list and map stay valid.
	 */
	void clearAll() {
		for (Iterator it = _itemList.iterator(); it.hasNext(); ) {
			CageNote note = (CageNote)it.next();
			note.removeAllCombs();
		}
	}
	
	CageNote get(int i) {
		return (CageNote)_itemList.get(i);
	}
	
	/**
	 * Only a cage's first position has an entry; any other position gives null.
	 */
	CageNote getAt(Position position) {
		return (CageNote)_itemMap.get(position);
	}
	
	@Override
	public Iterator iterator() {
		return _itemList.iterator();
	}
	
	int size() {
		return _itemList.size();
	}
	
	JsonData toJsonData() {
		JsonData data = new JsonData();
		List<CageNote.JsonData> noteDataList = new ArrayList<>();
		for (Iterator it = _itemList.iterator(); it.hasNext(); ) {
			CageNote note = (CageNote)it.next();
			CageNote.JsonData noteData = note.toJsonData();
			noteDataList.add(noteData);
		}
		data.items = noteDataList;
		return data;
	}
	
	static class JsonData {
		List<CageNote.JsonData> items;
		
		/**
		 * Restores the notes in their saved order and rebuilds the lookup map from each note's
		 * stored position.
		 */
		CageNotes toCageNotes() {
			List temp = new ArrayList();
			for (Iterator<CageNote.JsonData> it = items.iterator(); it.hasNext(); ) {
				CageNote.JsonData itemData = it.next();
				CageNote item = itemData.toCageNote();
				temp.add(item);
			}
			CageNotes notes = new CageNotes();
			notes.setItemList(temp);
			return notes;
		}
	}
}
