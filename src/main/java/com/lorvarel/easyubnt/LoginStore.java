/*
 * Keeps saved device logins in a static cached list read from a text file of name=value lines;
 * each login is a HashMap of string fields. getLogins loads the file on its first call, sorts the
 * list by name and returns either every login or only the non-PING_ONLY ones. The other public
 * methods act only once that load has happened. Each add, replace, remove or merge edits the
 * cached list and then rewrites the whole file in version 2 format. Version 1 lines hold five
 * values, version 2 lines up to thirteen, and %%EASY%% is read back as a comma.
 */
package com.lorvarel.easyubnt;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public final class LoginStore {
	/**
	 * Null until getLogins first reads the file; after that every mutator works on this list and
	 * then rewrites the file from it.
	 */
	private static ArrayList logins = null;
	private static Comparator comparator;
	/**
	 * Version 1 value order: the i-th comma-separated value goes to basicFields[i].
	 */
	private static final String[] basicFields = {"ip", "port", "username", "password", "type"};
	/**
	 * Version 2 value order; the first five entries match basicFields, so both formats share that
	 * prefix.
	 */
	private static final String[] allFields = {"ip", "port", "username", "password", "type", "useHttps", "changeAddress", "ipType", "alternativeIp", "alternativeNetmask", "alternativeGw", "alternativeDns1", "alternativeDns2"};
	/**
	 * Format of the file being parsed: starts at 1, switches when the version header is read, and
	 * is set to 2 when the file is absent or after any write. Being static, it carries over to
	 * later reads.
	 */
	private static int fileVersion = 1;
	/**
	 * Becomes false only when readLoginFile finds no file.
	 */
	private static boolean loaded = true; 
	
	/**
	 * 
	 * Appends the given logins to the stored list and writes the login file
	 * 
	 * @throws IOException 
	 */
	public static ArrayList mergeLogins(Context context, ArrayList newLogins) throws IOException {
		// Precondition: getLogins must already have run, since logins is dereferenced without a
		// null check. Names are not checked for duplicates, unlike in addLogin.
		logins.addAll(newLogins);
		writeLoginFile(context);
		
		// Returns the shared cached list, so later changes to the store show through it.
		return logins;
	}
	
	private static ArrayList readLoginFile(String loginFilePath) {
		ArrayList logins = new ArrayList();
		
		File loginFile = new File(loginFilePath);
		
		// A missing file counts as a fresh store: no logins, version 2, and isLoaded reports
		// false.
		if (!loginFile.exists()) {
			// No file: start with version 2
			fileVersion = 2;
			loaded = false;
		} else {
		
			// prepare reader
			BufferedReader reader = null;
	    
			try {
				reader = new BufferedReader(new FileReader(loginFile));
	
				String line = null;
			    
			    while( (line = reader.readLine()) != null) {
			    	// ignore blank lines
			    	if (line.length() == 0) {
			    		continue;
			    	}
			    	
			    	// ignore comments
			    	if (line.charAt(0) == '#') {
			    		continue;
			    	}
		    		
		    		// split name = value pairs
		    		String[] pieces = line.split("=", 2);
		    		
		    		// Lines without '=' are skipped. The split limit of 2 keeps any later '=' in
		    		// the value, e.g. "a=b=c" gives name "a" and value "b=c".
		    		if (pieces.length == 2) {
		    			// check if special line for version
		    			if (fileVersion == 1) {
		    				if (pieces[0].equals("EASYUBNT_LOGIN_FILE_VERSION")) {
		    					// A non-numeric value throws NumberFormatException, which neither
		    					// catch below handles.
		    					fileVersion = Integer.valueOf(pieces[1]);
		    					continue;
		    				}
		    			}
		    			
		    			// process login data line
		    			HashMap login = new HashMap();
		    		
		    			// String.split drops trailing empty strings, so "x=a,b,," yields only two
		    			// pieces. The version 2 padding loop fills in the rest.
		    			String[] loginPieces = pieces[1].split(",");
		    			
		    			// Version 1 keeps the name verbatim and reads at most five values, e.g.
		    			// "x=a,b,c,d,e" sets ip=a through type=e; the eight extended fields are
		    			// set empty.
		    			if (fileVersion == 1) {
		    				login.put("name", pieces[0]);

		    				// With fewer than five values, the later basic fields are absent from
		    				// the map rather than empty.
		    				for (int i = 0; i < loginPieces.length && i < 5; i++) {
		    					login.put(basicFields[i], loginPieces[i]);
		    				}
		    			
		    				login.put("useHttps", "");
		    				login.put("changeAddress", "");
		    				login.put("ipType", "");
		    				login.put("alternativeIp", "");
		    				login.put("alternativeNetmask", "");
		    				login.put("alternativeGw", "");
		    				login.put("alternativeDns1", "");
		    				login.put("alternativeDns2", "");
		    			} else {
		    				// Version 2 turns %%EASY%% back into a comma in the name and in every
		    				// value.
		    				login.put("name", pieces[0].replace("%%EASY%%", ","));

		    				for (int i = 0; i < loginPieces.length && i < 13; i++) {
		    					String piece = loginPieces[i].replace("%%EASY%%", ",");
		    					login.put(allFields[i], (piece == null) ? "" : piece);
		    				}
		    				// Pads the fields after the last value with empty strings, so every
		    				// version 2 map has all thirteen keys; e.g. six values leave indices 6
		    				// to 12 empty. Values past the thirteenth are ignored.
		    				for (int i = loginPieces.length; i < 13; i++) {
		    					login.put(allFields[i], "");
		    				}
		    			}
		    			
		    			logins.add(login);
		    		}
		    	}
			} catch (FileNotFoundException fnfe) {
				// No file - no logins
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
		}
		
		// Never null: a file that cannot be read yields an empty or partly filled list, since IO
		// errors are swallowed.
		return logins;
	}

	/**
	 * Filters out "ping only" type logins
	 */
	private static ArrayList filterOutPingOnly(ArrayList originalLogins) {
	
		ArrayList filteredLogins = new ArrayList();
	
		for (int i = 0; i < originalLogins.size(); i++) {
			// Keeps every entry whose type is not PING_ONLY, ignoring case, in the original order.
			if (!((String)((HashMap)originalLogins.get(i)).get("type")).equalsIgnoreCase("PING_ONLY"))
				filteredLogins.add(originalLogins.get(i));
		}
	
		return filteredLogins;
	}

	/**
	 * 
	 * @throws IOException 
	 */
	private static void writeLoginFile(Context context) throws IOException {
		// Does nothing while the list was never loaded, though fileVersion is still set to 2
		// below.
		if (logins != null) {
			FileWriter writer = new FileWriter(StoragePaths.loginFilePath(context));
			// The header comes first so that a later read switches to version 2 parsing before any
			// login line.
			writer.write("EASYUBNT_LOGIN_FILE_VERSION=2\n");
			writer.write("#ALL COMMAS WITHIN A STRING FIELD REPLACE WITH '%%EASY%%' \n");
			writer.write("#NAME=IP,PORT,USERNAME,PASSWORD,TYPE,USE_HTTPS,CHANGE_IP,USE_DHCP,STATIC_IP,STATIC_MASK,STATIC_GW,STATIC_DNS1.STATIC_DNS2\n");
	
			for (int i = 0; i < logins.size(); i++) {
				HashMap aLogin = (HashMap)logins.get(i);
				// Logins missing name, ip, port, username or password are left out of the file but
				// stay in the cached list.
				if (aLogin.get("name") != null && aLogin.get("ip") != null && aLogin.get("port") != null && aLogin.get("username") != null && aLogin.get("password") != null) {
					StringBuilder sb = new StringBuilder();
				
					// Only the name has commas replaced by %%EASY%%; the other fields are appended
					// as they are.
					sb.append(((String)aLogin.get("name")).replace(",", "%%EASY%%"));
					sb.append("=");
					sb.append((String)aLogin.get("ip"));
					sb.append(",");
					sb.append((String)aLogin.get("port"));
					sb.append(",");
					sb.append((String)aLogin.get("username"));
					sb.append(",");
					sb.append((String)aLogin.get("password"));
					sb.append(",");
					// A null type is appended as the text "null".
					sb.append((String)aLogin.get("type"));
					sb.append(",");
					// The extended fields go through nullToEmpty, so logins made by addLogin,
					// which lack them, are written with empty fields.
					sb.append(nullToEmpty((String)aLogin.get("useHttps")));
					sb.append(",");
					sb.append(nullToEmpty((String)aLogin.get("changeAddress")));
					sb.append(",");
					sb.append(nullToEmpty((String)aLogin.get("ipType")));
					sb.append(",");
					sb.append(nullToEmpty((String)aLogin.get("alternativeIp")));
					sb.append(",");
					sb.append(nullToEmpty((String)aLogin.get("alternativeNetmask")));
					sb.append(",");
					sb.append(nullToEmpty((String)aLogin.get("alternativeGw")));
					sb.append(",");
					sb.append(nullToEmpty((String)aLogin.get("alternativeDns1")));
					sb.append(",");
					sb.append(nullToEmpty((String)aLogin.get("alternativeDns2")));
					sb.append("\n");
				
					// A failure writing one line is ignored, and the loop goes on to the next
					// login.
					try {
						writer.write(sb.toString());
					} catch (Exception e) {
					}
				}
			}
			writer.close();
		}
		fileVersion = 2;
	}
	
	private static String nullToEmpty(String value) {
		return (value == null) ? "" : value;
	}
	
	public static void removeLogin(Context context, String name) throws IOException {
		if (logins != null) {
			Integer index = indexOfLogin(name);
			if (index != null) {
				// intValue selects remove(int), so the entry at that index is removed rather than
				// an equal object.
				logins.remove(index.intValue());
				
				writeLoginFile(context);
			}
		}
	}
	
	/**
	 * Reports false only after a read that found no login file.
	 */
	public static boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * 
	 * @throws IOException 
	 */
	public static boolean addLogin(Context context, String newName, String newIp, String newPort, String newUsername, String newPassword, String type) throws IOException {
		// Returns false and writes nothing when the list is not loaded or the name already exists;
		// names must match exactly, case included.
		if (logins != null) {
			// search for existing login. Fail if existing.
			Integer existingIndex = indexOfLogin(newName);
			if (existingIndex == null) {
				// add login
				HashMap newLogin = new HashMap();
					
				newLogin.put("name", newName);
				newLogin.put("ip", newIp);
				newLogin.put("port", newPort);
				newLogin.put("username", newUsername);
				newLogin.put("password", newPassword);
				// Only the six basic fields are set; writeLoginFile writes the extended ones as
				// empty.
				newLogin.put("type", type);
				
				logins.add(newLogin);
				
				writeLoginFile(context);
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Upserts by name: any login with that name is removed and a new one appended. The new login
	 * always has type LOGIN and stores its booleans as "1" or "0". Returns false only when the
	 * list is not loaded.
	 */
	public static boolean replaceLogin(Context context, String newName, String newIp, String newPort, String newUsername, String newPassword,
			boolean useHttps, boolean newChangeAddress, Integer newIpType, String newAlternativeIp, String newAlternativeNetmask, String newAlternativeGateway, String newAlternativePrimaryDns, String newAlternativeSecondaryDns) throws IOException {
		if (logins != null) {
			// search for existing login. Delete if found.
			Integer existingIndex = indexOfLogin(newName);
			if (existingIndex != null) {
				logins.remove(existingIndex.intValue());
			}
							
			HashMap newLogin = new HashMap();
					
			newLogin.put("name", newName);
			newLogin.put("ip", newIp);
			newLogin.put("port", newPort);
			newLogin.put("username", newUsername);
			newLogin.put("password", newPassword);
			newLogin.put("type", "LOGIN");
			newLogin.put("useHttps", useHttps ? "1" : "0");
			newLogin.put("changeAddress", newChangeAddress ? "1" : "0");
			// String.valueOf stores a null newIpType as the text "null".
			newLogin.put("ipType", String.valueOf(newIpType));
			newLogin.put("alternativeIp", newAlternativeIp);
			newLogin.put("alternativeNetmask",  newAlternativeNetmask);										
			newLogin.put("alternativeGw", newAlternativeGateway);												
			newLogin.put("alternativeDns1", newAlternativePrimaryDns);
			newLogin.put("alternativeDns2", newAlternativeSecondaryDns);
			
			// Appended at the end; getLogins re-sorts by name on its next call.
			logins.add(newLogin);
			
			writeLoginFile(context);
						
			return true;
		}
		
		return false;
	}
		
	/**
	 * Linear search returning the index of the first login whose name equals the argument, or null
	 * if none does or the list is not loaded.
	 */
	private static Integer indexOfLogin(String newName) {
		if (logins != null) {
			for (int i = 0; i < logins.size(); i++) {
				HashMap aLogin = (HashMap)logins.get(i);
				
				String name = (String)aLogin.get("name");
				if (name.equals(newName))
					return i;				
			}
		}
		
		return null;
	}
	
	/**
	 * The type "PING_ONLY" returns the cached list itself with every login; any other type returns
	 * a new list without PING_ONLY entries.
	 */
	public static ArrayList getLogins(Context context, String type) {
		// instantiate comparator
		comparator = new NameComparator();
		
		// Read from file, cache for future
		if (logins == null) {
			logins = readLoginFile(StoragePaths.loginFilePath(context));
			// if still null, create an empty list
			if (logins == null) {
				logins = new ArrayList();
			}
		}
									
		if (logins != null) {
			// Sorting reorders the shared list in place, so positions taken from an earlier call
			// may no longer match.
			Collections.sort(logins, comparator);
		}
		
		// type must be non-null, since equals is called on it.
		if (type.equals("PING_ONLY")) {
			// return all
			return logins;
		} else {
			return filterOutPingOnly(logins);
		}
	}

}
