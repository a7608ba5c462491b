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
    
    public final int compare(final Object o, final Object o2) {
        return Long.valueOf((String)((HashMap)o).get("ipInt")).compareTo(Long.valueOf((String)((HashMap)o2).get("ipInt")));
    }
}
