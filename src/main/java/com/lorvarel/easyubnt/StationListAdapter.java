/*
 * List adapter for wireless stations. updateStations replaces the list with each poll's snapshot
 * after carrying over the best RSSI and computing tx and rx bit rates from byte counter changes
 * since the previous update. Stations are matched across polls through StationInfo.equals. getView
 * fills a cached StationRowHolder per row and shows either signal (sortMode 0) or rates (any other
 * mode). No code here reorders the list; sortMode only chooses what a row shows. The time_array
 * string array, loaded once, supplies the unit labels for connected time.
 */
package com.lorvarel.easyubnt;

import calnoria.web.StationInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class StationListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Null until the first update, so the first snapshot never gets bit rates.
     */
    private Long lastUpdateTime = null;
    private String[] timeUnits;
    /**
     * 0 shows signal strength, any other value shows rx/tx rates.
     */
    private int sortMode = 0;

    public StationListAdapter(Context context) {
    	super();
        this.stations = new ArrayList<StationInfo>();
        new HashMap();
        this.inflater = LayoutInflater.from(context);
        ConfigRowHolder2.checkSignature(context);
        // getView indexes this array from 0 to 5 (days plural and singular, then hours, then
        // minutes), so it needs at least six entries.
        this.timeUnits = context.getResources().getStringArray(R.array.time_array);
    }

    /**
     * rate must be non-null, because comparing it unboxes it. Below 1024 it shows "<1k". Below
     * 1048576 it rounds to units of 1024, so 5000 gives "5k". Above that it shows one decimal of
     * 1048576: 1572864 gives "1.5m", 3145728 gives "3m".
     */
    private static String formatRate(Long rate) {
        if (rate < 1024) {
            return "<1k";
        } else {
            if (rate < 1048576) {
                return String.valueOf(Math.round(Double.valueOf(rate / 1024.0))) + "k";
            } else {
                Double megaRate = rate / 1048576.0;
                DecimalFormat formatter = new DecimalFormat("#.#");
                return formatter.format(megaRate) + "m";
            }
        }
    }
    
    public final StationInfo getStation(int index) {
        return (StationInfo) stations.get(index);
    }

    /**
     * Starts empty and is replaced by the caller's list on every non-null update.
     */
    private ArrayList stations = null;

    /**
     * The adapter keeps stationList itself, not a copy. Rates are written onto the new items, and
     * the previous list's objects are dropped. Example: tx counter 1000 → 6000 over 2 s gives
     * (5000 << 3) / 2.0 = 20000. A null list empties the adapter.
     */
    public final void updateStations(ArrayList stationList, long currentTime) {
        Double timeDiff = null;
        if (this.lastUpdateTime != null) {
            timeDiff = (currentTime - this.lastUpdateTime) / 1000.0;
        }
        this.lastUpdateTime = currentTime;
        if (stationList == null) {
            this.stations.clear();
        } else {
            Iterator it = stationList.iterator();
            while (it.hasNext()) {
                StationInfo item = (StationInfo) it.next();
                if (this.stations.contains(item)) {
                    StationInfo previous = (StationInfo) this.stations.get(this.stations.indexOf(item));
                    // bestRssi must be non-null on both old and new entries, because it is unboxed
                    // here.
                    int previousBestRssi = (Integer)previous.bestRssi;
                    // Keeps the larger of the old and new bestRssi.
                    if (previousBestRssi > (Integer)item.bestRssi) {
                        item.bestRssi = previousBestRssi;
                    }
                    if (previous.txByteCounter != null && item.txByteCounter != null) {
                        // A decreasing counter leaves txBitRate unset for this update.
                        if (previous.txByteCounter <= item.txByteCounter) {
                            if (timeDiff != null) {
                                // The shift multiplies the byte delta by 8 before dividing by
                                // seconds.
                                item.txBitRate = Math.round(((item.txByteCounter - previous.txByteCounter) << 3) / timeDiff);
                            }
                        }
                    }
                    if (previous.rxByteCounter != null && item.rxByteCounter != null) {
                        if (previous.rxByteCounter <= item.rxByteCounter) {
                            if (timeDiff != null) {
                                item.rxBitRate = Math.round(((item.rxByteCounter - previous.rxByteCounter) << 3) / timeDiff);
                            }
                        }
                    }
                }
            }
            this.stations = stationList;
        }
        this.notifyDataSetChanged();
    }
    
    @Override 
    public final boolean areAllItemsEnabled() {
        return true;
    }
    
    public final void setSortMode(int sortMode) {
        // Choosing the current mode again skips the redraw.
        if (this.sortMode != sortMode) { 
            this.sortMode = sortMode;
            this.notifyDataSetChanged();
        }
    }

    @Override 
    public final int getCount() {
        return stations.size();
    }

    @Override 
    public final Object getItem(int index) {
        return this.getStation(index);
    }

    @Override 
    public final long getItemId(int index) {
        // Ids are positions, so they do not identify a station across updates.
        return index;
    }

    @Override 
    public final int getItemViewType(int index) {
        return 0;
    }

    @Override 
    public final View getView(int index, View convertView, ViewGroup parent) {
        StationRowHolder holder;
        // The holder is created once per inflated row and stored in its tag, so a recycled row
        // skips the view lookups.
        if (convertView == null) {
            holder = new StationRowHolder(this);
            convertView = this.inflater.inflate(R.layout.station_list_entry, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.stationName);
            holder.signalView = (TextView) convertView.findViewById(R.id.tvSignal);
            holder.signalBar = (ProgressBar) convertView.findViewById(R.id.pbSignal);
            holder.ccqView = (TextView) convertView.findViewById(R.id.tvCcq);
            holder.ratesView = (TextView) convertView.findViewById(R.id.stationRates);
            // The connected-time text goes into the view with id stationMac.
            holder.connectedTimeView = (TextView) convertView.findViewById(R.id.stationMac);
            convertView.setTag((Object)holder);
        } else {
            holder = (StationRowHolder) convertView.getTag();
        }
        StationInfo station = (StationInfo) this.stations.get(index);
        // stationName is shown when non-empty, otherwise macAddress.
        if (station.stationName == null || station.stationName.length() == 0) {
            holder.nameView.setText(station.macAddress);
        } else {
            holder.nameView.setText(station.stationName);
        }
        // connectedTime is split into days/hours/minutes of 86400/3600/60; only the largest nonzero unit
        // shows, e.g. 3700 → 1 hour (timeUnits[3]).
        if (station.connectedTime != null) {
            try {
                Long connectedSeconds = station.connectedTime;
                
                long days = connectedSeconds / (60 * 60 * 24);
                long hours = (connectedSeconds - (60 * 60 * 24) * days) / (60 * 60);
                long minutes = (connectedSeconds - (60 * 60 * 24) * days - (60 * 60) * hours) / 60;
                
                holder.connectedTimeView.setText(days > 0 ? String.valueOf(days) + (days != 1 ? " " + this.timeUnits[0] + " " : " " + this.timeUnits[1] + " ") : hours > 0 ? String.valueOf(hours) + (hours != 1 ? " " + this.timeUnits[2] + " " : " " + this.timeUnits[3] + " ") : String.valueOf(minutes) + (minutes != 1 ? " " + this.timeUnits[4] + " " : " " + this.timeUnits[5] + " "));
            }
            catch (Exception error) {
            }
        }
        if (this.sortMode == 0) {
            holder.signalView.setText(String.valueOf(station.rssi) + "dBm");
            // Maps rssi linearly to 2.5 * (rssi + 90): -90 dBm gives 0, -50 gives 100.
            float value = (float) (-2.5 * (-90 - station.rssi));
            holder.signalBar.setProgress(Math.round(value));
        } else {
        	String rxRateText;
        	String txRateText;
        	txRateText = "";
        	rxRateText = "";
            if (station.rxBitRate != null) {
                rxRateText = formatRate(station.rxBitRate);
            } else {
                rxRateText = "";
            }
            if (station.txBitRate != null) {
                txRateText = formatRate(station.txBitRate);
            } else {
                txRateText = "";
            }
            // With one rate missing, that side is blank, e.g. "5k/".
            if (rxRateText.equals("") && txRateText.equals("")) {
                holder.signalView.setText("");
            }
            else {
                holder.signalView.setText(rxRateText + "/" + txRateText);
            }
            if (station.txBitRate != null && station.rxBitRate != null) {
                // Example: 10485760 combined gives 10485760 / 209715.0 ≈ 50. The bar is set only
                // when both rates exist.
                int progress = (int) Math.round((station.txBitRate + station.rxBitRate) / 209715.0);
                holder.signalBar.setProgress(progress);
            }
        }
        if (station.quality != null) {
            holder.ccqView.setText(String.valueOf(station.quality) + "%");
        }
        // txRate and rxRate are printed as they are, so a null shows as "null mbps".
        holder.ratesView.setText(String.valueOf(station.txRate) + " mbps / " + String.valueOf(station.rxRate) + " mbps");
        return convertView;
    }

    @Override 
    public final int getViewTypeCount() {
        return 1;
    }

    @Override 
    public final boolean isEnabled(int index) {
        return true;
    }
}
