/*
 * Holds one data port's plugged state, speed and duplex, and turns them into a localized
 * description. The int constructor sets all three values. The string constructor sets only
 * plugged, to 1 when the value equals the localized plugged text, and otherwise 0.
 */
package calnoria.web;

import android.content.Context;

import com.lorvarel.easyubntlite55.R;

final class PortStatus {
	private Integer plugged = null; 
	private Integer speedMbps = null;
	private Integer duplex = null;
	
	public PortStatus(DeviceApi deviceApi, int plugged, int speedMbps, int duplex) {
		this.plugged = plugged;
		this.speedMbps = speedMbps;
		this.duplex = duplex;
	}

	public PortStatus(DeviceApi deviceApi, String value) {
		if (value != null && value.equals(deviceApi.context.getString(R.string.plugged))) {
			this.plugged = 1;
		} else {
			this.plugged = 0;
		}
	}
	
    public final String describe(Context context) {
      String description = null;
      // With plugged 1, speed 100 and duplex 1 the result is "100Mbps-" followed by the full
      // label. If no speed is known, as with the string constructor, the plain plugged label is
      // used. A duplex other than 0 or 1 adds no suffix.
      if (this.plugged != 0) {
    	  if (this.plugged != null && this.speedMbps != null && this.speedMbps > 0) {    	  
    		  description = this.speedMbps + "Mbps";
    		  if (this.duplex == 1) {
    			  description = description + "-" + context.getString(R.string.full);
    		  } else if (this.duplex == 0) {
    			  description = description + "-" + context.getString(R.string.half);
    		  }
    	  } else {
    		  description = context.getString(R.string.plugged);
    	  }    		  
      } else {
    	  description = context.getString(R.string.unplugged);
      }
      return description;
    }
}
