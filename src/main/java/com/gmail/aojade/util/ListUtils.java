/*
 * Compares lists with null treated as a value: two nulls are equal, and null never equals a list.
 * Also creates empty raw ArrayLists.
 */
package com.gmail.aojade.util;

import java.util.ArrayList;
import java.util.List;

public abstract class ListUtils {

    public static boolean equalLists(final List<?> list1, final List<?> list2)
    {
        if (list1 != null)
        {
            return list1.equals(list2);
        }

        return list2 == null;
    }

    public static ArrayList newArrayList()
    {
        return new ArrayList();
    }
}
