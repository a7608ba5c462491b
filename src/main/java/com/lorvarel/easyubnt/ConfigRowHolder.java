/*
 * Caches one config row's icon, key and value views for reuse.
 */
package com.lorvarel.easyubnt;

import android.widget.ImageView;
import android.widget.TextView;

final class ConfigRowHolder {
	
	
	ImageView icon;
	TextView keyView;
	TextView valueView;

}
