package com.lorvarel.easyubnt;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide cache of SSID to key pairs, stored one "ssid=key" per line.
 */
public final class WifiKeyStore {
	private static HashMap wifiKeys = null;
	
	public static String getWifiKey(Context context, String ssid) {
		// Read from file, cache for future
		if (wifiKeys == null) {
			wifiKeys = readWifiKeyFile(StoragePaths.keysFilePath(context));
		}
						
		// Returns null when the SSID has no stored key.
		if (wifiKeys != null && wifiKeys.containsKey(ssid)) {
			return (String)wifiKeys.get(ssid);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns a new list of maps with "ssid" and "key". The order follows HashMap iteration and is
	 * unspecified.
	 */
	public static ArrayList getAllWifiKeys(Context context) {
		// Read from file, cache for future
		if (wifiKeys == null) {
			wifiKeys = readWifiKeyFile(StoragePaths.keysFilePath(context));
		}
									
		if (wifiKeys != null) {
			ArrayList keysList = new ArrayList();
			
			Set<Map.Entry<String, String>> entries = wifiKeys.entrySet();
			for (Map.Entry<String, String> ssidKey : entries) {
				HashMap keyItem = new HashMap();
				keyItem.put("ssid", ssidKey.getKey());
				keyItem.put("key", ssidKey.getValue());
				keysList.add(keyItem);
			}
			
			return keysList;
		} else {
			return null;
		}
	}
	
	/**
	 * A missing or unreadable file yields an empty map, never null, so the cache is set after the
	 * first read.
	 */
	private static HashMap readWifiKeyFile(String keysFileName) {
		HashMap keys = new HashMap();
		
		File wifiKeyFile = new File(keysFileName);
			
		// prepare reader
		BufferedReader reader = null;
    
		try {
			reader = new BufferedReader(new FileReader(wifiKeyFile));

			String line = null;
		    
		    while( (line = reader.readLine()) != null) {		    	
	    		// split name = value pairs
	    		String[] pieces = line.split("=", 2);
	    		
	    		// Splits at the first '=' only, so a key may contain '='. Lines without '=' are
	    		// skipped.
	    		if (pieces.length == 2) {
	    			keys.put(pieces[0], pieces[1]);
	    		}
	    	}
		} catch (FileNotFoundException fnfe) {
			// No file - no keys
		} catch (IOException ioe) {
			// IO error
		} finally {
			// close reader
		    try {
		    	if (reader != null)
		    		reader.close();
		    } catch (IOException ioe2) {
			// IO error
			}
		}
	
		return keys;
	}

	public static void putWifiKey(Context context, String ssid, String key) throws IOException {
		// Read from file first, so a save before any lookup keeps the stored keys
		if (wifiKeys == null) {
			wifiKeys = readWifiKeyFile(StoragePaths.keysFilePath(context));
		}
		// An SSID that already has a key gets the new one. The file is rewritten either way.
		if (wifiKeys != null) {
			wifiKeys.put(ssid, key);
		}
		
		writeWifiKeyFile(context);
	}
	
	private static void writeWifiKeyFile(Context context) throws IOException {
		if (wifiKeys != null) {
			// FileWriter truncates, so the file holds exactly the cached entries.
			FileWriter writer = new FileWriter(StoragePaths.keysFilePath(context));
			
			Set<Map.Entry<String, String>> entries = wifiKeys.entrySet();
			for (Map.Entry<String, String> ssidKey : entries) {
				writer.write(ssidKey.getKey() + "=" + ssidKey.getValue() + "\n");
			}
					
			writer.close();
		}		
	}

	public static void removeWifiKey(Context context, String ssid) throws IOException {
		if (wifiKeys != null && wifiKeys.containsKey(ssid)) {
			wifiKeys.remove(ssid);
		}
		
		// The file is rewritten even when nothing was removed.
		writeWifiKeyFile(context);
	}
}
