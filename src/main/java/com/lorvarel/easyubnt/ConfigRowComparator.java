/*
 * Orders configuration rows with null-valued rows first, then by key using case-sensitive
 * String.compareTo within each group.
 */
package com.lorvarel.easyubnt;

import java.util.Comparator;

/**
 * Comparator 
 *
 */
final class ConfigRowComparator implements Comparator
{
    /*
     * (non-Javadoc)
     * 
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    @SuppressWarnings("synthetic-access")
    public int compare(Object $row1, Object $row2)
    {
        String[] row1 = (String[]) $row1;
        String[] row2 = (String[]) $row2;
        // For example, {"b", null} sorts before {"a", "x"}, while {"a", "x"} sorts before {"b",
        // "y"}.
        boolean bothValuesNull = row1[1] == null && row2[1] == null;
        if (!bothValuesNull) {
            if (row2[1] == null) {
                return 1;
            }
            if (row1[1] == null) {
                return -1;
            }
        }
        return row1[0].compareTo(row2[0]);
    }
}
