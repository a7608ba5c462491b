/*
 * Holds the radio capabilities of the supported device models and turns them, together with a
 * numeric country code, into labeled option lists for country, IEEE mode, channel width, channel,
 * extension channel and antenna. A static initializer builds per-plan frequency tables as
 * comma-joined "freq-channel-flags" strings and maps each country code to a 2.4 GHz and a 5 GHz
 * plan index. reloadRadio must run first: it picks the current radio from
 * DeviceClient.deviceModel, and most methods read that shared static state, several of them
 * expecting it to be non-null. Channel and extension queries go through getFrequencyList, which
 * picks the table by the radio's band, a list row by width code, and the shifted copy on request.
 */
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

	/**
	 * Raw Map filled in the static block from ISO code to the numeric country code as an Integer;
	 * rows whose ISO field has length 0 are skipped, so the 511 row has no entry.
	 */
	public static final Map countryCodeByIso;

	/**
	 * Row 0 holds the numeric codes as strings and row 1 the names, both in COUNTRIES order;
	 * getCountryOptions pairs them by index.
	 */
	private static String[][] countryTable;
	/**
	 * Keyed by the exact model string that hasRadio and reloadRadio look up in
	 * DeviceClient.deviceModel.
	 */
	private static final Map<String, RadioInfo> radioMap = new HashMap<String, RadioInfo>();
	/**
	 * Set only by reloadRadio; null when the model is not a key of radioMap.
	 */
	private static RadioInfo currentRadio = null;
	/**
	 * Country code to an index into table2g; plan -1 and code 1045 map to the extra last slot that
	 * holds the compliance table.
	 */
	private static final Map<Integer, Integer> index2gMap;

	private static final Map<Integer, Integer> index5gMap;

	// 2.4 GHz channel plans: last channel
	private static final String[][] PLANS_2G = { { "11" }, { "13" }, { "14" } };

	// 5 GHz channel plans: groups of channels "first-last"
	private static final String[] PLANS_5G = {
			"36-64,100-144,149-165", // 0: FCC
			"36-64,100-140", // 1: ETSI
			"36-64,100-116,132-144,149-165", // 2: Canada, Australia
			"36-64,100-144", // 3: Japan
			"36-64,149-165", // 4: China, India
			"36-64,132-144,149-165", // 5: Russia
			"36-64", // 6: Israel
			"149-165", // 7: Indonesia
			"36-64,100-140,149-165" // 8
	};

	// numeric country code, ISO code, name, 2.4 GHz plan, 5 GHz plan
	private static final String[][] COUNTRIES = {
			{ "511", "", "Compliance Test", "-1", "-1" },
			{ "8", "AL", "Albania", "1", "1" }, { "12", "DZ", "Algeria", "1", "1" },
			{ "32", "AR", "Argentina", "1", "0" }, { "36", "AU", "Australia", "1", "2" },
			{ "40", "AT", "Austria", "1", "1" }, { "56", "BE", "Belgium", "1", "1" },
			{ "68", "BO", "Bolivia", "1", "0" }, { "70", "BA", "Bosnia and Herzegovina", "1", "1" },
			{ "76", "BR", "Brazil", "1", "0" }, { "100", "BG", "Bulgaria", "1", "1" },
			{ "124", "CA", "Canada", "0", "2" }, { "152", "CL", "Chile", "1", "0" },
			{ "156", "CN", "China", "1", "4" }, { "170", "CO", "Colombia", "0", "0" },
			{ "188", "CR", "Costa Rica", "1", "0" }, { "191", "HR", "Croatia", "1", "1" },
			{ "196", "CY", "Cyprus", "1", "1" }, { "203", "CZ", "Czech Republic", "1", "1" },
			{ "208", "DK", "Denmark", "1", "1" }, { "214", "DO", "Dominican Republic", "0", "0" },
			{ "218", "EC", "Ecuador", "1", "0" }, { "818", "EG", "Egypt", "1", "6" },
			{ "222", "SV", "El Salvador", "1", "0" }, { "233", "EE", "Estonia", "1", "1" },
			{ "246", "FI", "Finland", "1", "1" }, { "250", "FR", "France", "1", "1" },
			{ "268", "GE", "Georgia", "1", "1" }, { "276", "DE", "Germany", "1", "1" },
			{ "300", "GR", "Greece", "1", "1" }, { "320", "GT", "Guatemala", "0", "0" },
			{ "340", "HN", "Honduras", "1", "0" }, { "344", "HK", "Hong Kong", "1", "0" },
			{ "348", "HU", "Hungary", "1", "1" }, { "352", "IS", "Iceland", "1", "1" },
			{ "356", "IN", "India", "1", "4" }, { "360", "ID", "Indonesia", "1", "7" },
			{ "372", "IE", "Ireland", "1", "1" }, { "376", "IL", "Israel", "1", "6" },
			{ "380", "IT", "Italy", "1", "1" }, { "392", "JP", "Japan", "2", "3" },
			{ "398", "KZ", "Kazakhstan", "1", "5" }, { "404", "KE", "Kenya", "1", "8" },
			{ "410", "KR", "Korea, Republic of", "1", "0" }, { "428", "LV", "Latvia", "1", "1" },
			{ "422", "LB", "Lebanon", "1", "1" }, { "440", "LT", "Lithuania", "1", "1" },
			{ "442", "LU", "Luxembourg", "1", "1" }, { "807", "MK", "Macedonia", "1", "1" },
			{ "458", "MY", "Malaysia", "1", "0" }, { "470", "MT", "Malta", "1", "1" },
			{ "484", "MX", "Mexico", "1", "0" }, { "498", "MD", "Moldova", "1", "1" },
			{ "499", "ME", "Montenegro", "1", "1" }, { "504", "MA", "Morocco", "1", "6" },
			{ "528", "NL", "Netherlands", "1", "1" }, { "554", "NZ", "New Zealand", "1", "2" },
			{ "558", "NI", "Nicaragua", "1", "0" }, { "566", "NG", "Nigeria", "1", "8" },
			{ "578", "NO", "Norway", "1", "1" }, { "586", "PK", "Pakistan", "1", "4" },
			{ "591", "PA", "Panama", "0", "0" }, { "600", "PY", "Paraguay", "1", "0" },
			{ "604", "PE", "Peru", "1", "0" }, { "608", "PH", "Philippines", "1", "0" },
			{ "616", "PL", "Poland", "1", "1" }, { "620", "PT", "Portugal", "1", "1" },
			{ "630", "PR", "Puerto Rico", "0", "0" }, { "642", "RO", "Romania", "1", "1" },
			{ "643", "RU", "Russia", "1", "5" }, { "682", "SA", "Saudi Arabia", "1", "1" },
			{ "688", "RS", "Serbia", "1", "1" }, { "702", "SG", "Singapore", "1", "0" },
			{ "703", "SK", "Slovakia", "1", "1" }, { "705", "SI", "Slovenia", "1", "1" },
			{ "710", "ZA", "South Africa", "1", "1" }, { "724", "ES", "Spain", "1", "1" },
			{ "752", "SE", "Sweden", "1", "1" }, { "756", "CH", "Switzerland", "1", "1" },
			{ "158", "TW", "Taiwan", "0", "0" }, { "764", "TH", "Thailand", "1", "0" },
			{ "788", "TN", "Tunisia", "1", "1" }, { "792", "TR", "Turkey", "1", "1" },
			{ "804", "UA", "Ukraine", "1", "1" }, { "784", "AE", "United Arab Emirates", "1", "1" },
			{ "826", "GB", "United Kingdom", "1", "1" }, { "840", "US", "United States", "0", "0" },
			{ "858", "UY", "Uruguay", "1", "0" }, { "862", "VE", "Venezuela", "1", "0" },
			{ "704", "VN", "Viet Nam", "1", "0" } };

	static {
		countryCodeByIso = new HashMap<String, Integer>();
		index2gMap = new HashMap<Integer, Integer>();
		index5gMap = new HashMap<Integer, Integer>();
		// One slot more than there are plans, so the compliance table sits at index
		// PLANS_2G.length and PLANS_5G.length respectively.
		table2g = new String[PLANS_2G.length + 1][];
		table5g = new String[PLANS_5G.length + 1][];
		for (int i = 0; i < PLANS_2G.length; i++)
			table2g[i] = buildTable(2407, 1, Integer.parseInt(PLANS_2G[i][0]), 2, false);
		for (int i = 0; i < PLANS_5G.length; i++)
			table5g[i] = buildTable(5000, PLANS_5G[i], 5);
		// the compliance test codes open the whole range in 5 MHz steps
		table2g[PLANS_2G.length] = buildTable(2312, 0, 84, 2, true);
		// Steps 0 to 84 from 2312 give 2312–2732 MHz, and steps 0 to 236 from 4920 give 4920–6100
		// MHz.
		table5g[PLANS_5G.length] = buildTable(4920, 0, 236, 5, true);
		countryTable = new String[2][COUNTRIES.length];
		for (int i = 0; i < COUNTRIES.length; i++) {
			// The same Integer code keys both index maps, and getWidthOptions and getFrequencyList
			// look countries up by it.
			Integer code = Integer.valueOf(COUNTRIES[i][0]);
			countryTable[0][i] = COUNTRIES[i][0];
			countryTable[1][i] = COUNTRIES[i][2];
			if (COUNTRIES[i][1].length() > 0)
				countryCodeByIso.put(COUNTRIES[i][1], code);
			int plan2g = Integer.parseInt(COUNTRIES[i][3]);
			int plan5g = Integer.parseInt(COUNTRIES[i][4]);
			// A plan of -1 in COUNTRIES, as on the 511 row, selects the compliance slot.
			index2gMap.put(code, plan2g < 0 ? PLANS_2G.length : plan2g);
			index5gMap.put(code, plan5g < 0 ? PLANS_5G.length : plan5g);
		}
		// Code 1045 has no COUNTRIES row, so it never appears in countryTable or the country
		// options, yet channel lookups for it resolve to the compliance tables.
		index2gMap.put(1045, PLANS_2G.length);
		index5gMap.put(1045, PLANS_5G.length);

		// Indexes into the antennas string array read by getAntennaOptions; both NanoStation M
		// entries share this array, and the other models pass null and get no antenna options.
		Integer[] nanoStationAntennas = { 3, 4, 5, 2 };
		radioMap.put("NanoStation M5", new RadioInfo(1, 5170, 5875, nanoStationAntennas, null, 1, 27, 5));
		radioMap.put("NanoStation M2", new RadioInfo(0, 2312, 2732, nanoStationAntennas, null, 1, 28, 2));
		radioMap.put("NanoStation loco M5", new RadioInfo(1, 5170, 5875, null, null, 1, 23, 5));
		radioMap.put("NanoStation loco M2", new RadioInfo(0, 2312, 2732, null, null, 1, 23, 2));
		radioMap.put("NanoBridge M5", new RadioInfo(1, 5170, 5875, null, null, 1, 23, 5));
		radioMap.put("PowerBridge M5", new RadioInfo(1, 5170, 5875, null, null, 1, 27, 5));
		radioMap.put("NanoBeam M5 16", new RadioInfo(1, 5170, 5875, null, null, 1, 25, 5));
		radioMap.put("NanoBeam M5 19", new RadioInfo(1, 5170, 5875, null, null, 1, 25, 5));
		radioMap.put("PowerBeam M5 300", new RadioInfo(1, 5170, 5875, null, null, 1, 25, 5));
		radioMap.put("PowerBeam M5 400", new RadioInfo(1, 5170, 5875, null, null, 1, 25, 5));
		radioMap.put("AirGrid M5", new RadioInfo(1, 5170, 5875, null, null, 1, 23, 5));
		radioMap.put("AirGrid M5 HP", new RadioInfo(1, 5170, 5875, null, null, 1, 25, 5));
		radioMap.put("Rocket M5", new RadioInfo(1, 5170, 5875, null, null, 6, 27, 5));
		radioMap.put("Rocket M5 GPS", new RadioInfo(1, 5170, 5875, null, null, 6, 27, 5));
		radioMap.put("Rocket M2", new RadioInfo(0, 2312, 2732, null, null, 6, 28, 2));
		radioMap.put("Bullet M5", new RadioInfo(1, 5170, 5875, null, null, 1, 25, 5));
		radioMap.put("Bullet M2", new RadioInfo(0, 2312, 2732, null, null, 1, 28, 2));
		radioMap.put("PicoStation M2", new RadioInfo(0, 2312, 2732, null, null, 1, 28, 2));
	}

	// builds the 8 lists of a 5 GHz plan from its channel groups
	private static String[] buildTable(int base, String plan, int shift) {
		// The 8 slots start null, so the first group fills them and each later group is appended
		// after a comma. For "36-64,100-140", list 0 runs 5180-36-3 … 5320-64-5, then 5500-100-3 …
		// 5700-140-1.
		String[] table = new String[8];
		for (String group : plan.split(",")) {
			String[] range = group.split("-");
			// Each group is built with its own first and last, so flags never pair channels across
			// a gap: in "100-140" channel 140 gets flags 1, while in "100-144" it gets 3 and 144
			// gets 5.
			String[] part = buildTable(base, Integer.parseInt(range[0]), Integer.parseInt(range[1]), shift, false);
			for (int i = 0; i < 8; i++)
				table[i] = table[i] == null ? part[i] : table[i] + "," + part[i];
		}
		return table;
	}

	/**
	 * Builds the 8 "freq-channel-flags" lists of the channels first..last: lists 0 and 1 hold the
	 * 20 MHz channels, lists 2 and 3 the 5 MHz steps between them, lists 4-7 the same shifted
	 * by shift MHz. Flags: 1, +2 when the upper 40 MHz extension fits, +4 when the lower one fits.
	 * With steps, first and last are counted in 5 MHz steps from base.
	 */
	private static String[] buildTable(int base, int first, int last, int shift, boolean steps) {
		StringBuilder channels = new StringBuilder();
		StringBuilder fine = new StringBuilder();
		StringBuilder shifted = new StringBuilder();
		StringBuilder fineShifted = new StringBuilder();
		// Only the 5 GHz plans step by 4 channels and take the pair rule; the 4920 compliance
		// table and all 2.4 GHz tables step by 1.
		boolean band5g = base == 5000 && !steps;
		int step = band5g ? 4 : 1;
		for (int channel = first; channel <= last; channel += step) {
			// Channel 14 is 2484 MHz instead of the 2477 the formula gives, and only with base
			// 2407.
			int freq = (channel == 14 && base == 2407) ? 2484 : base + 5 * channel;
			int flags = 1;
			if (band5g) {
				// 40 MHz pairs: 36+40, 44+48 ... 149+153, 157+161
				boolean lowerOfPair = ((channel < 149 ? channel - 36 : channel - 149) % 8) == 0;
				if (lowerOfPair && channel + 4 <= last)
					flags |= 2;
				if (!lowerOfPair && channel - 4 >= first)
					flags |= 4;
			} else {
				// channel 14 stands apart, it takes no extension
				if (channel + 4 <= (last == 14 && !steps ? 13 : last) && channel != 14)
					flags |= 2;
				if (channel - 4 >= first && channel != 14)
					flags |= 4;
			}
			// sep is taken before anything is appended for this channel, so it is empty only for
			// the first channel of the call.
			String sep = channels.length() > 0 ? "," : "";
			channels.append(sep).append(freq).append('-').append(channel).append('-').append(flags);
			shifted.append(sep).append(freq + shift).append('-').append(channel).append('-').append(flags);
			// For every 5 GHz channel after the group's first, the three 5 MHz steps below it come
			// before it: channel 40 adds 5185, 5190 and 5195 ahead of 5200. These fine entries
			// carry no flags.
			if (band5g && channel > first) {
				for (int f = freq - 15; f < freq; f += 5) {
					fine.append(',').append(f).append('-').append(channel);
					fineShifted.append(',').append(f + shift).append('-').append(channel);
				}
			}
			fine.append(sep).append(freq).append('-').append(channel);
			fineShifted.append(sep).append(freq + shift).append('-').append(channel);
		}
		// Rows 0 and 1 hold the same text, as do 2 and 3, 4 and 5, and 6 and 7, so width codes
		// that choose between them get identical lists.
		return new String[] { channels.toString(), channels.toString(), fine.toString(), fine.toString(),
				shifted.toString(), shifted.toString(), fineShifted.toString(), fineShifted.toString() };
	}

	/**
	 * Entries have the form "freq-x-flags". The width code 0 list is always used. Returns -1 when the
	 * list is empty or holds no match, and null when the matching entry has no third field.
	 */
	private static Integer lookupExtensionFlags(int countryCode,
			boolean shifted, int radioFrequency) {
		// Width code 0 selects a flagged list (row 0, or row 1 inside 2000–3000 MHz), and rows 0
		// and 1 always carry flags.
		String[] freqList = getFrequencyList(countryCode, 0, shifted);
		if (freqList == null || freqList.length == 0)
			return -1;

		for (String entry : freqList) {
			String[] pair = entry.split("-");
			// Only the frequency field is compared; the channel field is ignored.
			if (Integer.valueOf(pair[0]) == radioFrequency)
				return pair.length > 2 ? Integer.valueOf(pair[2]) : null;
		}
		return -1;
	}

	public static String buildModeName(Integer widthCode, Integer wirelessMode,
			Integer frequency, Integer extensionChannel) {
		String modeName;
		// isHighBand reads currentRadio without a check, so a radio must be loaded.
		if (isHighBand()) {
			modeName = "11" + "naht";
		} else
			modeName = "11" + "nght";

		String width;
		// Only width code 0 means 40; every other code gives "20".
		if (widthCode == 0) {
			width = "40";
		} else {
			width = "20";
		}

		// The plus/minus suffix applies only to width code 0 with wireless mode 1 and a nonzero
		// frequency. For example, a high-band radio with extension channel 1 gives "11naht40plus",
		// and width code 1 gives "11naht20".
		if (frequency != 0 && widthCode == 0 && wirelessMode == 1) {
			if (extensionChannel == 1) {
				width += "plus";

			} else if (extensionChannel == 2) {
				width += "minus";

			}
		}
		return modeName + width;
	}

	public static ArrayList<LabeledPair> getWidthOptions(
			int countryCode, int wirelessMode) {
		// No radio loaded gives null, not an empty list.
		if (currentRadio == null)
			return null;

		ArrayList<LabeledPair> widthOptions = new ArrayList<LabeledPair>();		

		// Country codes 511 and 1045 have fixed width lists that don't depend on the radio's band.
		if (countryCode == 511) {
			// The value 0 entry is labeled by wireless mode: mode 0 gives "Auto 20/40 MHz", any
			// other mode "40 MHz".
			if (wirelessMode == 0)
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

		} else if (countryCode == 1045) {
			// These three values, 8 to 10, are the only ones getFrequencyList maps back to rows 1,
			// 2 and 3 for this code.
			widthOptions.add(new LabeledPair("28 MHz", 8)); // 28MHz
			widthOptions.add(new LabeledPair("14 MHz", 9)); // 14MHz
			widthOptions.add(new LabeledPair("7 MHz", 10));
			return widthOptions;
		}

		// Other country codes get a list only if the band's table knows them or the radio lies
		// within 2000–3000 MHz. Otherwise the result is null.
		if ((currentRadio.band == 1 && index5gMap.containsKey(countryCode))
				|| (currentRadio.band == 0 && index2gMap.containsKey(countryCode))
				|| (currentRadio.minFrequency >= 2000 && currentRadio.maxFrequency <= 3000)) {

			// Value 0 is offered only when this second check passes; the remaining widths follow
			// either way.
			if (currentRadio.band == 1
					&& index5gMap.containsKey(countryCode)
					&& table5g[index5gMap.get(countryCode)][0] != ""
					|| (currentRadio.band == 0
							&& index2gMap.containsKey(countryCode)
							&& table2g[index2gMap.get(countryCode)][0] != "")
					|| (currentRadio.minFrequency >= 2000 && currentRadio.maxFrequency <= 3000)) {
				if (wirelessMode == 0)
					widthOptions.add(new LabeledPair(
							"Auto 20/40 MHz", 0));
				else
					widthOptions.add(new LabeledPair(
							"40 MHz", 0));
			}

			// The 25 MHz and 3 MHz entries of the 511 list are not offered here. Every 2.4 GHz
			// radio in radioMap spans 2312–2732 MHz, so it always reaches this list whatever the
			// country code.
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
			int countryCode, int widthCode, boolean shifted) {
		if (currentRadio == null)
			return null;

		ArrayList<LabeledPair> channelOptions = new ArrayList<LabeledPair>();
		// getFrequencyList needs the country code to be a key of the band's index map.
		String[] freqList = getFrequencyList(countryCode, widthCode, shifted);

		// "Auto" with value 0 always comes first, so a country with no list still yields one
		// option.
		channelOptions.add(new LabeledPair("Auto", 0));
		if (freqList != null)
			for (String entry : freqList) {
				if (entry != null) {
					// The text before the first dash is the frequency in MHz, whichever row was
					// picked.
					int freq = Integer.valueOf(entry.split("-")[0]);
					// Drops frequencies the radio can't tune: the 4920–6100 MHz compliance table
					// shows only 5170–5875 on a 5 GHz model.
					if (freq > currentRadio.maxFrequency || freq < currentRadio.minFrequency)
						continue;
					channelOptions.add(new LabeledPair(String
							.valueOf(freq) + " MHz", freq));
				}
			}
		// for country 840 with width code 1 the first and the last entry are dropped
		if (countryCode == 840 && widthCode == 1) {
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
		// Every 2.4 GHz model in radioMap takes the first branch and every 5 GHz model the second;
		// a radio in neither range gets null.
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

	public static ArrayList<LabeledPair> getExtensionChannelOptions(
			Context context, Integer countryCode, Integer widthCode,
			boolean shifted, Integer currentFreq,
			Integer wirelessMode) {
		ArrayList<LabeledPair> extensionChannelOptions = new ArrayList<LabeledPair>();
		// "None" with value 0 is always the first option, also when no extension is possible.
		extensionChannelOptions.add(new LabeledPair(context
				.getString(R.string.none), 0));

		// Extension choices are offered only when the width code is 0, the frequency is nonzero and
		// the wireless mode is above 0.
		if (currentFreq != 0 && widthCode == 0 && wirelessMode > 0) {
			// A null result means the matching entry had no flags field; -1 means no match and has
			// every bit set, so both tests below pass for it.
			Integer flags = lookupExtensionFlags(countryCode, shifted,
					currentFreq);
			if (flags != null) {
				// Bits 1 and 2 together: a list entry with flags 3 or 7 offers the upper channel,
				// for example 2412 MHz with flags 3.
				if ((flags & 0x3) == 0x3)
					extensionChannelOptions
							.add(new LabeledPair(
									context.getString(R.string.channel_shifting_upper_channel),
									1));

				// Bits 1 and 4 together: flags 5 or 7 offers the lower channel, for example 2462
				// MHz with flags 5, while 2437 MHz with flags 7 offers both.
				if ((flags & 0x5) == 0x5)
					extensionChannelOptions
							.add(new LabeledPair(
									context.getString(R.string.channel_shifting_lower_channel),
									2));
			}

			return extensionChannelOptions;
		}

		return extensionChannelOptions;
	}

	public static void reloadRadio() {
		// Must run after DeviceClient.deviceModel is set and before the option builders, which all
		// read currentRadio.
		if (radioMap.containsKey(DeviceClient.deviceModel))
			currentRadio = radioMap.get(DeviceClient.deviceModel);
		else
			currentRadio = null;
	}

	public static boolean isDfsCountry(Integer countryCode) {
		// Example: a 5170–5875 MHz radio with code 276 gives true, while any 2312–2732 MHz radio
		// gives false. currentRadio is read without a check, so a radio must be loaded.
		if (countryCode == null || currentRadio.minFrequency < 4800 || currentRadio.maxFrequency > 6200
				|| countryCode == 840 || countryCode == 630 || countryCode == 124)
			return false;

		return true;
	}

	public static ArrayList<LabeledPair> getAntennaOptions(
			Context context) {

		if (currentRadio != null && currentRadio.antennas != null) {
			ArrayList<LabeledPair> options = new ArrayList<LabeledPair>();
			// Each item is "value,label": the part before the comma becomes the option value and
			// the part after it the label.
			String[] items = context.getResources().getStringArray(
					R.array.antennas);

			for (Integer option : currentRadio.antennas) {
				// The antenna numbers index this array directly, so the array needs at least as
				// many items as the largest number plus one.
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
		// Checks the model only and does not load it; reloadRadio still has to run.
		return radioMap.containsKey(DeviceClient.deviceModel);
	}

	private static String[] getFrequencyList(int countryCode, int widthCode,
			boolean shifted) {
		String[] freqList;
		// The country code must be a key of the index map for the radio's band, and a radio must be
		// loaded.
		if (currentRadio.band == 1) {
			freqList = table5g[index5gMap.get(countryCode)];
		} else {
			freqList = table2g[index2gMap.get(countryCode)];
		}

		int row = 0;

		// Width codes 0 and 1 pick row 0 or 1 only outside the 2000–3000 MHz range. A radio inside
		// that range always gets row 1. Width code 6 and unknown codes yield null.
		if (widthCode == 0 || widthCode == 1) {
			if (currentRadio.minFrequency < 2000 || currentRadio.maxFrequency > 3000) {
				if (widthCode == 0) {
					row = 0;
				} else if (widthCode == 2 || widthCode == 1) {
					row = 1;
				} else if (widthCode == 3 || widthCode == 4) {
					row = 2;
				} else if (widthCode == 5 || widthCode == 7) {
					row = 3;
				} else if (widthCode == 8) {
					row = 1;
				} else if (widthCode == 9) {
					row = 2;
				} else if (widthCode == 10) {
					row = 3;
				} else
					return null;
			} else {
				row = 1;
			}
		} else if (widthCode == 2) {
			// Codes 2 and 8 take the 20 MHz channel list; 3, 4 and 9 take row 2; and 5, 7 and 10
			// take row 3. Rows 2 and 3 both hold the 5 MHz step list.
			row = 1;
		} else if (widthCode == 3 || widthCode == 4) {
			row = 2;
		} else if (widthCode == 5 || widthCode == 7) {
			row = 3;
		} else if (widthCode == 8) {
			row = 1;
		} else if (widthCode == 9) {
			row = 2;
		} else if (widthCode == 10) {
			row = 3;
		} else
			return null;

		if (freqList[row] == null)
			return null;

		// the upper channel lists follow the first four entries
		int index = shifted ? row + 4 : row;

		// Entries of rows 0 and 1 read "freq-channel-flags" and entries of rows 2 and 3
		// "freq-channel".
		return freqList[index].split(",");
	}

	public static ArrayList<LabeledPair> getCountryOptions() {
		if (currentRadio == null)
			return null;

		ArrayList<LabeledPair> countries = new ArrayList<LabeledPair>();

		// 2.4 GHz radios get every COUNTRIES row, including 511; other radios get all but codes
		// 398 and 392.
		if (currentRadio.maxFrequency <= 3000) {
			// Row 0 of countryTable holds the values and row 1 the labels, so both rows need the
			// same length.
			for (int i = 0; i < countryTable[0].length; i++) {
				countries.add(new LabeledPair(countryTable[1][i],
						Integer.valueOf(countryTable[0][i])));
			}
		} else {

			for (int i = 0; i < countryTable[0].length; i++) {
				int code = Integer.valueOf(countryTable[0][i]);
				if (code == 398 || code == 392)
					continue;

				countries.add(new LabeledPair(countryTable[1][i],
						code));
			}
		}

		return countries;
	}

	public static int getChanShift() {
		// Expects a loaded radio; no null check here, unlike the output power getters.
		return currentRadio.chanShift;
	}

	public static boolean hasAntennas() {
		return currentRadio.antennas != null;
	}

	public static Integer getCountryCode() {
		return currentRadio == null ? null : currentRadio.countryCode;
	}

	public static Boolean isCountryCodeMissing() {
		// True both when no radio is loaded and when the loaded radio has no country code.
		return getCountryCode() == null;
	}

	public static Integer getMinOutputPower() {
		return currentRadio == null ? null : Integer.valueOf(currentRadio.minOutputPower);
	}

	public static Integer getMaxOutputPower() {
		return currentRadio == null ? null : Integer.valueOf(currentRadio.maxOutputPower);
	}

	public static boolean isHighBand() {
		// Both bounds must hold, so a radio reaching below 4800 MHz or above 6200 MHz counts as
		// low band and buildModeName gives it "11nght".
		return currentRadio.minFrequency >= 4800 && currentRadio.maxFrequency <= 6200;
	}
}
