/*
 * Caches the text view of one syslog row for reuse.
 */
package com.lorvarel.easyubnt;

import android.widget.TextView;

final class SyslogRowHolder {
	
	TextView text; 
}
