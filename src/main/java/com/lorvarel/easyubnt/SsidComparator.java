/*
 * Orders key entries, each a map of strings, by their ssid value in natural string order; every
 * entry must hold an ssid, or compare throws.
 */
package com.lorvarel.easyubnt;

import java.util.Comparator;
import java.util.HashMap;

final class SsidComparator implements Comparator {

	SsidComparator(EncryptionKeysScreen screen) {
	}

	@SuppressWarnings("unchecked")
	public final int compare(Object key1, Object key2) {
		HashMap<String, String> firstKey = (HashMap<String, String>) key1;
		HashMap<String, String> secondKey = (HashMap<String, String>) key2;
		return firstKey.get("ssid").compareTo(secondKey.get("ssid"));
	}
}
