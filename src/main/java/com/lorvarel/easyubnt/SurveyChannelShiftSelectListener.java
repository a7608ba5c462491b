/*
 * Writes the raw spinner position to the shared BaseSetupScreen.channelShift; the install
 * listeners treat 1 as shifted, so position 1 must be the shifted entry.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

/**
 * The spinner position itself becomes channelShift, so list order defines the value.
 */
final class SurveyChannelShiftSelectListener implements AdapterView.OnItemSelectedListener{

		@Override
		public final void onItemSelected(AdapterView parent, View view,
				int position, long id) {
			BaseSetupScreen.channelShift = position;
			
		}

		@Override
		public final void onNothingSelected(AdapterView parent) {
			
		}
		
		SurveyChannelShiftSelectListener(SiteSurveySetup setup) {
		}
		
	}
