/*
 * Delegates to Base642.transform; bytes {1, 2} come back as "[1, 2]".
 */
package com.lorvarel.easyubnt;

/**
 * The same function as Base642.transform: the stored bytes as they stand, nothing decoded.
 */
public final class StringDecoder {
	public static String decode(byte[] data) {
		return Base642.transform(data);
	}
}
