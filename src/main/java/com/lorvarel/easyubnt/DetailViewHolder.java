package com.lorvarel.easyubnt;

import android.widget.TextView;

/**
 * The constructor takes channelView before signalView; the owner is not stored.
 */
final class DetailViewHolder{
		
		TextView ssidView;
		TextView bssidView;
		TextView signalView;
		TextView channelView;
		public DetailViewHolder(SiteSurveyDetailScreen owner, TextView ssidView,
				TextView bssidView, TextView channelView, TextView signalView) {
			this.ssidView = ssidView;
			this.bssidView = bssidView;
			this.channelView = channelView;
			this.signalView = signalView;
		}
	}
