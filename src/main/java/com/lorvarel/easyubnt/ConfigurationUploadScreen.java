/*
 * Lets the user pick a saved configuration file or the current one, then edit, save and upload the
 * rows of that configuration. On creation it shows a chooser dialog whose selection goes to
 * ConfigFileLoadListener. loadConfigList then installs the ConfigAdapter that row clicks, the
 * menu, saving and upload all read. Upload first writes the rows to the last-uploaded path and
 * then hands that path to ApplyConfigTask.
 */
package com.lorvarel.easyubnt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import calnoria.web.DeviceClient;
import calnoria.web.DeviceConnection;

import com.lorvarel.easyubntlite55.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lets the user edit, save and upload a device configuration.
 */
public class ConfigurationUploadScreen extends ListActivity {
	/**
	 * Null until loadConfigList runs; btnClickConfigUpload treats null the same as an empty
	 * configuration.
	 */
	ConfigAdapter adapter;
	private ApplyConfigTask uploadTask;
	/**
	 * Default offered in the save-name dialog; set from the ssid extra in loadConfigList, or from
	 * the device address when still empty at save time.
	 */
	String fileName;
	Preferences settings;

	/**
	 * Static helper that acts on the given screen: it writes the adapter's rows to the named file
	 * and reports the result in a dialog titled saved or error; any IOException, including a
	 * missing file, shows the error title.
	 */
	static void saveConfigFile(ConfigurationUploadScreen screen, String file) {
		ArrayList rows = screen.adapter.getRows();
		try {
			DeviceClient.writeListFile(file, rows);
			new AlertDialog.Builder(screen)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.message_file_saved)
			.show();
		} catch (IOException e) {
			new AlertDialog.Builder(screen)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.error_saving_file)
			.show();
		}
	}

	/**
	 * fileName changes only when the extras hold an "ssid" key: a null or empty ssid gives
	 * "lastUploadedConfig.cfg", and "home" gives "home.cfg". Each call replaces the adapter, so
	 * earlier unsaved edits are dropped.
	 */
	public void loadConfigList(HashMap config) {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("ssid")) {
			String ssid = (String) extras.get("ssid");
			if (ssid == null || ssid.equals("")) {
				fileName = "lastUploadedConfig.cfg";
			} else {
				fileName = ssid + ".cfg";
			}
		}
		adapter = new ConfigAdapter(this, config);
		getListView().setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void btnClickConfigUpload(View view) {
		// A configuration with no rows is never written or uploaded.
		if(adapter == null || adapter.getCount() == 0) {
			AppUtils.showErrorMessageId(this, R.string.error_empty_config_file);
			return;
		}
		// The task reads the file, not the adapter, so the rows must be written out first; on
		// either failure the upload is not started.
		String fileToUpload = StoragePaths.lastUploadedConfigPath(this);
		try {
			DeviceClient.writeListFile(fileToUpload, adapter.getRows());
		} catch (FileNotFoundException e) {
			AppUtils.showErrorMessage(this, getString(R.string.error_file_already_exists_please_delete) + fileToUpload);
			return;
		} catch (IOException e) {
			AppUtils.showErrorMessageId(this, R.string.error_saving_new_configuration);
			return;
		}
		// A new task per click, since one task instance is executed once.
		uploadTask = new ApplyConfigTask(this);
		uploadTask.execute(fileToUpload);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the framework call onCreateDialog(1000), which builds the file chooser.
		showDialog(1000);
		settings = new Preferences(this);
		setContentView(R.layout.config_list);
		getListView().setOnItemLongClickListener(new ConfigItemLongClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 1000:
			// The chooser leaves out the file at myConfigPath.
			File cfgdir = new File(StoragePaths.configDirectory(this));
			String[] savedConfigFiles = AppUtils.listFilesExcludingName(cfgdir, StoragePaths.myConfigPath(this));
			// Index 0 is the "use current config" entry and saved files move up by one: two saved
			// files give an array of three, with the files at 1 and 2. The listener gets the same
			// array so it can map the chosen index back to a name.
			String[] configFiles = new String[savedConfigFiles.length + 1];
			configFiles[0] = getString(R.string.use_current_config);
			System.arraycopy(savedConfigFiles, 0, configFiles, 1, savedConfigFiles.length);
			builder.setTitle(R.string.choose_configuration_file);
			builder.setOnCancelListener(new ConfigCancelListener(this));
			builder.setItems(configFiles, new ConfigFileLoadListener(this, configFiles));
			break;
		}
		// For any id other than 1000 this shows a dialog with no title or items.
		return builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.config_menu, menu);
		return true;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// row[0] becomes the dialog title and row[1] the initial text; the position lets
		// ConfigValueEditListener update the right row.
		String[] row = adapter.getRow(position);
		AppUtils.showTitledTextInputDialog(this, row[0], row[1], new ConfigValueEditListener(this, position));
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	LayoutInflater inflater = LayoutInflater.from(this);
    	if(item.getItemId() == R.id.configAdd) {
    		View dialog = inflater.inflate(R.layout.config_add_item_dialog, null);
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.new_config_file_row)
			.setView(dialog)
			.setPositiveButton(android.R.string.ok, new ConfigAddClickListener(this, dialog))
			.show();
    	} else if(item.getItemId() == R.id.configSaveFile) {
    		//create default filename and let user change it if needed
    		if(fileName == null || fileName.length() == 0) {
				String ipaddr = DeviceConnection.address.toString();
				if (ipaddr.startsWith("/")) {
					fileName = ipaddr.substring(1) + ".cfg";
				} else {
					fileName = ipaddr +".cfg";
				}
    		}
    		AppUtils.showTextInputDialog(this, R.string.enter_filename, fileName,
    			new ConfigSaveNameListener(this));
    	}
        // Returns true for every item, matched or not.
        return true;
    }


    @Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics counts the visible time of this screen.
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
	}
}
