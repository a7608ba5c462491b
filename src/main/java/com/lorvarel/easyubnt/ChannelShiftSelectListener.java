package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

/**
 * The spinner position itself becomes channelShift, so list order defines the value.
 */
final class ChannelShiftSelectListener implements AdapterView.OnItemSelectedListener{

		@Override
		public final void onItemSelected(AdapterView arg0, View arg1,
				int arg2, long arg3) {
			BaseSetupScreen.channelShift = arg2;
			
		}

		@Override
		public final void onNothingSelected(AdapterView arg0) {
			
		}
		
		ChannelShiftSelectListener(SiteSurveySetup setup) {
		}
		
	}
