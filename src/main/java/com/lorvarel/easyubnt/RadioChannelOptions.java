package com.lorvarel.easyubnt;

import calnoria.web.DeviceClient;
import android.content.Context;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Radio capabilities of the current device model and the option lists built from them.
public final class RadioChannelOptions {
	// frequency lists used when the radio's band is 0
	private static String[][] table2g;

	// frequency lists used when the radio's band is 1
	private static String[][] table5g;

	public static final Map bandIndex;

	private static String[][] channelTable;
	private static final Map<Integer, RadioInfo> radioMap = new HashMap<Integer, RadioInfo>();
	private static RadioInfo currentRadio = null;
	private static final Map<Integer, Integer> index2gMap;

	private static final Map<Integer, Integer> index5gMap;

	/**
	 * Entries have the form "freq-x-flags". The mode-0 list is always used. Returns -1 when the
	 * list is empty or holds no match, and null when the matching entry has no third field.
	 */
	private static Integer lookupShiftFlags(int frequency,
			boolean isUpperChannel, int radioFrequency) {
		String[] freqList = getFrequencyList(frequency, 0, isUpperChannel);
		if (freqList == null || freqList.length == 0)
			return -1;

		for (String list : freqList) {
			String[] pair = list.split("-");
			if (Integer.valueOf(pair[0]) == radioFrequency)
				return pair.length > 2 ? Integer.valueOf(pair[2]) : null;
		}
		return -1;
	}

	public static String buildModeName(Integer mode, Integer bandwidth,
			Integer channel, Integer channelShift) {
		String modeName;
		if (isHighBand()) {
			modeName = "11" + "naht";
		} else
			modeName = "11" + "nght";

		String band;
		if (mode == 0) {
			band = "40";
		} else {
			band = "20";
		}

		// The plus/minus suffix applies only to mode 0 with bandwidth 1 and a nonzero channel. For
		// example, a high-band radio with shift 1 gives "11naht40plus", and mode 1 gives
		// "11naht20".
		if (channel != 0 && mode == 0 && bandwidth == 1) {
			if (channelShift == 1) {
				band += "plus";

			} else if (channelShift == 2) {
				band += "minus";

			}
		}
		return modeName + band;
	}

	public static ArrayList<LabeledPair> getWidthOptions(
			int centerFreq, int mode) {
		if (currentRadio == null)
			return null;

		ArrayList<LabeledPair> widthOptions = new ArrayList<LabeledPair>();		

		// Frequencies 511 and 1045 have fixed width lists that don't depend on the radio's band.
		if (centerFreq == 511) {
			if (mode == 0)
				widthOptions.add(new LabeledPair(
						"Auto 20/40 MHz", 0));
			else
				widthOptions.add(new LabeledPair("40 MHz", 0));
			widthOptions.add(new LabeledPair("30 MHz", 1));
			widthOptions.add(new LabeledPair("25 MHz", 6));
			widthOptions.add(new LabeledPair("20 MHz", 2));
			widthOptions.add(new LabeledPair("10 MHz", 3));
			widthOptions.add(new LabeledPair("8 MHz", 4));
			widthOptions.add(new LabeledPair("5 MHz", 5));
			widthOptions.add(new LabeledPair("3 MHz", 7));
			return widthOptions;

		} else if (centerFreq == 1045) {
			widthOptions.add(new LabeledPair("28 MHz", 8)); // 28MHz
			widthOptions.add(new LabeledPair("14 MHz", 9)); // 14MHz
			widthOptions.add(new LabeledPair("7 MHz", 10));
			return widthOptions;
		}

		// Other frequencies get a list only if the band's table knows them or the radio lies
		// within 2000–3000 MHz. Otherwise the result is null.
		if ((currentRadio.band == 1 && index5gMap.containsKey(centerFreq))
				|| (currentRadio.band == 0 && index2gMap.containsKey(centerFreq))
				|| (currentRadio.minFrequency >= 2000 && currentRadio.maxFrequency <= 3000)) {

			if (currentRadio.band == 1
					&& index5gMap.containsKey(centerFreq)
					&& table5g[index5gMap.get(centerFreq)][0] != ""
					|| (currentRadio.band == 0
							&& index2gMap.containsKey(centerFreq)
							&& table2g[index2gMap.get(centerFreq)][0] != "")
					|| (currentRadio.minFrequency >= 2000 && currentRadio.maxFrequency <= 3000)) {
				if (mode == 0)
					widthOptions.add(new LabeledPair(
							"Auto 20/40 MHz", 0));
				else
					widthOptions.add(new LabeledPair(
							"40 MHz", 0));
			}

			widthOptions.add(new LabeledPair("30 MHz", 1));
			widthOptions.add(new LabeledPair("20 MHz", 2));
			widthOptions.add(new LabeledPair("10 MHz", 3));
			widthOptions.add(new LabeledPair("8 MHz", 4));
			widthOptions.add(new LabeledPair("5 MHz", 5));
			return widthOptions;
		}

		return null;
	}

	public static ArrayList<LabeledPair> getChannelOptions(
			int frequency, int mode, boolean isUpperChannel) {
		if (currentRadio == null)
			return null;

		ArrayList<LabeledPair> channelOptions = new ArrayList<LabeledPair>();
		String[] freqList = getFrequencyList(frequency, mode, isUpperChannel);

		// "Auto" with value 0 always comes first, so the drop below for 840 removes it too.
		channelOptions.add(new LabeledPair("Auto", 0));
		if (freqList != null)
			for (String list : freqList) {
				if (list != null) {
					int freq = Integer.valueOf(list.split("-")[0]);
					// Frequencies outside the radio's min/max range are left out of the choices.
					if (freq > currentRadio.maxFrequency || freq < currentRadio.minFrequency)
						continue;
					channelOptions.add(new LabeledPair(String
							.valueOf(freq) + " MHz", freq));
				}
			}
		// for channel 840 in mode 1 the first and the last entry are dropped
		if (frequency == 840 && mode == 1) {
			if (channelOptions.size() >= 2) {
				channelOptions.remove(channelOptions.size() - 1);
				channelOptions.remove(0);
			}
		}

		return channelOptions;
	}

	public static ArrayList<LabeledPair> getIeeeModeOptions(
			Context context) {
		if (currentRadio == null)
			return null;

		ArrayList<LabeledPair> ieeeModeOptions = new ArrayList<LabeledPair>();
		// A radio overlapping neither range gets null.
		if (currentRadio.maxFrequency <= 3000) {
			ieeeModeOptions.add(new LabeledPair(context
					.getString(R.string.ieee_mode_option_bgn), 0));
			return ieeeModeOptions;
		} else if (currentRadio.maxFrequency > 4800 && currentRadio.minFrequency < 6100) {
			ieeeModeOptions.add(new LabeledPair(context
					.getString(R.string.ieee_mode_option_an), 0));
			return ieeeModeOptions;
		}

		return null;
	}

	public static ArrayList<LabeledPair> getChannelShiftOptions(
			Context context, Integer channel, Integer channelShift,
			boolean isUpperChannel, Integer currentFreq,
			Integer currentChannelWidth) {
		ArrayList<LabeledPair> channelShiftOptions = new ArrayList<LabeledPair>();
		channelShiftOptions.add(new LabeledPair(context
				.getString(R.string.none), 0));

		// Shift choices are offered only when no shift is set yet, the frequency is nonzero and
		// the width code is above 0.
		if (currentFreq != 0 && channelShift == 0 && currentChannelWidth > 0) {
			Integer flags = lookupShiftFlags(channel, isUpperChannel,
					currentFreq);
			if (flags != null) {
				// The upper shift needs bits 0 and 1 and the lower shift needs bits 0 and 2. For
				// example, flags 7 give both, and 3 gives upper only. A -1 result has every bit
				// set, so both are added.
				if ((flags & 0x3) == 0x3)
					channelShiftOptions
							.add(new LabeledPair(
									context.getString(R.string.channel_shifting_upper_channel),
									1));

				if ((flags & 0x5) == 0x5)
					channelShiftOptions
							.add(new LabeledPair(
									context.getString(R.string.channel_shifting_lower_channel),
									2));
			}

			return channelShiftOptions;
		}

		return channelShiftOptions;
	}

	/**
	 * This must run after DeviceClient.deviceModel changes. Every other lookup reads currentRadio.
	 */
	public static void reloadRadio() {
		if (radioMap.containsKey(DeviceClient.deviceModel))
			currentRadio = radioMap.get(DeviceClient.deviceModel);
		else
			currentRadio = null;
	}

	public static boolean isSupportedChannel(Integer channel) {
		// A radio must be loaded before this call.
		if (channel == null || currentRadio.minFrequency < 4800 || currentRadio.maxFrequency > 6200
				|| channel == 840 || channel == 630 || channel == 124)
			return false;

		return true;
	}

	public static ArrayList<LabeledPair> getAntennaOptions(
			Context context) {

		if (currentRadio != null && currentRadio.antennas != null) {
			ArrayList<LabeledPair> options = new ArrayList<LabeledPair>();
			String[] items = context.getResources().getStringArray(
					R.array.antennas);

			for (Integer option : currentRadio.antennas) {
				// Each resource item is "value,label", and the radio's antenna entries are indexes
				// into that array.
				String[] option_item = items[option].split(",");
				options.add(new LabeledPair(option_item[1],
						Integer.valueOf(option_item[0])));
			}

			return options;
		} else {
			return null;
		}
	}

	public static boolean hasRadio() {
		return radioMap.containsKey(DeviceClient.deviceModel);
	}

	private static String[] getFrequencyList(int frequency, int mode,
			boolean isUpperChannel) {
		String[] freqList;
		// The frequency must be a key of the index map for the radio's band, and a radio must be
		// loaded.
		if (currentRadio.band == 1) {
			freqList = table5g[index5gMap.get(frequency)];
		} else {
			freqList = table2g[index2gMap.get(frequency)];
		}

		int firstVal = 0;

		// Modes 0 and 1 pick row 0 or 1 only outside the 2000–3000 MHz range. A radio inside that
		// range always gets row 1. Mode 6 and unknown modes yield null.
		if (mode == 0 || mode == 1) {
			if (currentRadio.minFrequency < 2000 || currentRadio.maxFrequency > 3000) {
				if (mode == 0) {
					firstVal = 0;
				} else if (mode == 2 || mode == 1) {
					firstVal = 1;
				} else if (mode == 3 || mode == 4) {
					firstVal = 2;
				} else if (mode == 5 || mode == 7) {
					firstVal = 3;
				} else if (mode == 8) {
					firstVal = 1;
				} else if (mode == 9) {
					firstVal = 2;
				} else if (mode == 10) {
					firstVal = 3;
				} else
					return null;
			} else {
				firstVal = 1;
			}
		} else if (mode == 2) {
			firstVal = 1;
		} else if (mode == 3 || mode == 4) {
			firstVal = 2;
		} else if (mode == 5 || mode == 7) {
			firstVal = 3;
		} else if (mode == 8) {
			firstVal = 1;
		} else if (mode == 9) {
			firstVal = 2;
		} else if (mode == 10) {
			firstVal = 3;
		} else
			return null;

		if (freqList[firstVal] == null)
			return null;

		// the upper channel lists follow the first four entries
		int list = isUpperChannel ? firstVal + 4 : firstVal;

		return freqList[list].split(",");
	}

	public static ArrayList<LabeledPair> getAllChannelOptions() {
		if (currentRadio == null)
			return null;

		ArrayList<LabeledPair> freqs = new ArrayList<LabeledPair>();

		if (currentRadio.maxFrequency <= 3000) {
			// Row 0 of channelTable holds the values and row 1 the labels, so both rows need the
			// same length.
			for (int i = 0; i < channelTable[0].length; i++) {
				freqs.add(new LabeledPair(channelTable[1][i],
						Integer.valueOf(channelTable[0][i])));
			}
		} else {

			for (int i = 0; i < channelTable[0].length; i++) {
				int val = Integer.valueOf(channelTable[0][i]);
				if (val == 398 || val == 392)
					continue;

				freqs.add(new LabeledPair(channelTable[1][i],
						val));
			}
		}

		return freqs;
	}

	/**
	 * A radio must be loaded before this call.
	 */
	public static int getMaxPower() {
		return currentRadio.maxPower;
	}

	public static boolean hasAntennas() {
		return currentRadio.antennas != null;
	}

	public static Integer getCountryCode() {
		return currentRadio == null ? null : currentRadio.countryCode;
	}

	/**
	 * This is also true when no radio is loaded.
	 */
	public static Boolean isCountryCodeMissing() {
		return getCountryCode() == null;
	}

	public static Integer getBandMode() {
		return currentRadio == null ? null : Integer.valueOf(currentRadio.bandMode);
	}

	public static Integer getBandWidth() {
		return currentRadio == null ? null : Integer.valueOf(currentRadio.bandWidth);
	}

	public static boolean isHighBand() {
		return currentRadio.minFrequency >= 4800 && currentRadio.maxFrequency <= 6200;
	}
}
