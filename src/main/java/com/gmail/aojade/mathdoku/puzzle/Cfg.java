/*
 * Holds static tables of cage-size weight arrays, keyed first by grid dimension (3 to 9) and then
 * by difficulty (1 to 3; dimension 3 has only 1). The static blocks run in textual order. The
 * first block fills the nested dimension → difficulty → array map, and the second builds each
 * dimension's sorted difficulty list from that map's keys, so it must run after the first. Both
 * maps are declared above the blocks, because a static field placed later would still be null when
 * the blocks run.
 */
package com.gmail.aojade.mathdoku.puzzle;

import com.gmail.aojade.util.IntList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class Cfg {

    /**
     * Array length depends on dimension: three entries for 3 to 5, four for 6 to 8 and five for 9.
     */
    private static final double[] _cageSizeDistrib3 = new double[] { 1D, 8D, 0D };

    static private final double[] _cageSizeDistrib4Easy   = new double[] { 2D, 14D, 0D };
    static private final double[] _cageSizeDistrib4Medium = new double[] { 1D, 12D, 3D };
    static private final double[] _cageSizeDistrib4Hard   = new double[] { 0D, 10D, 6D };
    static private final double[] _cageSizeDistrib5Easy   = new double[] { 2D, 14D, 9D };
    static private final double[] _cageSizeDistrib5Medium = new double[] { 1D, 12D, 12D };
    static private final double[] _cageSizeDistrib5Hard   = new double[] { 0D, 10D, 15D };

    static private final double[] _cageSizeDistrib6Easy   = new double[] { 2D, 18D, 12D, 4D };
    static private final double[] _cageSizeDistrib6Medium = new double[] { 1D, 16D, 15D, 4D };
    static private final double[] _cageSizeDistrib6Hard   = new double[] { 0D, 14D, 18D, 4D };

    static private final double[] _cageSizeDistrib7Easy   = new double[] { 2D, 22D, 21D, 4D };
    static private final double[] _cageSizeDistrib7Medium = new double[] { 1D, 20D, 24D, 4D };
    static private final double[] _cageSizeDistrib7Hard   = new double[] { 0D, 18D, 27D, 4D };

    static private final double[] _cageSizeDistrib8Easy   = new double[] { 4D, 34D, 18D, 8D };
    static private final double[] _cageSizeDistrib8Medium = new double[] { 2D, 30D, 24D, 8D };
    static private final double[] _cageSizeDistrib8Hard   = new double[] { 0D, 32D, 24D, 8D };

    static private final double[] _cageSizeDistrib9Easy   = new double[] { 4D, 40D, 24D, 8D, 5D };
    static private final double[] _cageSizeDistrib9Medium = new double[] { 2D, 36D, 30D, 8D, 5D };
    static private final double[] _cageSizeDistrib9Hard   = new double[] { 0D, 38D, 30D, 8D, 5D };

    // puzzle dimension , difficulty , cageSizeDistrib
    static private final Map _cageSizeDistribTableMap = new HashMap();
    
    // puzzle dimension, difficultyList
    static private final Map _difficultyListMap = new HashMap();

    /**
     * Example: (4, 2) returns {1, 12, 3}. The stored array itself is returned, not a copy. An
     * unknown dim throws NullPointerException, and an unknown diff returns null.
     */
    public static double[] getCageSizeDistrib(int dim, int diff) {
        
        Map cageSizeDistribTable = (Map) _cageSizeDistribTableMap.get(dim);
        
        return (double[]) cageSizeDistribTable.get(diff);
    }

    /**
     * Returns [1] for dimension 3, [1, 2, 3] for dimensions 4 to 9, and null for any other value.
     */
    public static IntList getDifficultyList(int dim) {
        return (IntList) _difficultyListMap.get(dim);
    }

    static {
        initCageSizeDistribTableMap();
    }
    
    private static void initCageSizeDistribTableMap() {

        Map cageSizeDistribTable3 = new HashMap();

        cageSizeDistribTable3.put(1, _cageSizeDistrib3);

        Map cageSizeDistribTable4 = new HashMap();
        
        cageSizeDistribTable4.put(1, _cageSizeDistrib4Easy);
        cageSizeDistribTable4.put(2, _cageSizeDistrib4Medium);
        cageSizeDistribTable4.put(3, _cageSizeDistrib4Hard);
        
        Map cageSizeDistribTable5 = new HashMap();
        
        cageSizeDistribTable5.put(1, _cageSizeDistrib5Easy);
        cageSizeDistribTable5.put(2, _cageSizeDistrib5Medium);
        cageSizeDistribTable5.put(3, _cageSizeDistrib5Hard);
        
        Map cageSizeDistribTable6 = new HashMap();
        
        cageSizeDistribTable6.put(1, _cageSizeDistrib6Easy);
        cageSizeDistribTable6.put(2, _cageSizeDistrib6Medium);
        cageSizeDistribTable6.put(3, _cageSizeDistrib6Hard);
        
        Map cageSizeDistribTable7 = new HashMap();
        
        cageSizeDistribTable7.put(1, _cageSizeDistrib7Easy);
        cageSizeDistribTable7.put(2, _cageSizeDistrib7Medium);
        cageSizeDistribTable7.put(3, _cageSizeDistrib7Hard);
        
        Map cageSizeDistribTable8 = new HashMap();
        
        cageSizeDistribTable8.put(1, _cageSizeDistrib8Easy);
        cageSizeDistribTable8.put(2, _cageSizeDistrib8Medium);
        cageSizeDistribTable8.put(3, _cageSizeDistrib8Hard);
        
        Map cageSizeDistribTable9 = new HashMap();
        
        cageSizeDistribTable9.put(1, _cageSizeDistrib9Easy);
        cageSizeDistribTable9.put(2, _cageSizeDistrib9Medium);
        cageSizeDistribTable9.put(3, _cageSizeDistrib9Hard);
        
        _cageSizeDistribTableMap.put(3, cageSizeDistribTable3);
        _cageSizeDistribTableMap.put(4, cageSizeDistribTable4);
        _cageSizeDistribTableMap.put(5, cageSizeDistribTable5);
        _cageSizeDistribTableMap.put(6, cageSizeDistribTable6);
        _cageSizeDistribTableMap.put(7, cageSizeDistribTable7);
        _cageSizeDistribTableMap.put(8, cageSizeDistribTable8);
        _cageSizeDistribTableMap.put(9, cageSizeDistribTable9);
    }

    static {
        initDifficultyListMap();
    }
    
    private static void initDifficultyListMap() {

        // HashMap key order is unspecified; this does not matter here, because each dimension is
        // handled on its own and its list is sorted.
        Set dimSet = _cageSizeDistribTableMap.keySet();
        
        for (Iterator i = dimSet.iterator(); i.hasNext();) {
            int dim = (Integer) i.next();
            Map cageSizeDistribTable = (Map) _cageSizeDistribTableMap.get(dim);
            Set diffSet = cageSizeDistribTable.keySet();
            IntList diffList = new IntList();
            
            // The Integer difficulty keys are added, then sorted, because keySet order is
            // arbitrary.
            diffList.addAll(diffSet);
            diffList.sort();
            _difficultyListMap.put(dim, diffList);
        }
    }
}
