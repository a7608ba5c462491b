package calnoria.web;

import java.util.HashMap;

public final class CountryTable {

	public HashMap entries;
	public String name;

	public CountryTable(HashMap hashmap, String s) {
		entries = hashmap;
		name = s;
	}
}
