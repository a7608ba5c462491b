/*
 * Lists stored Wi-Fi keys as maps with "ssid" and "key" entries. The list is kept sorted by an
 * SsidComparator and shown through a SimpleAdapter bound to that same list. saveKey and removeKey
 * write to WifiKeyStore first and only then change the list and notify the adapter, so an
 * IOException from the store leaves the display unchanged. addNewKey opens a dialog whose save
 * button goes to EncryptionKeySaveListener, and a long press goes to DeleteItemLongClickListener.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorvarel.easyubntlite55.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class EncryptionKeysScreen extends Activity {
    /**
     * The adapter holds this same list, so in-place edits and sorts show up after
     * notifyDataSetChanged.
     */
    ArrayList keys;
    SimpleAdapter keyAdapter;
    private ListView keyList;
    private Comparator keyComparator;

    /**
     * Sorts in place with keyComparator, which onCreate sets before the first call.
     */
    final void sortKeys() {
        Collections.sort(this.keys, this.keyComparator);
    }

    // Deletes the stored key at the given list position
    static void removeKey(EncryptionKeysScreen screen, int position) throws IOException {
        // A null list or a position at or past the end does nothing; for example, position 3 with
        // 3 rows.
        if (screen.keys != null && screen.keys.size() > position) {
            WifiKeyStore.removeWifiKey(screen, (String) ((HashMap) screen.keys.get(position)).get("ssid"));
            screen.keys.remove(position);
            screen.keyAdapter.notifyDataSetChanged();
        }
    }

    // Stores a key and adds it to the sorted list
    static void saveKey(EncryptionKeysScreen screen, String ssid, String key) throws IOException {
        WifiKeyStore.putWifiKey(screen, ssid, key);
        HashMap entry = new HashMap();
        entry.put("ssid", ssid);
        entry.put("key", key);
        screen.keys.add(entry);
        // The new row is appended and then sorted, so it ends up at its SSID's place rather than
        // at the end.
        screen.sortKeys();
        screen.keyAdapter.notifyDataSetChanged();
    }

    public void addNewKey(View view) {
        View layout = View.inflate(this, R.layout.dialog_encryptionkey, null);
        EditText ssidText = (EditText)layout.findViewById(R.id.dialogSsid);
        EditText keyText = (EditText)layout.findViewById(R.id.dialogPresharedKey);
        (new AlertDialog.Builder(this)).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.edit_psk_key).setView(layout).setPositiveButton(R.string.button_save, new EncryptionKeySaveListener(this, ssidText, keyText)).show();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.encryptionkeys);
        this.keyComparator = new SsidComparator(this);
        this.keys = WifiKeyStore.getAllWifiKeys(this);
        // Sorted before the adapter is created, so the first display is already in order.
        this.sortKeys();
        this.keyAdapter = new SimpleAdapter(this, this.keys, R.layout.encryption_row, new String[]{"ssid", "key"}, new int[]{R.id.key, R.id.value});
        this.keyList = (ListView)this.findViewById(R.id.storedKeys);
        this.keyList.setEmptyView(this.findViewById(android.R.id.empty));
        this.keyList.setAdapter(this.keyAdapter);
        this.keyList.setOnItemLongClickListener(new DeleteItemLongClickListener(this));
    }

    public void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
    }

    public void onStop() {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }
}
