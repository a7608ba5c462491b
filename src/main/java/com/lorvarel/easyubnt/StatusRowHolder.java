/*
 * Caches a status row's label, value and progress bar views.
 */
package com.lorvarel.easyubnt;

import android.widget.ProgressBar;
import android.widget.TextView;

final class StatusRowHolder {
  	
	
	TextView keyView;
	TextView valueView;
	ProgressBar progressBar; 

	
}
