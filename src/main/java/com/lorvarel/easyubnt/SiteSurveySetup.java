/*
 * Lets the user pick country code, channel width and channel shift before a site survey, starting
 * from the config returned by AppUtils.loadLastConfig. onCreate loads that config, keeps its radio
 * values as the defaults, restores any choices saved in preferences and fills the spinners.
 * Continue saves the choices. If they equal the defaults it opens SiteSurveyScreen directly;
 * otherwise it asks through SetupDialogListener whether to apply the changes. applyRadioSettings
 * builds the changed config map and passes it to saveConfig.
 */
package com.lorvarel.easyubnt;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SiteSurveySetup extends BaseSetupScreen {
    /**
     * Static, so each onCreate with a loaded config overwrites these for the whole class. 840 and
     * 0 hold only until the first such onCreate.
     */
    private static Integer defaultCountryCode = Integer.valueOf(840);
    private static Integer defaultChannelWidth = Integer.valueOf(0);
    private static Integer defaultChannelShift = Integer.valueOf(0);
    private Preferences prefs;

    /**
     * Copies the last config and overrides only radio keys. The country keys are set only when the
     * device fixes no country code. The mode comes from the width and clockSelect, and chanshift
     * and freq are always written.
     */
    public final void applyRadioSettings() {
        HashMap settings = AppUtils.loadLastConfig(this, prefs);
        HashMap radioMap = new HashMap(settings);
        if (RadioChannelOptions.getCountryCode() == null && countryCode != null) {
            radioMap.put("radio.1.countrycode", countryCode.toString());
            radioMap.put("radio.countrycode", countryCode.toString());
            if (countryCode.equals(Integer.valueOf(511))) {
                radioMap.put("radio.1.obey", "disabled");
                radioMap.put("radio.1.reg_obey", "disabled");
            }
        }

        applyRadioMode(channelWidth, radioMap, Integer.valueOf(0),
                RadioChannelOptions.buildModeName(channelWidth, Integer.valueOf(0), Integer.valueOf(0), clockSelect));

        // A shift of 0 writes "0". Any other choice writes RadioChannelOptions.getChanShift()
        // rather than the spinner value.
        if (channelShift.equals(Integer.valueOf(0)))
            radioMap.put("radio.1.chanshift", "0");
        else
            radioMap.put("radio.1.chanshift", String.valueOf(RadioChannelOptions.getChanShift()));
        radioMap.put("radio.1.freq", "0");
        saveConfig(radioMap, Boolean.valueOf(false));
    }


    public void btnClickContinue(View view) {
        // Saved under iCountryCode, iChannelWidth and iChannelShift, which onCreate reads back. A
        // null field leaves its earlier saved value in place.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        if (countryCode != null)
            editor.putInt("iCountryCode", countryCode.intValue());
        if (channelWidth != null)
            editor.putInt("iChannelWidth", channelWidth.intValue());
        if (channelShift != null)
            editor.putInt("iChannelShift", channelShift.intValue());
        editor.commit();
        // equals on a null field returns false, so an unset field counts as a change. Example: the
        // config loads 840/0/0 and the user keeps those values, so the survey opens with no
        // dialog.
        if (defaultCountryCode.equals(countryCode) && defaultChannelWidth.equals(channelWidth) && defaultChannelShift.equals(channelShift))
        {
            startActivity(new Intent(this, SiteSurveyScreen.class));
            finish();
        }
        else
        {
            android.content.DialogInterface.OnClickListener listener = new SetupDialogListener(this);
            (new AlertDialog.Builder(this)).setMessage(R.string.dialog_configuration_contains_changes_apply).setPositiveButton(android.R.string.yes, listener).setNegativeButton(android.R.string.no, listener).show();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install);
        AppUtils.registerFinishOnBroadcast(this, "com.easyubnt.CLOSE_SITE_SURVEY");
        RadioChannelOptions.reloadRadio();
        prefs = new Preferences(this);
        // A null config shows a please-wait message through DisplayableException and finishes the
        // screen. No spinners are set up in that case.
        if (AppUtils.loadLastConfig(this, prefs) != null) {
            loadRadioSettings(AppUtils.loadLastConfig(this, prefs));
            // The defaults are taken after loadRadioSettings and before the preferences override
            // the fields, so they hold the loaded config's values.
            defaultCountryCode = countryCode;
            defaultChannelWidth = channelWidth;
            defaultChannelShift = channelShift;
            String country = Locale.getDefault().getCountry();
            // The saved choice wins. Otherwise the locale country is mapped through countryCodeByIso,
            // falling back to 840.
            countryCode = prefs.getInt("iCountryCode", RadioChannelOptions.countryCodeByIso.containsKey(country) ? (Integer) RadioChannelOptions.countryCodeByIso.get(country) : 840);
            channelWidth = prefs.getInt("iChannelWidth", 0);
            channelShift = prefs.getInt("iChannelShift", 0);
            SurveyWidthSelectListener widthListener = new SurveyWidthSelectListener(this);
            // A non-null value fixes the country: the country spinner is hidden and that code is
            // used.
            Integer fixedCountryCode = RadioChannelOptions.getCountryCode();
            if (fixedCountryCode == null) {
                ArrayList options = RadioChannelOptions.getCountryOptions();
                setupSpinner(R.id.countryCodeSpinner, options, new SurveyCountrySelectListener(this, options, widthListener), indexOfPairSecond(options, countryCode));
            } else {
                countryCode = fixedCountryCode;
                hideView(R.id.countryCodeLayout);
            }
            // The width choices depend on the final country code, so this runs after the country
            // branch.
            widthList = RadioChannelOptions.getWidthOptions(countryCode.intValue(), Integer.valueOf(0));
            setupSpinner(R.id.channelWidthSpinner, widthList, widthListener, indexOfPairSecond(widthList, channelWidth));
            // channelShift is used directly as the index into the shift options array.
            setupArraySpinner(R.id.channelShiftSpinner, getResources().getStringArray(R.array.channel_shifting_options), new SurveyChannelShiftSelectListener(this), channelShift);
        } else {
            (new DisplayableException(getString(R.string.info_please_wait))).showMessageAndFinish(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }
}
