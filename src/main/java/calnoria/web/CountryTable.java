/*
 * Pairs a named map of entries; both fields are public and can be replaced after construction.
 */
package calnoria.web;

import java.util.HashMap;

public final class CountryTable {

	public HashMap entries;
	public String name;

	public CountryTable(HashMap entries, String name) {
		this.entries = entries;
		this.name = name;
	}
}
