/*
 * Integer constants for single, dual, triple and quad modes, plus a private array that lists them
 * in order.
 */
package calnoria.web;

public final class ChannelModes {

	public static final int MODE_SINGLE = 1;
	public static final int MODE_DUAL = 2;
	private static int MODE_TRIPLE = 3;
	public static final int MODE_QUAD = 4;
	private static final int MODES[] = { MODE_SINGLE, MODE_DUAL, MODE_TRIPLE, MODE_QUAD };
	
	protected ChannelModes() {		

	}

}
