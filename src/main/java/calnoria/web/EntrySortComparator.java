/*
 * Sorts InfoRow objects in ascending sortKey order, exactly like EntryOrderComparator; the
 * constructor argument is not kept.
 */
package calnoria.web;

import java.util.Comparator;

/**
 * Orders info rows by their sort key.
 */
final class EntrySortComparator implements Comparator {
	
	EntrySortComparator(DeviceApi deviceApi) {
	}

	public final int compare(Object first, Object second) {
		InfoRow entry1 = (InfoRow) first;
		InfoRow entry2 = (InfoRow) second;
		if (entry1.sortKey > entry2.sortKey)
			return 1;
		if (entry1.sortKey == entry2.sortKey)
			return 0;
		else
			return -1;
	}

}
