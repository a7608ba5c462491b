package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the chosen entry's value as the channel width. The position indexes
 * RadioSettings.widthList, so the spinner must be filled from that list.
 */
final class ModeSelectListener implements AdapterView.OnItemSelectedListener{

		@SuppressWarnings("unchecked")
		@Override
		public final void onItemSelected(AdapterView arg0, View arg1,
				int arg2, long arg3) {
			LabeledPair<String, Integer> channelOption = (LabeledPair<String, Integer>) BaseSetupScreen.widthList
					.get(arg2);
			BaseSetupScreen.channelWidth = channelOption.second;
		}

		@Override
		public final void onNothingSelected(AdapterView arg0) {
			
		}
		
		ModeSelectListener(SiteSurveySetup setup) {
		}
		
	}
