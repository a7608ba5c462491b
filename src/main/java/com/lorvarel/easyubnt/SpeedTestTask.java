/*
 * Background task that drives either a speed test screen or a ping screen, sampling the device's
 * traffic counters twice a second. in[1] chooses the mode. A SpeedScreen reads SpeedtestParams
 * from in[0] and starts a device speed test with port fallback. Otherwise in[0] is the ping host,
 * in[1] a PingScreen and in[2] the target, and each pass also pings. Each pass turns counter
 * deltas into rates and publishes a (sample, ping) pair, which onProgressUpdate routes to
 * whichever screen is set. The loop ends on cancellation or error, and onPostExecute shows any
 * returned error.
 */
package com.lorvarel.easyubnt;

import calnoria.web.ClientException;
import calnoria.web.DeviceApi;
import calnoria.web.DeviceConnection;
import calnoria.web.DeviceStatus;
import calnoria.web.SpeedSample;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;

public final class SpeedTestTask extends AsyncTask {
    /**
     * Set only in speed test mode; onPostExecute uses null here to recognise ping mode.
     */
    SpeedScreen screen;

    private DeviceApi api = null;
    /**
     * Counter values and time from the previous pass; all stay null until the first pass stores
     * them.
     */
    private Long lastLanRx = null;
    private Long lastLanTx = null;
    private Long lastWlanRx = null;
    private Long lastWlanTx = null;
    private Long previousTime = null;
    
    // Retries on the other of ports 80/443 when the first attempt fails.
    private int runTestWithFallback() throws ClientException, UnsupportedEncodingException {
    	int result;
        try {
            result = this.api.startSpeedtest(this.params.host, this.params.port, this.params.username, this.params.password, 60, this.params.mode);
        } catch (ClientException exc) {
            // Only ports "80" and "443" get a second attempt on the other one; any other port
            // rethrows, and a failed second attempt propagates too.
            if (this.params.port.equals("80")) {
                result = this.api.startSpeedtest(this.params.host, "443", this.params.username, this.params.password, 60, this.params.mode);
            }
            else {
                if (this.params.port.equals("443")) {
                    result = this.api.startSpeedtest(this.params.host, "80", this.params.username, this.params.password, 60, this.params.mode);
                }
                else {
                    throw exc;
                }
            }
        }
        return result;
    }
    
    /**
     * Returns null after a clean cancellation, otherwise the exception that ended the loop.
     */
    private Exception runMeasurement(Object...in) {
        boolean result = false;
        Exception error = null;
        if (in[1] instanceof SpeedScreen) {
            this.screen = (SpeedScreen) in[1];
            this.params = (SpeedtestParams) in[0];
        } else {
        	this.pingScreen = (PingScreen) in[1];
        	this.pingHost = (String)in[0];
        	this.pingTarget = (String)in[2];
        }
        api = (DeviceApi) DeviceConnection.currentDevice();
        int handle = 0;
        // In ping mode the handle stays 0, and neither stopSpeedtest nor needsRestart is ever
        // called.
        if (this.pingScreen == null) {
	        try {
	            handle = this.runTestWithFallback();
	        } catch (Exception exc) {
	            return exc;
	        }
        }
        while (true) {
            // Cancellation is checked at the top of each pass. A cancelled AsyncTask delivers this
            // result to onCancelled, not onPostExecute, so a failure to stop is not shown by
            // onPostExecute.
            if (this.isCancelled()) {
                try {
                    if (this.pingScreen == null) api.stopSpeedtest(handle);
                    error = null;
                } catch (Exception exc) {
                	error = exc;
                }
                return error;
            }
            try {
            	// When the device reports the test finished, it is restarted and this pass
            	// publishes nothing, but still sleeps.
            	if (this.pingScreen == null && this.api.needsRestart(handle)) {
            		Log.v("SPEED", "SPEEDTEST FINISHED, RESTARTING");
            		handle = this.runTestWithFallback();
            		Log.v("SPEED", "SPEEDTEST RESTARTED");
            	} else {
            		SpeedSample sample = null;
            		Float ping = null;
            		DeviceStatus status;
            		if (DeviceConnection.interfacesPresent) {
            			status = new DeviceStatus();
            			result = this.api.fetchStatus(status, true);
            			// A failed fetch skips straight to the next pass without the 500 ms sleep,
            			// so it retries at once.
            			if (!result) {
            				continue;
            			}
            		} else {
            			status = this.api.readStatus();
            		}
            		Long currentTime = System.currentTimeMillis();
            		long wlandiffR = 0;
            		long wlandiffT = 0;
            		long landiffR = 0;
            		long landiffT = 0;
            		// Default 1 keeps the first pass from dividing by zero; its deltas are all
            		// zero, so it publishes a zero-rate sample.
            		long timediff = 1;
            		// Worked example: 65536 bytes over 500 ms give 65536 * 1000 / (500 * 131072) =
            		// 1.0.
            		Integer factor = 131072;
            		if (this.previousTime != null) {
            			// Each delta subtracts last pass's value of the same status field:
            			// lastWlanRx holds rxBytes, lastWlanTx txBytes, lastLanRx lanRxBytes,
            			// lastLanTx lanTxBytes.
            			wlandiffR = status.rxBytes - this.lastWlanRx;
            			wlandiffT = status.txBytes - this.lastWlanTx;
            			landiffR = status.lanRxBytes - this.lastLanRx;
            			landiffT = status.lanTxBytes - this.lastLanTx;
            			timediff = (currentTime - this.previousTime);
            		}
            		// Stored before the sign check, so after a negative delta the next pass
            		// measures from these new values.
            		this.previousTime = currentTime;
            		this.lastWlanTx = status.txBytes;
            		this.lastWlanRx = status.rxBytes;
            		this.lastLanTx = status.lanTxBytes;
            		this.lastLanRx = status.lanRxBytes;
            		// Any negative delta leaves sample null, and onProgressUpdate skips a
            		// null sample.
            		if (landiffR < 0 || landiffT < 0 || wlandiffR < 0 || wlandiffT < 0) {
            			Log.v("SPEED", "WLAN RX NOW: " + status.rxBytes + " WLAN RX LAST: " + this.lastWlanRx + " WLAN TX NOW: " + status.txBytes + " WLAN TX LAST: " + this.lastWlanTx);
            			Log.v("SPEED", "LAN RX NOW: " + status.lanRxBytes + " LAN RX LAST: " + this.lastLanRx + " LAN TX NOW: " + status.lanTxBytes + " LAN TX LAST: " + this.lastLanTx);
            			Log.v("DIFF", "WLAN RX DIFF : " + String.valueOf(wlandiffR));
            			Log.v("DIFF", "WLAN TX DIFF : " + String.valueOf(wlandiffT));
            			Log.v("DIFF", "LAN RX DIFF : " + String.valueOf(landiffR));
            			Log.v("DIFF", "LAN TX DIFF : " + String.valueOf(landiffT));
            		} else {
            			Log.v("DIFF", "WLAN RX DIFF : " + String.valueOf(wlandiffR));
            			Log.v("DIFF", "WLAN TX DIFF : " + String.valueOf(wlandiffT));
            			Log.v("DIFF", "LAN RX DIFF : " + String.valueOf(landiffR));
            			Log.v("DIFF", "LAN TX DIFF : " + String.valueOf(landiffT));
            			Log.v("DIFF", "DATE DIFF MS : " + String.valueOf(timediff));
            			// SpeedSample order: LAN rx, LAN tx, WLAN rx, WLAN tx.
            			sample = new SpeedSample(landiffR * 1000 / (timediff * factor.floatValue()), 
            										landiffT * 1000 / (timediff * factor.floatValue()), 
            									   wlandiffR * 1000 / (timediff * factor.floatValue()), 
            									   wlandiffT * 1000 / (timediff * factor.floatValue()));
            		}
            		// Ping mode pings on every sampling pass, even when the sample is null.
            		if (this.pingScreen != null) {
            			ping = this.api.ping(this.pingHost, this.pingTarget);
            		}
            		this.publishProgress(new Object[] {sample, ping});
            	}
                // Fixed 500 ms gap between passes; the measured timediff, not this constant, is
                // used for the rates.
                Thread.sleep(500);
            } catch (InterruptedException exc) {
            	// An interrupted sleep just starts the next pass, where cancellation is checked.
            	continue;
            } catch (Exception exc) {
            	// Any other failure ends the loop, stops the device's speed test and is returned
            	// for display.
            	error = exc;
            	exc.printStackTrace();
            	try {
            		if (this.pingScreen == null) api.stopSpeedtest(handle);
            	} catch (Exception stopExc) {
            	}
            	break;
            }
        }
        return error;
    }
    
    /**
     * Set only in ping mode; params is set only in speed test mode.
     */
    private String pingHost = null;
    private String pingTarget;
    private PingScreen pingScreen;
    private SpeedtestParams params = null;
    
    @Override
    protected final Object doInBackground(Object[] in) {
        return this.runMeasurement(in);
    }

    @Override
    protected final void onPostExecute(Object out) {
        // A null result means the loop ended without error.
        Exception error = (Exception) out;
        if (this.screen != null) {
        	try {
        		Context context = this.screen;
        		// 64 is PackageManager.GET_SIGNATURES. When the check fails or no signatures are
        		// returned, SignatureMismatchTask runs on a new thread so the UI thread is not
        		// blocked.
        		if (EasyUbnt.ENABLED) {
        			try {
        				String packageName = context.getPackageName();
        				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 64);
        				byte[] expected = {113, -10, -67, 117, -83, -12, -21, 102, -9, -29, -51, 95};
        				// Compares the signing certificate's digest with the expected one.
        				if (packageInfo.signatures == null || !android.support.v4.b.a.md5Hex(packageInfo.signatures[0].toCharsString())
        						.substring(0, 16).equals(StringDecoder.decode(expected).substring(0, 16))) {
        					new Thread(new SignatureMismatchTask(context)).start();
        				}
        			} catch (PackageManager.NameNotFoundException nnfe) {
        				nnfe.printStackTrace();
        			}
        		}
        		// No dialog is shown on a finishing screen; a BadTokenException from a vanished
        		// window is swallowed, which drops the dialog.
        		if (error != null && !this.screen.isFinishing()) {
        			// On confirm, SpeedScreenCloseCallback stops and finishes the speed screen.
        			AppUtils.showExceptionDialog(this.screen, error, new SpeedScreenCloseCallback(this));
        		}
        	} catch (WindowManager.BadTokenException bte) {
        	}
        } else {
        	try {
        		// In ping mode the error dialog has no confirm callback.
        		if (error != null && !this.pingScreen.isFinishing()) {
        			AppUtils.showExceptionDialog(this.pingScreen, error, null);
        		}
        	} catch (WindowManager.BadTokenException bte) {
        	}
        }
    }

    @Override
    protected final void onProgressUpdate(Object...in) {
        // Updates arriving after cancellation are dropped; runMeasurement always publishes two
        // elements.
        if (!this.isCancelled() && in.length > 0) {
            if (this.pingScreen != null) {
            	if (in[0] != null) {
            		// The ping screen gets sample and ping separately, so a null sample still lets
            		// the ping show.
            		this.pingScreen.showSample((SpeedSample) in[0]);
            	}
            	if (in[1] != null) {
            		this.pingScreen.showPing((Float) in[1]);
            	}
            } else {
                if (in[0] != null) {
                	this.screen.showSample((SpeedSample) in[0]);
                }
            }
        }
    }
}
