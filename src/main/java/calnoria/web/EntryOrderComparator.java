package calnoria.web;

import java.util.Comparator;

/**
 * Orders info rows by their sort key.
 */
final class EntryOrderComparator implements Comparator {
	
	EntryOrderComparator(DeviceApi deviceclient) {
	}

	public final int compare(Object obj, Object obj1) {
		InfoRow entry1 = (InfoRow) obj;
		InfoRow entry2 = (InfoRow) obj1;
		if (entry1.sortKey > entry2.sortKey)
			return 1;
		if (entry1.sortKey == entry2.sortKey)
			return 0;
		else
			return -1;
	}

}
