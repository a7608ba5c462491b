package com.lorvarel.easyubnt;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Compares "ipInt" strings as longs; a missing or non-numeric value throws.
 */
final class IpIntComparator implements Comparator
{
    IpIntComparator(final DiscoveryTask discoveryTask) {
        super();
    }
    
    public final int compare(final Object first, final Object second) {
        return Long.valueOf((String)((HashMap)first).get("ipInt")).compareTo(Long.valueOf((String)((HashMap)second).get("ipInt")));
    }
}
