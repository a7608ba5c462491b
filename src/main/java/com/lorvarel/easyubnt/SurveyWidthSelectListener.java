/*
 * Spinner handler that turns a selection into shared setup state: it reads the selected pair from
 * the static width list and writes its integer into a static field, so it keeps no state of its
 * own.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the chosen entry's value as the channel width. The position indexes
 * BaseSetupScreen.widthList, so the spinner must be filled from that list.
 */
final class SurveyWidthSelectListener implements AdapterView.OnItemSelectedListener{

		@SuppressWarnings("unchecked")
		@Override
		public final void onItemSelected(AdapterView parent, View view,
				int position, long id) {
			// The unchecked cast holds only while widthList contains LabeledPair entries; any
			// other element type throws ClassCastException here.
			LabeledPair<String, Integer> channelOption = (LabeledPair<String, Integer>) BaseSetupScreen.widthList
					.get(position);
			BaseSetupScreen.channelWidth = channelOption.second;
		}

		@Override
		public final void onNothingSelected(AdapterView parent) {
			
		}
		
		SurveyWidthSelectListener(SiteSurveySetup setup) {
		}
		
	}
