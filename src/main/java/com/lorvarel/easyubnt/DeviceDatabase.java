/*
 * Stores device login profiles in an SQLite Devices table keyed by DeviceName and turns its rows
 * into string maps for the screens. The constructor opens the static database handle that
 * loadDevices and addDevice both use, so an instance must be built before loadDevices is called.
 * loadDevices closes that handle when it finishes. addDevice reopens it through
 * getWritableDatabase when its query fails with IllegalStateException or isOpen is false. A
 * database version change drops and recreates the table.
 */
package com.lorvarel.easyubnt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class DeviceDatabase extends SQLiteOpenHelper {
    protected static final String DATABASE_NAME = "easyUbntDb";
    protected static final int DATABASE_VERSION = 4;
    /**
     * Shared by every instance and by the static loadDevices; each constructor call replaces it
     * with a fresh writable handle.
     */
    private static SQLiteDatabase database;

    public DeviceDatabase(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        database = getWritableDatabase();
    }

    /**
     * Returns one map per row, ordered by name, with every value as text. It returns null after
     * showing an error when no instance has opened the database yet. An IllegalStateException from
     * the query or cursor is caught and printed, and the list built up to that point, possibly
     * empty, is returned.
     */
    public static ArrayList loadDevices(final Context context) {
        ArrayList devices = new ArrayList();
        final Cursor cursor;
        if (database != null) {
            try {
                cursor = database.rawQuery("SELECT DeviceName as _id, Ip,Username,Password,Port,UseHttps,UseDhcp,StaticIp,StaticNetmask,StaticGateway,StaticDns1,StaticDns2 from Devices ORDER by DeviceName", new String[0]);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        final HashMap<String, String> device = new HashMap<String, String>();
                        device.put("name", cursor.getString(cursor.getColumnIndex("_id")));
                        device.put("ip", cursor.getString(cursor.getColumnIndex("Ip")));
                        device.put("username", cursor.getString(cursor.getColumnIndex("Username")));
                        device.put("password", cursor.getString(cursor.getColumnIndex("Password")));
                        device.put("port", cursor.getString(cursor.getColumnIndex("Port")));
                        // UseHttps is read as an int, so the map holds its number as text, such as
                        // "1".
                        device.put("useHttps", String.valueOf(cursor.getInt(cursor.getColumnIndex("UseHttps"))));
                        // ipType "1" means DHCP, as everywhere else: UseDhcp 1 gives "1", anything
                        // else gives "0".
                        device.put("ipType", cursor.getInt(cursor.getColumnIndex("UseDhcp")) == 1 ? "1" : "0");
                        // changeAddress is 0 only when UseDhcp is 0 and StaticIp is null: UseDhcp
                        // 1 gives 1 whatever StaticIp holds, and UseDhcp 0 with a stored StaticIp
                        // also gives 1.
                        int changeAddress;
                        if (cursor.getInt(cursor.getColumnIndex("UseDhcp")) == 0 && cursor.getString(cursor.getColumnIndex("StaticIp")) == null) {
                            changeAddress = 0;
                        } else {
                            changeAddress = 1;
                        }
                        device.put("changeAddress", String.valueOf(changeAddress));
                        device.put("alternativeIp", cursor.getString(cursor.getColumnIndex("StaticIp")));
                        device.put("alternativeNetmask", cursor.getString(cursor.getColumnIndex("StaticNetmask")));
                        device.put("alternativeGw", cursor.getString(cursor.getColumnIndex("StaticGateway")));
                        device.put("alternativeDns1", cursor.getString(cursor.getColumnIndex("StaticDns1")));
                        device.put("alternativeDns2", cursor.getString(cursor.getColumnIndex("StaticDns2")));
                        // Every profile read here is tagged "LOGIN", the same type string
                        // PerformanceScreen passes for its speed test list.
                        device.put("type", "LOGIN");
                        devices.add(device);
                        cursor.moveToNext();
                    }
                }
                // Closing here also closes the shared handle, which is why addDevice reopens it
                // when its query fails or isOpen is false.
                cursor.close();
                database.close();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        } else {
            devices = null;
            AppUtils.showErrorMessageId(context, R.string.error_saving_profile);
        }
        return devices;
    }

    /**
     * Inserts one profile row and reports the outcome with a toast on success or an error message
     * otherwise. The alternative IP columns are filled only when alternativeIpSettings is given,
     * so they stay null without it.
     */
    public final void addDevice(final Context context, final String name, final String ip, final String username, final String password, final int port, final boolean useHttps, final AlternativeIpSettings alternativeIpSettings) {
        // With FeatureFlags.enabled set, saving is limited: when the table already has 3 or more
        // rows, the lite-version dialog is shown and nothing is inserted, so a fourth profile is
        // refused.
        if (FeatureFlags.enabled && database != null) {
            Cursor o;
            try {
                o = database.rawQuery("SELECT DeviceName as _id, Ip,Username,Password,Port,UseHttps,UseDhcp,StaticIp,StaticNetmask,StaticGateway,StaticDns1,StaticDns2 from Devices ORDER by DeviceName", new String[0]);
            } catch (IllegalStateException ex) {
                database = this.getWritableDatabase();
                o = database.rawQuery("SELECT DeviceName as _id, Ip,Username,Password,Port,UseHttps,UseDhcp,StaticIp,StaticNetmask,StaticGateway,StaticDns1,StaticDns2 from Devices ORDER by DeviceName", new String[0]);
            }
            if (o.getCount() >= 3) {
                AppUtils.showLiteVersionDialog(context, new KeyValidationException(context, R.string.demo_profiles_count_limit));
                return;
            }
        }
        final ContentValues contentValues = new ContentValues();
        contentValues.put("DeviceName", name);
        contentValues.put("Ip", ip);
        contentValues.put("Username", username);
        contentValues.put("Password", password);
        contentValues.put("Port", port);
        contentValues.put("UseHttps", useHttps);
        if (alternativeIpSettings != null) {
            contentValues.put("UseDhcp", alternativeIpSettings.useDhcp);
            contentValues.put("StaticIp", alternativeIpSettings.ip);
            contentValues.put("StaticNetmask", alternativeIpSettings.netmask);
            contentValues.put("StaticGateway", alternativeIpSettings.gateway);
            contentValues.put("StaticDns1", alternativeIpSettings.dns1);
            contentValues.put("StaticDns2", alternativeIpSettings.dns2);
        }
        // With a null handle no insert is tried and the error message below is shown.
        if (database != null) {
            if (!database.isOpen()) {
                database = this.getWritableDatabase();
            }
            // insert gives -1 when the row is not stored, as for a name stored already.
            if (database.insert("Devices", "DeviceName", contentValues) != -1) {
                AppUtils.showToast(context, R.string.info_profile_saved);
                return;
            }
        }
        AppUtils.showErrorMessageId(context, R.string.error_saving_profile);
    }

    public final void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * DeviceName is the primary key, so each profile name can be stored only once.
     */
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE Devices (DeviceName TEXT PRIMARY KEY , Ip TEXT, Username TEXT, Password TEXT, Port INTEGER, UseHttps BOOLEAN,UseDhcp BOOLEAN, StaticIp TEXT, StaticNetmask TEXT, StaticGateway TEXT, StaticDns1 TEXT, StaticDns2 TEXT)");
    }

    /**
     * Any version change drops the Devices table and recreates it empty, so all stored profiles
     * are lost; oldVersion and newVersion are not consulted.
     */
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Devices");
        this.onCreate(sqLiteDatabase);
    }
}
