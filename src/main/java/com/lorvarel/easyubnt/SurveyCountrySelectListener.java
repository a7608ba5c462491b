package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;

/**
 * Handles the country choice: stores the country code and rebuilds the width list for it.
 */
final class SurveyCountrySelectListener implements AdapterView.OnItemSelectedListener {
	@SuppressWarnings("unchecked")
	@Override
	public final void onItemSelected(AdapterView arg0, View arg1, int itemIndex,
			long arg3) {
		LabeledPair<String, Integer> countryOptionPair = (LabeledPair<String, Integer>) choices
				.get(itemIndex);
		BaseSetupScreen.countryCode = Integer.valueOf(countryOptionPair.second);
		// The width options depend on the country, so the list is rebuilt on each choice.
		BaseSetupScreen.channelList = RadioChannelOptions.getWidthOptions(BaseSetupScreen.countryCode, 0);
		// Positions change with the new list, so the selection is given as the index found for the
		// current channelWidth.
		setup.setupSpinner(R.id.channelWidthSpinner, BaseSetupScreen.channelList, delegate, SiteSurveySetup.indexOfPairSecond(
				BaseSetupScreen.channelList, BaseSetupScreen.channelWidth));
	}

	@Override
	public final void onNothingSelected(AdapterView arg0) {
		
	}
	
	private SiteSurveySetup setup;
	private ArrayList choices;
	private AdapterView.OnItemSelectedListener delegate;
	
	SurveyCountrySelectListener(SiteSurveySetup setup, ArrayList choices, AdapterView.OnItemSelectedListener delegate) {
		super();
		this.setup = setup;
		this.choices = choices;
		this.delegate = delegate;
	}
}
