package com.lorvarel.easyubnt;

import calnoria.web.SurveyAp;

import java.util.Comparator;

/**
 * Orders entries by signal, ascending. On ties an entry with a null SSID comes first, then one
 * with a null BSSID; otherwise BSSID order decides. SSID text is never compared.
 */
final class ScanResultComparator implements Comparator {
		ScanResultComparator(SiteSurveyAdapter adapter) {
		}

		@Override
		public final int compare(Object arg0, Object arg1) {
			SurveyAp o1 = (SurveyAp) arg0;
			SurveyAp o2 = (SurveyAp) arg1;
			
			int signal1 = o1.signal;
			int signal2 = o2.signal;
			
			if(signal1 > signal2){
				return 1;
			}else if(signal1 < signal2){
				return -1;
			}else if(o2.ssid == null){
				return 1;
			}else if(o1.ssid == null){
				return -1;
			}else if(o2.bssid == null){
				return 1;
			}else if(o1.bssid == null){
				return -1;
			}else{
				return o1.bssid.compareTo(o2.bssid);
			}
		}
	}
