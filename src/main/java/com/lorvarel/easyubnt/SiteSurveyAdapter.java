/*
 * Keeps a merged, sorted list of site survey access points and frequency headers and shows a
 * filtered view of it in a list. mergeScanResults folds each scan into allItems. It marks APs
 * missing from the scan as not enabled, adds a header the first time a frequency appears, and
 * re-sorts with ScanResultComparator whenever an AP is added. It then rebuilds visibleItems
 * through setFilter, and getCount, getItem, getItemViewType, getView and isEnabled all index into
 * visibleItems. Icons are chosen when an AP first appears, cached in iconByItem, and shown only
 * while the AP stays enabled.
 */
package com.lorvarel.easyubnt;

import calnoria.web.SurveyAp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Adapter for site survey results grouped under frequency header rows. A row whose mac is null is
 * a header carrying only frequencyMhz; every other row is an access point.
 */
public final class SiteSurveyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Headers and APs in comparator order. mergeScanResults only adds to it, so APs absent from a
     * scan stay listed with enabled set to false.
     */
    ArrayList allItems;
    /**
     * Drawable id for each AP, keyed by the same object that is placed in allItems.
     */
    private HashMap iconByItem;
    /**
     * Items from allItems that passed the last filter, in the same order; every adapter position
     * refers to this list.
     */
    private ArrayList visibleItems;
    /**
     * Frequencies that already have a header row in allItems.
     */
    private TreeSet seenFrequencies;
    /**
     * Last non-null filter, reused when setFilter receives null; it starts empty, which keeps
     * every AP with a non-null essid.
     */
    private String filterText;
    private LayoutInflater inflater;
    private boolean beeperEnabled;

    public SiteSurveyAdapter(Context context, Preferences prefs) {
        allItems = null;
        visibleItems = null;
        filterText = "";
        allItems = new ArrayList();
        visibleItems = new ArrayList();
        iconByItem = new HashMap();
        seenFrequencies = new TreeSet();
        inflater = LayoutInflater.from(context);
        // The beeper setting is read once here, defaults to true, and is not reread on later
        // scans.
        beeperEnabled = prefs.getBoolean("lastBeeperState", Boolean.valueOf(true));
        this.context = context;
    }

    /**
     * Returns the beep length in milliseconds, or 0 when the beeper is off. For example, 4 new APs
     * give 4*300+500 = 1700, and 11 or more new APs are capped at 3000+500 = 3500.
     */
    public final int mergeScanResults(ArrayList newItems) {
        boolean metadataChanged;
        // Holds the APs that were enabled before this scan; entries still left after the loop were
        // lost, and that forces a refresh.
        TreeSet previousEnabled = new TreeSet();

        // Save and clear previously enabled SurveyAp items
        for (int i = 0; i < allItems.size(); ++i) {
            SurveyAp existing = (SurveyAp) allItems.get(i);
            if (existing.mac != null) { // non-header items
                if (existing.enabled) {
                    previousEnabled.add((Object) existing);
                }
                existing.enabled = false;
            }
        }

        metadataChanged = false;
        int beepCount = 0;

        for (Object obj : newItems) {
            SurveyAp newItem = (SurveyAp) obj;

            // Both checks must hold: the header for this frequencyMhz exists, and an equal item is
            // already listed.
            if (seenFrequencies.contains(newItem.frequencyMhz) && allItems.contains(newItem)) {
                // Existing frequency, existing AP
                int idx = allItems.indexOf(newItem);
                SurveyAp existing = (SurveyAp) allItems.get(idx);
                boolean changed = false;

                // bestSignal keeps the highest signalDbm value seen, so it never falls. signalDbm
                // below always takes the latest value.
                if (newItem.signalDbm > existing.bestSignal) {
                    changed = true;
                    existing.bestSignal = newItem.signalDbm;
                }
                if (newItem.apName != null && !newItem.apName.equals(existing.apName)) {
                    changed = true;
                    existing.apName = newItem.apName;
                }
                if (newItem.signalDbm != existing.signalDbm) {
                    changed = true;
                    existing.signalDbm = newItem.signalDbm;
                }
                existing.enabled = true;

                // An AP that reappears after being lost counts as a change even when none of its
                // fields differ.
                if (changed || !previousEnabled.contains(existing)) {
                    metadataChanged = true;
                }
                // Removing a seen AP leaves only the lost ones in previousEnabled.
                if (previousEnabled.contains(existing)) {
                    previousEnabled.remove(existing);
                }
            } else {
                // New frequency or new AP
                String ssid = newItem.essid;
                SecurityType security = newItem.security;

                // Determine icon
                boolean essidMissing = (newItem.essid == null || newItem.essid.length() == 0);
                int icon;
                if (security == SecurityType.NONE) {
                    icon = essidMissing ? R.drawable.ok_invisible : R.drawable.ok;
                } else {
                    // A secured network shows a plain lock only when a key is stored for it
                    boolean hasKey = WifiKeyStore.getWifiKey(context, ssid) != null;
                    icon = hasKey ? R.drawable.lock : R.drawable.badlock;
                }
                iconByItem.put(newItem, icon);

                // seenFrequencies holds exactly one header per frequencyMhz value, so a header is never added
                // twice.
                if (!seenFrequencies.contains(newItem.frequencyMhz)) {
                    // New frequency header
                    seenFrequencies.add(newItem.frequencyMhz);
                    SurveyAp header = new SurveyAp();
                    header.frequencyMhz = newItem.frequencyMhz;
                    allItems.add(header);
                }

                // Counts every AP added in this scan, including APs on new frequencies, to size
                // the beep.
                beepCount++;
                allItems.add(newItem);
                // Re-sorting after each insertion moves new headers and APs to their comparator
                // position instead of leaving them at the end.
                Collections.sort(allItems, new ScanResultComparator(this));
                metadataChanged = true;
            }
        }

        int beepDuration = 0;
        if (beeperEnabled) {
            int beepTime = (beepCount > 10) ? 3000 : (beepCount * 300);
            beepDuration = beepTime + 500;
        }

        // APs that disappeared also need a refresh, because their rows switch to the lost icons.
        if (!previousEnabled.isEmpty()) {
            metadataChanged = true;
        }

        if (beepCount > 0 || metadataChanged) {
            // A null argument reapplies the stored filter, rebuilds visibleItems and notifies the
            // list.
            setFilter(null);
        }
        return beepDuration;
    }

    /**
     * Position is in the filtered list; an out-of-range position throws IndexOutOfBoundsException
     * from ArrayList.
     */
    public final SurveyAp getVisibleItem(int position) {
        return (SurveyAp) visibleItems.get(position);
    }

    /**
     * A null filter reuses the last one, and a non-null filter replaces it. Matching is a
     * case-insensitive substring test on essid. Headers are always kept, even when none of their
     * APs match. An empty filter keeps every AP whose essid is non-null.
     */
    public final void setFilter(String filter) {
        if (filter == null) filter = filterText;
        else filterText = filter;
        // Both the filter and each essid are lowercased with the default locale before the
        // substring test.
        filter = filter.toLowerCase();
        visibleItems.clear();
        for (Object obj : allItems) {
            SurveyAp item = (SurveyAp) obj;
            if (item.mac == null || (item.essid != null && item.essid.toLowerCase().contains(filter))) {
                visibleItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Header rows are not clickable, so isEnabled decides row by row.
        return false;
    }

    @Override
    public final int getCount() {
        return visibleItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return getVisibleItem(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is only the position, so ids shift whenever a filter or merge changes
        // visibleItems.
        return (long) position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns 1 for headers and 0 for APs; both stay below getViewTypeCount, as ListView
        // requires for recycling.
        return (((SurveyAp) visibleItems.get(position)).mac == null) ? 1 : 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int itemType = getItemViewType(position);
        ScanResultRowViews rowViews;

        // New rows inflate the layout for their type and cache the child views in a
        // ScanResultRowViews tag, and recycled rows reuse that tag. This works because ListView
        // only hands back a convertView of the same view type.
        if (convertView == null) {
            rowViews = new ScanResultRowViews(this);
            view = null;
            switch (itemType) {
                case 0:
                    // Setup survey row
                    view = inflater.inflate(R.layout.sitesurveyrow, null);
                    rowViews.nameView = (TextView) view.findViewById(R.id.siteSurveySSID);
                    rowViews.signalBar = (ProgressBar) view.findViewById(R.id.pbCurrentSignal);
                    rowViews.signalView = (TextView) view.findViewById(R.id.tvSignalStat);
                    rowViews.macView = (TextView) view.findViewById(R.id.siteSurveyMtikName);
                    rowViews.iconView = (ImageView) view.findViewById(R.id.siteSurveyIcon);
                    break;
                case 1:
                    // Frequency separator row
                    view = inflater.inflate(R.layout.listview_row_layout, null);
                    rowViews.nameView = (TextView) view.findViewById(R.id.listItemSeparator);
                    break;
            }
            if (view != null) {
                view.setTag(rowViews);
            }
        } else {
            view = convertView;
            rowViews = (ScanResultRowViews) view.getTag();
        }

        switch (itemType) {
            case 0: {
                SurveyAp ap = (SurveyAp) visibleItems.get(position);
                if (ap.essid == null || ap.essid.length() == 0) {
                    // key is shown when essid is null or empty.
                    rowViews.nameView.setText(ap.key);
                } else {
                    rowViews.nameView.setText(ap.essid);
                }
                // A signal less than 1 dB away from bestSignal shows as one value, such as -62
                // dBm; otherwise the row shows current/best, such as -70/-62.
                if (ap.signalDbm > ap.bestSignal - 1 && ap.signalDbm < ap.bestSignal + 1) {
                    rowViews.signalView.setText(String.valueOf(ap.signalDbm) + " dBm");
                } else {
                    rowViews.signalView.setText(String.valueOf(ap.signalDbm + "/" + ap.bestSignal));
                }
                // This equals 2.5*(signalDbm+90), so -90 dBm maps to 0, -60 to 75 and -50 to 100;
                // signals weaker than -90 give a negative value.
                float progress = (float)(-2.5 * ((double)-90 - (double)ap.signalDbm));
                rowViews.signalBar.setProgress(Math.round(progress));

                rowViews.macView.setText(ap.apName);
                // Enabled APs show their cached icon, and lost APs show the lost variant that
                // matches their security type.
                if (ap.enabled) {
                    rowViews.iconView.setImageResource(((Integer) iconByItem.get(ap)).intValue());
                } else {
                    if (ap.security == SecurityType.NONE) {
                        rowViews.iconView.setImageResource(R.drawable.ok_lost);
                    } else {
                        rowViews.iconView.setImageResource(R.drawable.lock_lost);
                    }
                }
                break;
            }
            case 1:
                // Header rows show only their frequency with a MHz suffix.
                rowViews.nameView.setText(String.valueOf(((SurveyAp) visibleItems.get(position)).frequencyMhz) + " MHz");
                break;
        }
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Header rows and positions past the end of the list are reported as not clickable.
        return visibleItems.size() > position && ((SurveyAp) visibleItems.get(position)).mac != null;
    }
}
