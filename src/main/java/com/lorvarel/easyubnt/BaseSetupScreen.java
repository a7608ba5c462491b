/*
 * Base activity for setup screens. It binds spinners to lists or arrays, shows and hides views,
 * reports start and stop to analytics, and converts between a radio mode index and the device's
 * radio settings map. applyRadioMode writes chanbw, clksel, cwm.mode and ieee_mode for a mode
 * index. loadRadioSettings reads those keys back into the static channelShift, countryCode,
 * channelWidth and clockSelect, so the two mapping tables must change together. saveConfig writes
 * a config map to disk and starts ApplyConfigTask only after the write succeeds. The static fields
 * are shared by every subclass and instance.
 */
package com.lorvarel.easyubnt;

import calnoria.web.DeviceClient;
import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lorvarel.easyubntlite55.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseSetupScreen extends Activity {
    /**
     * Per instance, unlike the fields below, which are static and shared by every screen.
     */
    protected ArrayList extensionChannelList = null;
    /**
     * Set by loadRadioSettings: 1 when radio.1.chanshift is present and not "0", otherwise 0.
     */
    protected static Integer channelShift = null;
    /**
     * Mode index in the numbering applyRadioMode switches on, as derived by loadRadioSettings.
     */
    protected static Integer channelWidth = null;
    /**
     * Takes the pair's second value from loadRadioSettings: 1 for an ieee_mode ending in 40plus, 2
     * for one ending in 40minus, otherwise 0.
     */
    protected static Integer clockSelect = null;
    /**
     * Holds 840 until loadRadioSettings runs, which also falls back to 840 when the key is missing
     * or unparsable.
     */
    protected static Integer countryCode = 840;
    protected static ArrayList frequencyList = null;
    protected static ArrayList widthList = null;

    /**
     * The listener is attached before the selection is set, so it can be told about the initial
     * position; a null selected keeps the spinner's default first item.
     */
    protected final void setupSpinner(int id, ArrayList items, AdapterView.OnItemSelectedListener listener, Integer selected) {
        Spinner spinner = (Spinner) this.findViewById(id);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(listener);
        if (selected != null) {
           spinner.setSelection(selected);
        }
    }

    /**
     * Same as setupSpinner, but over a String array.
     */
    protected final void setupArraySpinner(int id, String[] items, AdapterView.OnItemSelectedListener listener, Integer selected) {
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
        Spinner spinner = (Spinner) this.findViewById(id);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(listener);
        if (selected != null) {
            spinner.setSelection(selected);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so analytics sees each visible period of the
        // activity.
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }
    
    /**
     * The id must exist in the current layout; findViewById returns null otherwise and
     * setVisibility would throw.
     */
    protected final void hideView(int viewID) {
        View view = this.findViewById(viewID);
        view.setVisibility(View.GONE);
    }

    protected final void showView(int viewID) {
        View view = this.findViewById(viewID);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * mode must not be null, because the switch unboxes it. Each index picks a fixed (chanbw,
     * clksel, cwm.mode) triple; for example, 4 writes "8", "2", "0". Only mode 0 looks at
     * modeType: 0 gives cwm 1, any other value gives 2. An unknown mode leaves settings untouched.
     */
    protected final void applyRadioMode(Integer mode, HashMap settings, int modeType, String modeString) {
        switch (mode) {
            case 0: 
                 if (modeType == 0) {
                     putRadioSettings(settings, 0, 1, 1, modeString); 
                 } else {
                     putRadioSettings(settings, 0, 1, 2, modeString); 
                 }
                break;
            case 1: 
                 putRadioSettings(settings, 30, 1, 0, modeString); 
                 break;
            case 2: 
                 putRadioSettings(settings, 0, 1, 0, modeString); 
                 break;
            case 3: 
                 putRadioSettings(settings, 0, 2, 0, modeString); 
                 break;
            case 4: 
                 putRadioSettings(settings, 8, 2, 0, modeString); 
                 break;
            case 5: 
                 putRadioSettings(settings, 0, 4, 0, modeString); 
                 break;
            case 6: 
                 putRadioSettings(settings, 25, 1, 0, modeString); 
                 break;
            case 7: 
                 putRadioSettings(settings, 3, 4, 0, modeString); 
                 break;
            case 8: 
                 putRadioSettings(settings, 28, 1, 0, modeString); 
                 break;
            case 9: 
                 putRadioSettings(settings, 14, 1, 0, modeString); 
                 break;
            case 10: 
                 putRadioSettings(settings, 7, 2, 0, modeString); 
                 break;
            default:
                break;
        }
    }
    
    /**
     * Numbers are stored as decimal strings, because every value in the settings map is read back
     * as a String.
     */
    private static void putRadioSettings(HashMap settings, int bw, int cs, int cwm, String mode) {
        settings.put("radio.1.chanbw", String.valueOf(bw));
        settings.put("radio.1.clksel", String.valueOf(cs));
        settings.put("radio.1.cwm.mode", String.valueOf(cwm));
        settings.put("radio.1.ieee_mode", mode);
    }

    /**
     * Order matters: the map is written first, and the apply task gets the path only when the
     * write succeeded. A FileNotFoundException reports the path; any other IOException shows a
     * generic error.
     */
    protected final void saveConfig(HashMap config, Boolean overrideCommandFlag) {
        String mapDirectory = StoragePaths.lastUploadedConfigPath(this);
        try {
            DeviceClient.writeMapFile(mapDirectory, config);
        } catch (FileNotFoundException exc) {
            AppUtils.showErrorMessage(this, this.getString(R.string.error_file_already_exists_please_delete, mapDirectory));
            return;
        } catch (IOException exc) {
            AppUtils.showErrorMessageId(this, R.string.error_saving_new_configuration);
            return;
        }
        new ApplyConfigTask(this).execute(new Object[] {mapDirectory, overrideCommandFlag});
    }

    /**
     * Inverse of applyRadioMode. ieee_mode must be present, because the null default would make
     * endsWith throw. Its suffix takes precedence, then chanbw, then clksel. Example: ieee_mode
     * without a 40 or auto suffix, chanbw "0" and clksel "2" gives (3, 0), the index whose
     * applyRadioMode case writes chanbw 0 and clksel 2.
     */
    protected final void loadRadioSettings(HashMap settings) {
        Integer chanbw;
        Integer clksel;
        Pair channelMode;
        // Any value other than "0", including an empty string, counts as shifted.
        if (settings.containsKey("radio.1.chanshift") && !((String) settings.get("radio.1.chanshift")).equals("0")) {
            channelShift = 1;
        } else {
            channelShift = 0;
        }
        countryCode = getIntSetting(settings, "radio.countrycode", 840);
        String wirelessMode = getStringSetting(settings, "radio.1.ieee_mode", null);
        // Every suffix in this chain yields width index 0 and differs only in the second value.
        if (wirelessMode.endsWith("40plus")) {
            channelMode = new Pair(0, 1);
        } else if (wirelessMode.endsWith("40minus")) {
            channelMode = new Pair(0, 2);
        } else if (wirelessMode.endsWith("40") || wirelessMode.endsWith("auto")) {
            channelMode = new Pair(0, 0);
        } else {
            // Each chanbw value here maps one-to-one to the applyRadioMode case that writes it
            // (30→1, 25→6, 8→4, 3→7, 28→8, 14→9, 7→10).
            chanbw = getIntSetting(settings, "radio.1.chanbw", 0);
            if (chanbw == 30) {
                channelMode = new Pair(1, 0);
            } else if (chanbw == 25) {
                channelMode = new Pair(6, 0);
            } else if (chanbw == 8) {
                channelMode = new Pair(4, 0);
            } else if (chanbw == 3) {
                channelMode = new Pair(7, 0);
            } else if (chanbw == 28) {
                channelMode = new Pair(8, 0);
            } else if (chanbw == 14) {
                channelMode = new Pair(9, 0);
            } else if (chanbw == 7) {
                channelMode = new Pair(10, 0);
            } else {
                // Reached only when chanbw matched none of the above. A mode-0 write (chanbw 0,
                // clksel 1) therefore reads back as 2 unless its ieee_mode ends in 40, 40plus,
                // 40minus or auto.
                clksel = getIntSetting(settings, "radio.1.clksel", 0);
                if (clksel == 1) {
                    channelMode = new Pair(2, 0);
                } else if (clksel == 2) {
                    channelMode = new Pair(3, 0);
                } else if (clksel == 4) {
                    channelMode = new Pair(5, 0);
                } else {
                    channelMode = new Pair(0, 0);
                }
            }
        }
        // first is the width index, second the clock select.
        BaseSetupScreen.channelWidth = (Integer) channelMode.first;
        clockSelect = (Integer) channelMode.second;
    }

    /**
     * Only the exact strings "enabled" and "disabled" override the default; any other value or a
     * missing key returns defaultValue.
     */
    protected static Boolean getBooleanSetting(HashMap values, String key, Boolean defaultValue) {
        if (values.containsKey(key)) {
            if (((String) values.get(key)).equals("enabled")) {
                defaultValue = true;
            } else if (((String) values.get(key)).equals("disabled")) {
                defaultValue = false;
            }
        }
        return defaultValue;
    }

    /**
     * Stored values must be Strings. An empty or non-numeric value returns the default: "36" gives
     * 36, "abc" gives defaultValue.
     */
    protected static Integer getIntSetting(HashMap values, String key, Integer defaultValue) {
        if ((values.containsKey(key)) && ((String) values.get(key)).length() != 0) {
            try {
                return Integer.valueOf((String) values.get(key));
            } catch (NumberFormatException exc) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Returns the stored value as is, even when empty; only a missing key yields the default.
     */
    protected static String getStringSetting(HashMap values, String key, String defaultValue) {
        if (values.containsKey(key)) {
            return (String) values.get(key);
        }
        return defaultValue;
    }

    /**
     * Linear search that returns the first index whose second value equals searchValue. It returns
     * null when nothing matches or either argument is null. equals is type-strict, so a Long
     * stored as second never matches an Integer.
     */
    protected static Integer indexOfPairSecond(ArrayList list, Integer searchValue) {
        if ((searchValue == null) || (list == null)) {
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            if (searchValue.equals(((LabeledPair) list.get(i)).second)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Second of the LabeledPair nearest to frequency; frequency itself when either argument is
     * null or the list is empty.
     */
    protected static Integer closestFrequency(ArrayList list, Integer frequency) {
        if ((frequency == null) || (list == null)) {
            return frequency;
        }
        Integer closest = frequency;
        // The strict < keeps the earlier of two equally distant entries: with seconds 5180 and
        // 5200 and frequency 5190, the result is 5180. Each second must be an Integer because of
        // the cast.
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < list.size(); i++) {
            Integer value = (Integer) ((LabeledPair) list.get(i)).second;
            if (Math.abs(value - frequency) < distance) {
                distance = Math.abs(value - frequency);
                closest = value;
            }
        }
        return closest;
    }
}
