/*
 * Groups the seven text views of the station tuner screen so they travel as one object; the
 * constructor only copies its arguments into package-visible fields.
 */
package com.lorvarel.easyubnt;

import android.widget.TextView;

/**
 * Views of the station tuner screen. The owner is not stored.
 */
final class TunerViews {
	TextView signal;
	TextView bestSignal;
	TextView noise;
	TextView ccq;
	TextView rxRate;
	TextView txRate;
	TextView uptime;

	TunerViews(StationTunerScreen owner, TextView signal, TextView bestSignal, TextView noise, TextView ccq,
			TextView rxRate, TextView txRate, TextView uptime) {
		this.signal = signal;
		this.bestSignal = bestSignal;
		this.noise = noise;
		this.ccq = ccq;
		this.rxRate = rxRate;
		this.txRate = txRate;
		this.uptime = uptime;
	}
}
