package com.lorvarel.easyubnt;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Utilities for managing file storage paths.
 */
public final class StoragePaths {

	
	/**
	 * Set once by initBaseDir and never reset, so a later change in storage state is not seen.
	 */
	private static String cachedBasePath = null; 
	
	/**
	 * Every path here is built on getBaseDir, so all files share one root.
	 */
	static String keysFilePath(Context context){
		return getBaseDir(context) + "/EasyUbnt/keys.txt"; 
	}
	
	/**
	 * Creates necessary directories for storing firmware files and 
	 * configurations. If some directories already exist, they are not
	 * re-created again. 
	 * <p>
	 * Consider calling this method from non-UI thread as this method
	 * performs I/O operations. 
	 * 
	 * @param activity
	 * 		Context used for retrieving some system information. 
	 */
	static void createDirectories(EasyUbnt activity) {
		if (cachedBasePath == null) {
			// force init. cache; 
			initBaseDir(activity); 
		}
		
		File dir = new File(getBaseDir(activity) + "/EasyUbnt/");
		// mkdir creates one level only, so EasyUbnt must exist before firmware and config are
		// made; its result is ignored.
		if (!(dir.exists() && dir.isDirectory())) {
			dir.mkdir();
		}	
		
		dir = new File(firmwareDirectory(activity));
		if (!(dir.exists() && dir.isDirectory())) {
			dir.mkdir();
		}
		
		dir = new File(configDirectory(activity));
		if (!(dir.exists() && dir.isDirectory())) {
			dir.mkdir();
		}
	}
	
	public static String lastUploadedConfigPath(Context context) {
		return getBaseDir(context) + "/EasyUbnt/config/lastUploadedConfig.cfg"; 
	}
		
	public static String myConfigPath(Context context) {
		return getBaseDir(context) + "/EasyUbnt/config/my-config.cfg"; 
	}	
	
	/**
	 * Returns base directory, in which configuration files are
	 * stored on the local filesystem. 
	 * 
	 * @param context
	 * 		Context for retrieving some system information
	 *  @return
	 * 		String containing the absolute path
	 */
	public static String configDirectory(Context context) {
		return getBaseDir(context) + "/EasyUbnt/config/";
	}
	
	/**
	 * Returns base directory, in which firmware files are
	 * stored on the local filesystem. 
	 * 
	 * @param context
	 * 		Context for retrieving some system information
	 *  @return
	 * 		String containing the absolute path
	 */
	public static String firmwareDirectory(Context context) {
		return getBaseDir(context) + "/EasyUbnt/firmware/";
	}
	
	
	/**
	 * Returns base directory for all application files. 
	 * 
	 * @param context
	 * 		Context for retrieving some system information
	 *  @return
	 * 		String containing the absolute path
	 */
	public static String appDirectory(Context context) {
		return getBaseDir(context) + "/EasyUbnt/";
	}
	
	/**
	 * Returns location of the file containing login info. 
	 * 
	 * @param context
	 * 		Context for retrieving some system information
	 *  @return
	 * 		String containing the absolute path
	 */
	public static String loginFilePath(Context context) {
		return getBaseDir(context) + "/EasyUbnt/login.txt";
	}
	
	private static String getBaseDir(Context context) {
		if (cachedBasePath == null) {
			initBaseDir(context);
		}
		return cachedBasePath; 
	}
	
	/**
	 * MEDIA_MOUNTED excludes read-only storage, so a read-only card also falls back to the app's
	 * internal files directory.
	 */
	private static void initBaseDir(Context context) {
		// first see if we can use true external storage
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// force app to use internal storage of the device
			cachedBasePath = context.getFilesDir().getAbsolutePath(); 
		} else {
			cachedBasePath = Environment.getExternalStorageDirectory().toString();
		}
	}
	
}
