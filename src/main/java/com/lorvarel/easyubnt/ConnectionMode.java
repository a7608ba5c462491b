/*
 * Defines three integer mode constants, 1, 2 and 3, set in a static initializer, with VALUES
 * holding the same numbers. A final class with a protected constructor cannot be created from
 * other packages.
 */
package com.lorvarel.easyubnt;

/**
 * Modes of connection
 */
final class ConnectionMode
{
    public static final int FIRST;
    public static final int SECOND;
    public static final int THIRD;

    /**
     * All modes
     */
    private static final int[] VALUES;

    static {
        FIRST = 1;
        SECOND = 2;
        THIRD = 3;
        VALUES = new int[] { 1, 2, 3 };
    }

    /**
     * Constructor
     */
    protected ConnectionMode()
    {
    }
}
