/*
 * Static helpers used by the activities: a text watcher for typing addresses, one-shot finish
 * broadcasts, and saving and loading the last device config through DeviceClient's map files and a
 * Preferences entry. They also list files and firmware and build AlertDialogs and toasts. Every
 * dialog button takes an optional DoneCallback through runs, so a null callback leaves a plain
 * dismissing button. Exceptions reach the user through describe, which maps the connection
 * exception types to fixed strings.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvarel.easyubntlite55.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import calnoria.web.ConnectionException;
import calnoria.web.DeviceClient;
import calnoria.web.NetworkException;
import calnoria.web.SessionException;
import calnoria.web.StatusException;

/**
 * Shared helpers: dialogs, toasts, exception texts, the last device config and file lists.
 */
public final class AppUtils {
	/** No ad service is used, so ads are off. */
	public static final boolean adsEnabled = false;

	/**
	 * Turns the separator of a numeric keypad (',' or the '*' wildcard) into '.', so that IP
	 * addresses can be typed on it.
	 */
	public static void addWildcardDotWatcher(View view) {
		((TextView) view).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Replacing one char with one keeps the indexes valid. Editing inside
				// afterTextChanged calls the watcher again, and the nesting ends once no separator
				// is left, e.g. 192,168*1,1 becomes 192.168.1.1.
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ',' || s.charAt(i) == '*') {
						s.replace(i, i + 1, ".");
					}
				}
			}
		});
	}

	/** No ad service is used: the banner stays empty. */
	public static void loadBannerAd(Activity activity) {
	}

	/**
	 * Finishes the activity when the local broadcast arrives, then stops listening.
	 */
	public static void registerFinishOnBroadcast(final Activity activity, String action) {
		// The manager is captured so the receiver can unregister itself.
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
		manager.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// The receiver is unregistered before finishing, so each call finishes the
				// activity on one broadcast only.
				manager.unregisterReceiver(this);
				activity.finish();
			}
		}, new IntentFilter(action));
	}

	public static void saveBeeperState(Preferences prefs, boolean beeperOn) {
		prefs.putBoolean("lastBeeperState", Boolean.valueOf(beeperOn));
	}

	/**
	 * Keeps the device's config as the last config, beside the config folder so that the config
	 * pickers don't list it.
	 */
	public static void storeLastConfig(Activity activity, HashMap config) throws Exception {
		String path = StoragePaths.appDirectory(activity) + "lastConfig.cfg";
		DeviceClient.writeMapFile(path, config);
		// The preference is written only after writeMapFile returns, so a failed write keeps the
		// previous path.
		new Preferences(activity).putString("lastConfigFile", path);
	}

	/**
	 * Returns a fresh copy of the last config, or null while none has been stored.
	 */
	public static HashMap loadLastConfig(Context context, Preferences prefs) {
		String path = prefs.getString("lastConfigFile", null);
		if (path == null) {
			return null;
		}
		// A read failure also gives null, the same as no stored config.
		try {
			return DeviceClient.readMapFile(path);
		} catch (Exception e) {
			return null;
		}
	}

	/** {key, value} rows, sorted by key. */
	public static ArrayList<String[]> mapToPairList(HashMap map) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		// TreeMap sorts by key, e.g. {b=2, a=1} gives [a,1], [b,2]. Keys and values must be
		// Strings or the casts throw, and a null key makes TreeMap throw.
		for (Object entry : new TreeMap(map).entrySet()) {
			Map.Entry pair = (Map.Entry) entry;
			rows.add(new String[] { (String) pair.getKey(), (String) pair.getValue() });
		}
		return rows;
	}

	/**
	 * Names of the firmware files of a family (null means "XM") of at least minBytes.
	 */
	public static String[] listFirmwareFiles(File dir, int minBytes, String family) {
		// The match ignores case, so family XM accepts xm.file.bin; smaller files and directories
		// are skipped.
		String prefix = (family == null ? "XM" : family) + ".";
		ArrayList<String> names = new ArrayList<String>();
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable directory, which yields an empty array.
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.length() >= minBytes && f.getName().toUpperCase().startsWith(prefix.toUpperCase())) {
					names.add(f.getName());
				}
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Reads the list of latest firmware files from the firmware server (system property
	 * easyubnt.firmwareListUrl), one line per family: "<family> <fileName> <url>", and keeps them as
	 * latestFirmwareFile<family> and latestFirmwareUrl<family>.
	 */
	public static void fetchFirmwareList(Preferences prefs) throws Exception {
		// The list address comes from a system property, with a built-in default.
		URL url = new URL(System.getProperty("easyubnt.firmwareListUrl", "http://firmware.example/latest.txt"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// 5 s to connect and 15 s between reads; a timeout throws to the caller.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(15000);
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				// Lines with other than three fields are skipped, including blank lines, which
				// split into one empty field. A family listed twice keeps its last line.
				if (parts.length == 3) {
					prefs.putString("latestFirmwareFile" + parts[0], parts[1]);
					prefs.putString("latestFirmwareUrl" + parts[0], parts[2]);
				}
			}
		} finally {
			// Closed in finally, so a read failure still closes the stream.
			reader.close();
		}
	}

	/** Names of the files in dir, except the file at path. */
	public static String[] listFilesExcludingName(File dir, String path) {
		// Only the file name is compared, so any file in dir with that name is left out, whatever
		// folder path points to.
		String excluded = new File(path).getName();
		ArrayList<String> names = new ArrayList<String>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && !f.getName().equals(excluded)) {
					names.add(f.getName());
				}
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public static void showToast(Context context, int textId) {
		Toast.makeText(context, textId, Toast.LENGTH_LONG).show();
	}

	public static void showToastMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showErrorMessage(Context context, String message) {
		showErrorDialog(context, message, null);
	}

	public static void showErrorMessageId(Context context, int messageId) {
		// The id is resolved to text first, so all error dialogs go through showErrorDialog.
		showErrorDialog(context, context.getString(messageId), null);
	}

	public static void showErrorIdDialog(Context context, int messageId, DoneCallback done) {
		showErrorDialog(context, context.getString(messageId), done);
	}

	/** OK runs the callback, when there is one. */
	public static void showErrorDialog(Context context, String message, DoneCallback done) {
		// Not cancelable, so the dialog closes only through OK and the back button can't skip the
		// callback.
		new AlertDialog.Builder(context).setIcon(R.drawable.errordialog).setTitle(R.string.dialog_title_error)
				.setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok, runs(done)).show();
	}

	/** The user's text for an exception; the connection errors carry no message of their own. */
	private static String describe(Context context, Exception e) {
		if (e instanceof ConnectionException) {
			return context.getString(R.string.error_connection_failed);
		} else if (e instanceof NetworkException) {
			return context.getString(R.string.error_network);
		} else if (e instanceof SessionException) {
			return context.getString(R.string.error_session);
		} else if (e instanceof StatusException) {
			return context.getString(R.string.error_status);
		}
		// Other exceptions show their message, or, when the message is null, toString, which names
		// the class.
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	public static void showException(Context context, Exception e) {
		// This dialog has no callback, unlike showExceptionDialog.
		showErrorMessage(context, describe(context, e));
	}

	public static void showExceptionDialog(Activity activity, Exception e, DoneCallback done) {
		showErrorDialog(activity, describe(activity, e), done);
	}

	/** No exception means success: the info text is shown instead. */
	public static void showExceptionOrInfo(Activity activity, Exception e, int infoId) {
		if (e == null) {
			showToast(activity, infoId);
		} else {
			showException(activity, e);
		}
	}

	public static void showLiteVersionDialog(Context context, KeyValidationException e) {
		// Continue only dismisses the dialog.
		liteVersionDialog(context, e).setNegativeButton(R.string.button_continue, null).show();
	}

	/** Close also finishes the activity. */
	public static void showLiteVersionDialogClose(final Activity activity, Exception e) {
		// Not cancelable, so the user must pick upgrade or close; upgrade opens the store without
		// finishing the activity.
		liteVersionDialog(activity, e).setNegativeButton(R.string.button_close_app, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		}).setCancelable(false).show();
	}

	private static AlertDialog.Builder liteVersionDialog(final Context context, Exception e) {
		// The exception's message is the dialog text.
		return new AlertDialog.Builder(context).setIcon(R.drawable.infodialog).setTitle(R.string.dialog_title_lite_version)
				.setMessage(e.getMessage()).setPositiveButton(R.string.button_upgrade_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the full app's store page through a VIEW intent; on a device with
						// no app for market links this throws ActivityNotFoundException.
						context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.devicetool.full")));
					}
				});
	}

	public static void showConfirmDialog(Context context, int messageId, DoneCallback yes, DoneCallback no) {
		// Cancelable, unlike the error dialog, so back or an outside tap closes it without running
		// either callback.
		new AlertDialog.Builder(context).setIcon(R.drawable.alert_dialog_icon).setMessage(messageId)
				.setPositiveButton(android.R.string.yes, runs(yes)).setNegativeButton(android.R.string.no, runs(no)).show();
	}

	public static void showMessageConfirmDialog(Context context, int titleId, String message, DoneCallback yes, DoneCallback no) {
		new AlertDialog.Builder(context).setIcon(R.drawable.alert_dialog_icon).setTitle(titleId).setMessage(message)
				.setPositiveButton(android.R.string.yes, runs(yes)).setNegativeButton(android.R.string.no, runs(no)).show();
	}

	public static void showTextInputDialog(Context context, int titleId, String text, StringCallback done) {
		showTitledTextInputDialog(context, context.getString(titleId), text, done);
	}

	/** OK hands the entered text to the callback. */
	public static void showTitledTextInputDialog(Context context, String title, String text, final StringCallback done) {
		// Prefilled with text; cancel closes without calling back.
		final EditText input = new EditText(context);
		input.setText(text);
		new AlertDialog.Builder(context).setTitle(title).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The text is read when OK is pressed, so edits made in the dialog are
						// included.
						done.accept(input.getText().toString());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** A dialog button that runs the callback; none just dismisses. */
	private static DialogInterface.OnClickListener runs(final DoneCallback done) {
		// A null listener makes AlertDialog just close on that button.
		return done == null ? null : new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				done.execute();
			}
		};
	}
}
