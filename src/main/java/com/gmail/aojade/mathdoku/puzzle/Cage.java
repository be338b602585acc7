/*
 * Represents a cage of the grid: its cells, an operation code and a target value, with a JSON
 * round trip through Gson and the nested JsonData. The constructor stores the cells sorted by row
 * and then column, and getPosition, makePositions and the JSON output all use this order.
 * Straightness and the list of value combinations are computed on first use and cached. In JSON,
 * operation codes 1 to 5 appear as '!', '+', '-', '*' and '/'; any other code becomes an empty
 * string, and any other string becomes 0.
 */
package com.gmail.aojade.mathdoku.puzzle;

import com.gmail.aojade.mathdoku.puzzle.comb.Comb;
import com.gmail.aojade.mathdoku.puzzle.comb.TermCombsFinder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cage {

    public final int target;
    public final int operation;

    /**
     * Sorted in row-major order by positionListToPositions.
     */
    private final Position[] _positions;
    /**
     * Cache filled by getCombList; null until the first call.
     */
    private transient List _combList;
    /**
     * Holds three states: 0 means not yet checked, 1 means straight and -1 means not straight.
     * positionListToPositions presets 1 for one- and two-cell cages, so checkStraight only runs
     * for three or more cells.
     */
    private int _straight = 0;

    public Cage(List positionList, int operation, int target) {
        this._positions = positionListToPositions(positionList);
        this.operation = operation;
        this.target = target;
    }

    /**
     * The first result is cached and returned on later calls, whatever dim is passed then. A
     * single cell gets one Comb of its target without using the finder.
     */
    public List getCombList(int dim) {
        if (_combList != null) {
            return _combList;
        }
        
        if (size() == 1) { // 1つだけの場合
            _combList = new ArrayList();
            _combList.add(new Comb(target));
            return _combList;
        }

        TermCombsFinder finder = new TermCombsFinder(dim);
        _combList = finder.find(this);
        
        return _combList;
    }

    /**
     * True when all cells share one row or one column.
     */
    private boolean checkStraight() {

        // Tracks the bounding box of the cells; the cage is straight when the box has a height or
        // width of zero. For example, (0,0),(0,1),(0,2) gives top == bottom == 0, which is true,
        // while (0,0),(0,1),(1,0) gives a 2×2 box, which is false.
        int top = _positions[0].row;
        int bottom = top;
        int left = _positions[0].col;
        int right = left;
        
        for (int i = 1; i < _positions.length; i++) {
            Position p = _positions[i];
            
            if (p.row < top) {
                top = p.row;
            } else if (p.row > bottom) {
                bottom = p.row;
            }
            
            if (p.col < left) {
                left = p.col;
            } else if (p.col > right) {
                right = p.col;
            }
        }
        
        return top == bottom || left == right;
    }

    public static Cage fromJson(String jsonStr) {

        Gson gson = new Gson();
        JsonData jd = gson.fromJson(jsonStr, JsonData.class);
        
        return jd.toCage();
    }
    
    public Position getPosition(int i) {

        return _positions[i];
    }

    private static String operationIntToString(int operation) {
        switch (operation) {
        case 1:
            return "!";
        case 2:
            return "+";
        case 3:
            return "-";
        case 4:
            return "*";
        case 5:
            return "/";
        default:
            return "";
        }
    }

    /**
     * Any string that is not exactly one character returns 0, for example "++" or "", as does any
     * unlisted character.
     */
    private static int parseOperation(String str) {

        if (str.length() != 1) {
            return 0;
        }
        
        char opeChar = str.charAt(0);
        
        switch (opeChar) {
        case '!':
            return 1;
        case '+':
            return 2;
        case '-':
            return 3;
        case '*':
            return 4;
        case '/':
            return 5;
        default:
            return 0;
        }
    }

    /**
     * Runs inside the constructor after the field initializers, so the _straight = 1 set here is
     * not reset to 0. Two cells are put in order with a single comparison instead of a sort.
     */
    private Position[] positionListToPositions(List positionList) {

        int size = positionList.size();
        Position[] positions = new Position[size];
        
        if (size == 1) {
            positions[0] = (Position) positionList.get(0);
            
            _straight = 1;
        } else if (size == 2) {
            Position p0 = (Position) positionList.get(0);
            Position p1 = (Position) positionList.get(1);
            
            if (p0.compareTo(p1) < 0) {
                positions[0] = p0;
                positions[1] = p1;
            } else {
                positions[0] = p1;
                positions[1] = p0;
            }
            
            _straight = 1;
        } else {
            List sortedList = new ArrayList();
            sortedList.addAll(positionList);
            // Sorts a copy, so the caller's list keeps its order; Position's compareTo(Object)
            // sets the order.
            Collections.sort(sortedList);
            sortedList.toArray(positions);
        }
        
        return positions;
    }

    public int size() {

        return _positions.length;
    }

    public boolean isStraight() {

        if (_straight == 0) {
            _straight = checkStraight() ? 1 : -1;
        }
        
        return _straight == 1;
    }

    /**
     * Returns a new list on each call, so changing it does not change the cage.
     */
    public List makePositionList() {

        ArrayList pl = new ArrayList();
        
        Collections.addAll(pl, _positions);
        
        return pl;
    }

    public Position[] makePositions() {

        // A shallow copy; the Position objects are shared, and they cannot be changed.
        return _positions.clone();
    }

    public String toJson() {
 
        JsonData jd = toJsonData();
        
        Gson gson = new Gson();
        return gson.toJson(jd);
    }

    /**
     * Package-private so that Puzzle.toJsonData can nest the result.
     */
    JsonData toJsonData() {

        Position.JsonData[] ca = new Position.JsonData[_positions.length];
        
        for (int i = 0; i < _positions.length; i++) {
            ca[i] = _positions[i].toJsonData();
        }
        
        JsonData jd = new JsonData();
        
        jd.positions = ca;
        jd.operation = operationIntToString(this.operation);
        jd.target = this.target;
        
        return jd;
    }

    static class JsonData {
        Position.JsonData[] positions;
        String operation;
        int target;
        
        /**
         * Positions go through Position.get, so each cell becomes the shared instance; the
         * constructor then sorts them again.
         */
        Cage toCage() {

            List positionList = new ArrayList();
            
            for (Position.JsonData posJd : positions) {
                Position pos = posJd.toPosition();
                positionList.add(pos);
            }
            
            int ope = parseOperation(operation);
            
            return new Cage(positionList, ope, target);
        }
    }
}
