package com.lorvarel.easyubnt;

import calnoria.web.SurveyAp;

import java.util.Comparator;

/**
 * Orders entries by frequencyMhz, ascending. On ties an entry with a null mac comes first, then one
 * with a null essid; otherwise essid order decides. mac text is never compared.
 */
final class ScanResultComparator implements Comparator {
		ScanResultComparator(SiteSurveyAdapter adapter) {
		}

		@Override
		public final int compare(Object first, Object second) {
			SurveyAp o1 = (SurveyAp) first;
			SurveyAp o2 = (SurveyAp) second;
			
			int frequency1 = o1.frequencyMhz;
			int frequency2 = o2.frequencyMhz;
			
			if(frequency1 > frequency2){
				return 1;
			}else if(frequency1 < frequency2){
				return -1;
			}else if(o2.mac == null){
				return 1;
			}else if(o1.mac == null){
				return -1;
			}else if(o2.essid == null){
				return 1;
			}else if(o1.essid == null){
				return -1;
			}else{
				return o1.essid.compareTo(o2.essid);
			}
		}
	}
