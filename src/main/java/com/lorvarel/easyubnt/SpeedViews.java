/*
 * Final holder of eight TextViews, filled once so the screen can update rates without new
 * findViewById lookups; each Avg field sits beside the matching current-rate field.
 */
package com.lorvarel.easyubnt;

import android.widget.TextView;

/**
 * Caches the rate views of SpeedScreen: LAN and WLAN receive/transmit, now and averaged. The
 * owner is not stored.
 */
final class SpeedViews {
	final TextView lanRx;
	final TextView lanTx;
	final TextView lanRxAvg;
	final TextView lanTxAvg;
	final TextView wlanRx;
	final TextView wlanTx;
	final TextView wlanRxAvg;
	final TextView wlanTxAvg;

	SpeedViews(SpeedScreen screen, TextView lanRx, TextView lanTx, TextView lanRxAvg, TextView lanTxAvg,
			TextView wlanRx, TextView wlanTx, TextView wlanRxAvg, TextView wlanTxAvg) {
		this.lanRx = lanRx;
		this.lanTx = lanTx;
		this.lanRxAvg = lanRxAvg;
		this.lanTxAvg = lanTxAvg;
		this.wlanRx = wlanRx;
		this.wlanTx = wlanTx;
		this.wlanRxAvg = wlanRxAvg;
		this.wlanTxAvg = wlanTxAvg;
	}
}
