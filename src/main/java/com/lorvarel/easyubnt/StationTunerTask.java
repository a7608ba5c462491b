package com.lorvarel.easyubnt;

import android.os.AsyncTask;

import calnoria.web.DeviceClient;
import calnoria.web.DeviceConnection;
import calnoria.web.StationInfo;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;

/**
 * Polls the current device once a second and publishes the station whose macAddress equals args[0];
 * args[1] is the screen to update.
 */
public final class StationTunerTask extends AsyncTask {	
	
	private DeviceClient device = null; 
	private StationTunerScreen tunerScreen ;
	private ProgressDialogHelper retryNotifier = null; 


	
	
	private Exception pollStations(Object... args){
		String stationMac = (String) args[0];
		this.tunerScreen = (StationTunerScreen) args[1];
		
		this.device = DeviceConnection.currentDevice();
		
		while (!this.isCancelled())	{
			try {			
				StationInfo[] found = null;			
				StationInfo selected = null;  
				// fetch the next station data
				ArrayList<StationInfo> stations = this.device.getEntries();
				if (stationMac != null) {
					for (StationInfo station : stations) {
						if (stationMac.equals(station.macAddress)) {
							selected = station;
							break; 
						}
					}
				}		

				
				// A one-element array is always published; the element is null when no MAC was
				// given or none matched.
				found = new StationInfo[] { selected };		

				
				this.publishProgress(found);			
				Thread.sleep(1000);
			} catch (InterruptedException interrupted) {
			} catch (Exception e) {
				e.printStackTrace();
				// Null progress marks a failed fetch and opens the retry notice; the next
				// successful fetch closes it.
				this.publishProgress((Object[]) null);
			}
		}
		
		

		return null; 
	}
	

	   @Override
	    protected final Object doInBackground(Object[] args) {
	    	return this.pollStations(args); 
	    }
		
	    @Override
	    protected final void onCancelled(Object result) {
	    	// Polling ends only by cancellation, which runs this in place of onPostExecute.
	    	// Finishes the screen only if the connection was still lost when polling stopped.
	    	if (this.retryNotifier != null) {
	    		this.retryNotifier.dismiss();	    		
	    		this.tunerScreen.finish();
	    	}  	
	    }
	    
	    @Override
	    protected final void onProgressUpdate(Object[] result) {
	   
	    	StationInfo[] found = (StationInfo[]) result;		
			if (!this.isCancelled()) {
				if (found != null) {
					if (this.retryNotifier != null) {	
						this.retryNotifier.dismiss();
						this.retryNotifier = null; 
					} 
					
					if (found.length > 0){
						this.tunerScreen.showStatus(found[0]);
					}
				} else {
					// connection lost; show the retry notice 
					if (this.retryNotifier == null) {
						this.retryNotifier = new ProgressDialogHelper(this.tunerScreen, 
								R.string.error_connection_lost_retrying, this).show();									
					}
				}
			} 
	    }
	

}
