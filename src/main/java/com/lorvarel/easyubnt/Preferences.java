/*
 * Wraps the default SharedPreferences of a context. Its boxed getters return null if no store was
 * obtained. Each setter opens an editor and commits at once.
 */
package com.lorvarel.easyubnt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Preferences {
	private SharedPreferences prefs;
	public final static Boolean FALSE_VALUE = false;
	
	Preferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public final Boolean getBoolean(String key, Boolean defaultValue) {
		if (prefs != null) {
			return prefs.getBoolean(key, defaultValue);
		} else
			return null;
	}

	public final Integer getInt(String key, Integer defaultValue) {
		if (prefs != null) {
			return prefs.getInt(key, defaultValue);
		} else
			return null;
	}

	/**
	 * A key stored as an int makes getLong throw ClassCastException, so the value is read as an
	 * int and widened. defaultValue must be non-null because it is unboxed.
	 */
	public final Long getLong(String key, Long defaultValue) {
		if (prefs != null) {
			try {
				return prefs.getLong(key, defaultValue);
			} catch (ClassCastException e) {
				// could be int
				return new Long(prefs.getInt(key, defaultValue.intValue()));
			}
		} else
			return null;
	}

	public final String getString(String key, String defaultValue) {
		if (prefs != null) {
			return prefs.getString(key, defaultValue);
		} else
			return null;
	}
	
	/**
	 * Increments whichever type is stored: it tries int first and falls back to long on
	 * ClassCastException. A missing key starts from 0 and is stored as the int 1.
	 */
	public final void incrementCounter(String key) {
		// get editor
		SharedPreferences.Editor editor = prefs.edit();
		
		try {
			int count = prefs.getInt(key, 0);
			editor.putInt(key, count + 1);
		} catch (ClassCastException e) {
			// could be long
			long count = prefs.getLong(key, 0);
			editor.putLong(key, count + 1);
		}

		// commit writes synchronously, so the new value is persisted before the method returns.
		editor.commit();
	}

	public final void putBoolean(String key, Boolean value) {
		// get editor
		SharedPreferences.Editor editor = prefs.edit();
		
		// A null value throws on unboxing.
		editor.putBoolean(key, value.booleanValue());
		
		editor.commit();
	}

	public final void putLong(String key, Long value) {
		// get editor
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putLong(key, value);
		
		editor.commit();
	}

	public final void putString(String key, String value) {
		// get editor
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putString(key, value);
		
		editor.commit();
	}
}
