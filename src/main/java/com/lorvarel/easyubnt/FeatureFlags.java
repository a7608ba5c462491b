/*
 * Holds one mutable static switch, enabled, which starts as true.
 */
package com.lorvarel.easyubnt;

public final class FeatureFlags {
    public static boolean enabled = true;
}
