/*
 * Builds a cage's outline for drawing. make turns each cell of the cage into the four edges of its
 * unit square. Edges then drops every edge shared by two cells, chains the rest into one loop, and
 * merges straight runs, in that order. The chaining needs the duplicates gone so that end points
 * meet only once, and the merge needs the edges consecutive. A single Edges instance is cleared
 * and reused on every call to make.
 */
package com.gmail.aojade.mathdoku.play;

import android.graphics.Point;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CageFrameMaker {
    
    /**
     * Working list of edges that make transforms step by step. Each transform builds a new list
     * and replaces the old one with it.
     */
    private static class Edges {
        private List _edgeList = new ArrayList();
        
        /**
         * Returns the index of the first edge joining the two points in either direction, or -1 if
         * there is none.
         */
        private int findHasEndPoints(Point pt0, Point pt1) {
            for (int i = 0, n = _edgeList.size(); i < n; ++i) {
                CageFrame.Edge edge = (CageFrame.Edge)_edgeList.get(i);
                Point pt0t = edge.from;
                Point pt1t = edge.to;
                if ((pt0t.equals(pt0) && pt1t.equals(pt1)) ||
                    (pt0t.equals(pt1) && pt1t.equals(pt0))) {
                    return i;
                }
            }
            return -1;
        }
        
        /**
         * Returns the index of the first edge that starts at the point, or -1 if there is none.
         */
        private int findHasFrom(Point pt) {
            for (int i = 0, n = _edgeList.size(); i < n; ++i) {
                CageFrame.Edge edge = (CageFrame.Edge)_edgeList.get(i);
                if (edge.from.equals(pt)) return i;
            }
            return -1;
        }
        
        void addAll(List edgeList) {
            _edgeList.addAll(edgeList);
        }
        
        void clear() {
            _edgeList.clear();
        }
        
        List getEdgeList() {
            return _edgeList;
        }
        
        /**
         * Joins each edge to the last kept edge when the two lie on one line. With the edges in
         * cyclic order, the start of the previous edge and the end of this one share a y for a
         * horizontal run, or an x for a vertical run. For example, (0,0)->(1,0) followed by
         * (1,0)->(2,0) becomes (0,0)->(2,0). In contrast, (0,0)->(1,0) followed by (1,0)->(1,1)
         * differ in both x and y, so they stay separate.
         */
        void mergeInLineEdges() {
            List newEdgeList = new ArrayList();
            for (Iterator it = _edgeList.iterator(); it.hasNext(); ) {
                CageFrame.Edge edge = (CageFrame.Edge)it.next();
                
                if (!newEdgeList.isEmpty()) {
                    int idx = newEdgeList.size() - 1;
                    CageFrame.Edge prevEdge = (CageFrame.Edge)newEdgeList.get(idx);
                    if ((prevEdge.from.y == edge.to.y) ||
                        (prevEdge.from.x == edge.to.x)) {
                        newEdgeList.remove(idx);
                        CageFrame.Edge mergedEdge = 
                            new CageFrame.Edge(prevEdge.from, edge.to);
                        newEdgeList.add(mergedEdge);
                        continue;
                    }
                }
                newEdgeList.add(edge);
            }
            _edgeList = newEdgeList;
        }
        
        /**
         * Removes each edge shared by two cells, leaving only the outline. Adjacent cells list
         * their common side in opposite directions, so both copies are dropped. For cells (0,0)
         * and (1,0), the first has (1,0)->(1,1) and the second has (1,1)->(1,0), and neither
         * survives.
         */
        void removeOverlappingEdges() {
            List newEdgeList = new ArrayList();
        
            while (_edgeList.size() > 0) {
                CageFrame.Edge edge = (CageFrame.Edge)_edgeList.remove(0);
                // The edge is already off the list, so this search can only find a second copy of
                // it.
                int idx = findHasEndPoints(edge.from, edge.to);
                if (idx >= 0) {
                    _edgeList.remove(idx);
                }
                else {
                    newEdgeList.add(edge);
                }
            }
        
            _edgeList = newEdgeList;
        }
        
        /**
         * Chains the edges into a path, starting from the first remaining edge and each time
         * taking the edge that starts where the last one ended. The list must hold at least one
         * edge. An IllegalStateException is thrown when edges remain but none starts at the
         * current end point, as happens when the edges form more than one loop.
         */
        void sortInCyclicOrder() {
            List newEdgeList = new ArrayList();
            CageFrame.Edge nextEdge = (CageFrame.Edge)_edgeList.remove(0);
        
            while (true) {
                newEdgeList.add(nextEdge);
                Point pt = nextEdge.to;
                
                if (_edgeList.size() <= 0) break;
                
                int idx = findHasFrom(pt);
                if (idx >= 0) {
                    nextEdge = (CageFrame.Edge)_edgeList.remove(idx);
                }
                else {
                    throw new IllegalStateException();
                }
            }
            _edgeList = newEdgeList;
        }
    }
    
	/**
	 * Returns the four sides of the unit square whose top-left corner is the cell's (col,row), in
	 * the order (c,r)->(c+1,r)->(c+1,r+1)->(c,r+1)->(c,r). Because every cell runs in the same
	 * direction, a side shared by two cells comes out reversed in one of them.
	 */
	private List makeCellEdgeList(Position position) {
		List edgeList = new ArrayList();
        
		Point pt0 = new Point(position.col, position.row);
		Point pt1 = new Point(pt0.x + 1, pt0.y);
		Point pt2 = new Point(pt1.x, pt1.y + 1);
		Point pt3 = new Point(pt2.x - 1, pt2.y);
	
		CageFrame.Edge edge01 = new CageFrame.Edge(pt0, pt1);
		CageFrame.Edge edge12 = new CageFrame.Edge(pt1, pt2);
		CageFrame.Edge edge23 = new CageFrame.Edge(pt2, pt3);
		CageFrame.Edge edge30 = new CageFrame.Edge(pt3, pt0);
	
		edgeList.add(edge01);
		edgeList.add(edge12);
		edgeList.add(edge23);
		edgeList.add(edge30);
	
		return edgeList;
	}
	
	private Edges _edges = new Edges();
	
	CageFrame make(Cage cage) {
	    _edges.clear();
	
		// 輪郭を生成する
	    for (int i = 0, n = cage.size(); i < n; ++i) {
			Position position = cage.getPosition(i);
			List edgeList = makeCellEdgeList(position);
			_edges.addAll(edgeList);
	    }
	
	    // 重複要素の削除
	    _edges.removeOverlappingEdges();

	    // 回転方向を揃える
	    _edges.sortInCyclicOrder();

	       // 連続した直線を統合
	    _edges.mergeInLineEdges();
	
	    // CageFrame生成
	    List edgeList = _edges.getEdgeList();
	
	    return new CageFrame(edgeList);
	}
}
