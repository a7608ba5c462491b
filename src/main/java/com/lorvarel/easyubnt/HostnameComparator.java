/*
 * Orders DeviceIdentity objects by hostname with case-sensitive String.compareTo, so "Zeta" sorts
 * before "alpha" because capitals have lower code points.
 */
package com.lorvarel.easyubnt;

import calnoria.web.DeviceIdentity;

import java.util.Comparator;

final class HostnameComparator implements Comparator
{
    HostnameComparator(final DiscoveryListAdapter discoveryListAdapter) {
        super();
    }
    
    public final int compare(final Object first, final Object second) {
        return ((DeviceIdentity)first).hostname.compareTo(((DeviceIdentity)second).hostname);
    }
}
