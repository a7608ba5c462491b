/*
 * Immutable per-model record: band selects the channel tables, the frequency and power pairs bound
 * what is offered, and the two nullable fields use null in opposite senses, as no antenna choice
 * but a free country choice.
 */
package com.lorvarel.easyubnt;

/**
 * Radio capabilities of one device model, as RadioChannelOptions reads them.
 */
final class RadioInfo {
	// 0 uses the 2.4 GHz tables, 1 the 5 GHz tables
	final int band;
	// frequency range of the radio in MHz
	final int minFrequency;
	final int maxFrequency;
	// indexes into R.array.antennas, or null when the antenna can't be chosen
	final Integer[] antennas;
	// fixed country code, or null when the country can be chosen
	final Integer countryCode;
	// lowest output power (dBm)
	final int minOutputPower;
	// highest output power (dBm)
	final int maxOutputPower;
	// value written to radio.1.chanshift when channel shifting is on
	final int chanShift;

	RadioInfo(int band, int minFrequency, int maxFrequency, Integer[] antennas,
			Integer countryCode, int minOutputPower, int maxOutputPower, int chanShift) {
		this.band = band;
		this.minFrequency = minFrequency;
		this.maxFrequency = maxFrequency;
		// The array is stored, not copied, so later changes by the caller show through.
		this.antennas = antennas;
		this.countryCode = countryCode;
		this.minOutputPower = minOutputPower;
		this.maxOutputPower = maxOutputPower;
		this.chanShift = chanShift;
	}
}
