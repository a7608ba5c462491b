/*
 * Plain holder of the eight signal-tab TextViews, set once by the constructor; code that writes
 * freq must check it for null first, since it is only present for airFiber devices.
 */
package com.lorvarel.easyubnt;

import android.widget.TextView;

/**
 * Views of the status screen's signal tab; freq is null unless the device is airFiber. The owner
 * is not stored.
 */
final class SignalViews {
	TextView signal;
	TextView bestSignal;
	TextView noise;
	TextView ccq;
	TextView rxRate;
	TextView txRate;
	TextView freq;
	TextView stations;

	SignalViews(StatusScreen owner, TextView signal, TextView bestSignal, TextView noise, TextView ccq,
			TextView rxRate, TextView txRate, TextView freq, TextView stations) {
		this.signal = signal;
		this.bestSignal = bestSignal;
		this.noise = noise;
		this.ccq = ccq;
		this.rxRate = rxRate;
		this.txRate = txRate;
		this.freq = freq;
		this.stations = stations;
	}
}
