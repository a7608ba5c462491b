package com.lorvarel.easyubnt;

import java.util.Comparator;
import java.util.HashMap;

/**
 * 
 * Simple name comparator for sorting HashMaps with the "name" key
 * 
 */
final class NameComparator implements Comparator {

	@Override
	public final int compare(Object first, Object second) {
		// Case-sensitive order. A missing name throws NullPointerException.
		return ((String)((HashMap)first).get("name")).compareTo((String)((HashMap)second).get("name"));
	}

}
