/*
 * Represents a puzzle: its dimension and an unmodifiable list of cages, a complexity score
 * computed on first use, and conversion to Gson-ready JsonData. The public constructor copies the
 * given list into a trimmed ArrayList before wrapping it, so later changes to the caller's list
 * are not seen. JsonData.toPuzzle builds its own trimmed list and skips that copy.
 */
package com.gmail.aojade.mathdoku.puzzle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Puzzle {

    public final int dimension;

    private final List _cageList;
    private transient int _complexity;

    public Puzzle(int dimension, List cages) { this(dimension, cages, true);}
    
    /**
     * needTrim is false only when the list is new and owned by the caller, as in toPuzzle.
     */
    private Puzzle(int dimension, List cages, boolean needTrim) {
        this.dimension = dimension;
        
        if (needTrim) {
            ArrayList trimmedCageList = new ArrayList(cages);
            
            trimmedCageList.trimToSize();
            cages = trimmedCageList;
        }
        
        _cageList = Collections.unmodifiableList(cages);
    }

    /**
     * 計算量（パズル全体の難しさの目安） 
     * @return 全ケージの組み合わせリスト数の合計。計算量が多すぎる場合は-1。
     */
    private int calcComplexity() {
        // Sums the combination counts of the cages: counts of 1, 3 and 4 give 8. Any cage with 17
        // or more combinations returns -1 at once.
        int c = 0;
        
        for (Iterator i = _cageList.iterator(); i.hasNext();) {
            Cage cage = (Cage) i.next();
            // Each cage caches its own list, so later calls are cheap.
            List ccl = cage.getCombList(dimension);
            int csize = ccl.size();
            
            if (csize > 16) {
                return -1;
            }
            
            c += csize;
        }
        
        return c;
    }

    public List getCageList() {
        return _cageList;
    }

    public int getComplexity() {
        // A result of -1 is also cached, but a puzzle with no cages yields 0 and is recomputed on
        // each call.
        if (_complexity == 0) { // 0 means not yet calculated
            _complexity = calcComplexity();
        }
        
        return _complexity;
    }

    public JsonData toJsonData() {

        List<Cage.JsonData> cages = new ArrayList();
        
        for (Iterator i = _cageList.iterator(); i.hasNext();) {
            Cage cage = (Cage) i.next();
            
            cages.add(cage.toJsonData());
        }
        
        JsonData jd = new JsonData();
        
        jd.dimension = dimension;
        jd.cages = cages;
        
        return jd;
    }

    static public class JsonData {
        int dimension;
        List<Cage.JsonData> cages;
        
        public Puzzle toPuzzle() {
            
            ArrayList cageList = new ArrayList();
            
            for (Iterator i = cages.iterator(); i.hasNext();) {
                Cage.JsonData cageJd = (Cage.JsonData) i.next();
                
                cageList.add(cageJd.toCage());
            }
            
            cageList.trimToSize();
            
            return new Puzzle(this.dimension, cageList, false);
        }
    }
}
