/*
 * Holds references to the name, icon, MAC, signal bar and signal views of one scan result row; the
 * adapter argument is not kept.
 */
package com.lorvarel.easyubnt;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ScanResultRowViews{
		TextView nameView;
		ImageView iconView;
		TextView macView; 
		ProgressBar signalBar; 
		TextView signalView;
		
		ScanResultRowViews(SiteSurveyAdapter adapter){
			
		}
	}
