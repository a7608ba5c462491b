/*
 * Standard Base64 tables: ALPHABET maps 6-bit values to characters, DECODABET maps ASCII codes
 * back, and two helpers convert one group at a time.
 */
package com.lorvarel.easyubnt;

/**
 * The Base64 alphabet and its 3-byte to 4-character groups, for Base64OutputStream.
 */
final class Base64Codec {
	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	/** -5 marks white space, -1 the '=' padding, -9 an invalid character; else the 6-bit value. */
	private static final byte[] DECODABET = new byte[128];

	static {
		java.util.Arrays.fill(DECODABET, (byte) -9);
		DECODABET[' '] = DECODABET['\t'] = DECODABET['\n'] = DECODABET['\r'] = -5;
		DECODABET['='] = -1;
		for (int i = 0; i < ALPHABET.length; i++) {
			DECODABET[ALPHABET[i]] = (byte) i;
		}
	}

	/**
	 * options is not read; all callers share one table.
	 */
	static byte[] getDecodabet(int options) {
		return DECODABET;
	}

	/** Encodes the first numSigBytes (1 to 3) of source into b4, padded with '='. */
	static byte[] encode3to4(byte[] b4, byte[] source, int numSigBytes, int options) {
		int group = 0;
		for (int i = 0; i < 3; i++) {
			// Packs up to three bytes big-endian into 24 bits; & 0xff blocks sign extension, and
			// absent bytes count as 0.
			group = (group << 8) | (i < numSigBytes ? source[i] & 0xff : 0);
		}
		for (int i = 0; i < 4; i++) {
			// Emits numSigBytes + 1 characters, then '='; one byte 0x4D gives indexes 19 and 16,
			// so "TQ==".
			b4[i] = i <= numSigBytes ? ALPHABET[(group >>> (18 - 6 * i)) & 0x3f] : (byte) '=';
		}
		return b4;
	}

	/** Decodes 4 characters of source into dest; returns the number of bytes written (1 to 3). */
	static int decode4to3(byte[] source, int srcOffset, byte[] dest, int destOffset, int options) {
		int group = 0;
		int chars = 0;
		for (int i = 0; i < 4; i++) {
			if (source[srcOffset + i] != '=') {
				group |= DECODABET[source[srcOffset + i]] << (18 - 6 * i);
				chars++;
			}
		}
		// n kept characters yield n - 1 bytes; "TQ==" gives the one byte 0x4D.
		for (int i = 0; i < chars - 1; i++) {
			dest[destOffset + i] = (byte) (group >>> (16 - 8 * i));
		}
		return chars - 1;
	}
}
