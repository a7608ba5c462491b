package com.lorvarel.easyubnt;

import android.os.AsyncTask;

import calnoria.web.DeviceClient;
import calnoria.web.DeviceConnection;
import calnoria.web.StationInfo;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;

/**
 * Polls the current device once a second and publishes the station whose name equals args[0];
 * args[1] is the screen to update.
 */
public final class StationTunerTask extends AsyncTask {	
	
	private DeviceClient manager = null; 
	private StationTunerScreen tunerScreen ;
	private ProgressDialogHelper retryNotifier = null; 


	
	
	private Exception pollStations(Object... args){
		String staName = (String) args[0];
		this.tunerScreen = (StationTunerScreen) args[1];
		
		this.manager = DeviceConnection.currentDevice();
		
		while (!this.isCancelled())	{
			try {			
				StationInfo[] stas = null;			
				StationInfo selected = null;  
				// fetch the next station data
				ArrayList<StationInfo> stations = this.manager.getEntries();
				if (staName != null) {
					for (StationInfo sta : stations) {
						if (staName.equals(sta.macAddress)) {
							selected = sta;
							break; 
						}
					}
				}		

				
				// A one-element array is always published; the element is null when no name was
				// given or none matched.
				stas = new StationInfo[] { selected };		

				
				this.publishProgress(stas);			
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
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
	   
	    	StationInfo[] stas = (StationInfo[]) result;		
			if (!this.isCancelled()) {
				if (stas != null) {
					if (this.retryNotifier != null) {	
						this.retryNotifier.dismiss();
						this.retryNotifier = null; 
					} 
					
					if (stas.length > 0){
						this.tunerScreen.showStatus(stas[0]);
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
