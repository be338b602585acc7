/*
 * Holds a cage outline as an ordered list of edges between grid corner points. The edges can be
 * read by index or by iteration.
 */
package com.gmail.aojade.mathdoku.play;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CageFrame implements Iterable {
	
	static class Edge {
    	final Point from;
        final Point to;
        
        Edge(Point from, Point to) {
        	this.from = from;
        	this.to = to;
        }
    }
	
	private final List _edgeList = new ArrayList();
	
	/**
	 * Copying the entries keeps this frame apart from the caller's list, which CageFrameMaker
	 * clears and reuses on its next call.
	 */
	CageFrame(List edgeList) {
		_edgeList.addAll(edgeList);
	}
	
	Edge getEdge(int i) {
		return (Edge)_edgeList.get(i);
	}
	
	int getEdgeCount() {
		return _edgeList.size();
	}
	
	@Override
	public Iterator iterator() {
		return _edgeList.iterator();
	}
}
