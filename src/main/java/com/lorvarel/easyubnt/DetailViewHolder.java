package com.lorvarel.easyubnt;

import android.widget.TextView;

/**
 * The constructor takes noiseView before ssidView; the owner is not stored.
 */
final class DetailViewHolder{
		
		TextView signalView;
		TextView bestSignalView;
		TextView ssidView;
		TextView noiseView;
		public DetailViewHolder(SiteSurveyDetailScreen owner, TextView signalView,
				TextView bestSignalView, TextView noiseView, TextView ssidView) {
			this.signalView = signalView;
			this.bestSignalView = bestSignalView;
			this.noiseView = noiseView;
			this.ssidView = ssidView;
		}
	}
