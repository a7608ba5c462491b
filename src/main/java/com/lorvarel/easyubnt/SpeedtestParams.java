/*
 * Immutable request record with all fields final; port travels as a string and mode as a plain
 * int, both passed on as given.
 */
package com.lorvarel.easyubnt;

/**
 * The speed test SpeedScreen asks for: the device runs it to host, in direction mode.
 * SpeedScreen builds it and passes it to SpeedTestTask as its first argument; the owner is not
 * stored.
 */
final class SpeedtestParams {
	final String host;
	final String username;
	final String password;
	final String port;
	final int mode;

	SpeedtestParams(SpeedScreen screen, String host, String username, String password, String port, int mode) {
		this.host = host;
		this.username = username;
		this.password = password;
		this.port = port;
		this.mode = mode;
	}
}
