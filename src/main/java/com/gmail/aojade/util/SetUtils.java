/*
 * Creates an empty raw HashSet.
 */
package com.gmail.aojade.util;

import java.util.HashSet;

public abstract class SetUtils {

    public static HashSet newHashSet() {
        return new HashSet();
    }
}
