package calnoria.web;

final class ConnectionShutdownThread extends Thread {

	public final void run() {
		DeviceConnection.httpClient.getConnectionManager().shutdown();
	}
}
