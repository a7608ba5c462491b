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
	public final int compare(Object a, Object b) {
		// Case-sensitive order. A missing name throws NullPointerException.
		return ((String)((HashMap)a).get("name")).compareTo((String)((HashMap)b).get("name"));
	}

}
