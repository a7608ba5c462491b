/*
 * Site-survey version of the country handler: it writes the shared countryCode and widthList and
 * rebinds the width spinner, always with mode 0 and without touching the frequency list.
 */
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
	public final void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		LabeledPair<String, Integer> countryOptionPair = (LabeledPair<String, Integer>) countryEntries
				.get(position);
		// A null second throws here while unboxing; countryEntries must follow the spinner's
		// order, as the position indexes it directly.
		BaseSetupScreen.countryCode = Integer.valueOf(countryOptionPair.second);
		// The width options depend on the country, so the list is rebuilt on each choice.
		BaseSetupScreen.widthList = RadioChannelOptions.getWidthOptions(BaseSetupScreen.countryCode, 0);
		// Positions change with the new list, so the selection is given as the index found for the
		// current channelWidth.
		setup.setupSpinner(R.id.channelWidthSpinner, BaseSetupScreen.widthList, widthListener, SiteSurveySetup.indexOfPairSecond(
				BaseSetupScreen.widthList, BaseSetupScreen.channelWidth));
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		
	}
	
	/**
	 * Used to rebind the width spinner; widthListener is reattached so width choices keep being
	 * handled.
	 */
	private SiteSurveySetup setup;
	private ArrayList countryEntries;
	private AdapterView.OnItemSelectedListener widthListener;
	
	/**
	 * countryEntries is stored, not copied.
	 */
	SurveyCountrySelectListener(SiteSurveySetup setup, ArrayList countryEntries, AdapterView.OnItemSelectedListener widthListener) {
		super();
		this.setup = setup;
		this.countryEntries = countryEntries;
		this.widthListener = widthListener;
	}
}
