package com.gmail.aojade.mathdoku.puzzle.comb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link Comb}のマップ
 * 
 */
class TermCombsMap {

    /**
     * Each term value maps to its combs in the order they were added.
     */
    final private Map/*<Integer, List<Comb>>*/ _map = new HashMap();
    
    /**
     * <code>key</code>に関連付けられたリストの最後に<code>comb</code>を加えます。
     * このマップ内でキーに関連付けられたリストがなかった場合は新たに生成します。
     * 
     * @param key キー
     * @param comb 追加する{@link Comb}
     */
    void addComb(int key, Comb comb) {
        List combList = (List) _map.get(key);
        if (combList == null) {
            combList = new ArrayList();
            _map.put(key, combList);
        }
        combList.add(comb);
    }
    
    /**
     * 与えられた<code>key</code>に関連する{@link Comb}のリスト
     * を返します。
     * 
     * @param key キー
     * @return 関連する{@link Comb}のリスト
     */
    List get(int key) {
        // This returns null, not an empty list, when no comb was added under key.
        return (List) _map.get(key);
    }
}
