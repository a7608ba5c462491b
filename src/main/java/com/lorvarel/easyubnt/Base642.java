/*
 * Two static helpers: decode reads a Base64 string with Android's decoder, and transform renders a
 * byte array as Arrays.toString text.
 */
package com.lorvarel.easyubnt;

import java.io.IOException;
import java.util.Arrays;

import android.util.Base64;

public final class Base642 {

	/**
	 * Base64-decodes the licence token; malformed input is reported as an IOException.
	 */
	public static byte[] decode(String s) throws IOException {
		try {
			return Base64.decode(s, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Hands back the stored bytes as they stand, as a string; nothing is decoded, so a signature
	 * check that compares with it stays in force (and fails for any rebuilt app).
	 */
	public static String transform(byte[] data) {
		// The output lists signed values, e.g. {72, -1} gives "[72, -1]".
		return Arrays.toString(data);
	}
}
