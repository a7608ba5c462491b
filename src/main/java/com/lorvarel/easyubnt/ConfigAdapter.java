/*
 * Backs a list view with configuration key-value pairs, each held as a two-element String array
 * built from a HashMap through AppUtils.mapToPairList. ConfigRowComparator keeps rows with a null
 * value first. Rows are sorted after construction, after addRow, and after an update that fills a
 * value that was null. Every mutation calls notifyDataSetChanged so the list redraws. getView
 * reuses row views through a ConfigRowHolder2 stored as the view tag. Other classes address rows
 * by position and find positions with indexOfKey, so a position can point elsewhere after a
 * re-sort or removal.
 */
package com.lorvarel.easyubnt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Adapter that works with key-value list
 *
 */
public final class ConfigAdapter extends BaseAdapter
{
    /**
     * List of rows
     */
    private ArrayList rows;
    /**
     * Comparator
     */
    private static Comparator comparator = new ConfigRowComparator();
    /**
     * Layout inflater
     */
    private LayoutInflater inflater;

    /**
     * Constructor
     * @param $context
     * @param $map
     */
    public ConfigAdapter(Context $context, HashMap $map)
    {
        // Rows are sorted once at construction, before any view is requested.
        this.rows = AppUtils.mapToPairList($map);
        this.sortRows();
        this.inflater = LayoutInflater.from($context);
    }

    /**
     * Sort list
     */
    private void sortRows()
    {
        // A single static comparator instance serves every adapter.
        Collections.sort(this.rows, ConfigAdapter.comparator);
    }

    /**
     * Get index
     * @param $index
     * @return int
     */
    public int indexOfKey(String $key)
    {
        // Linear search with exact, case-sensitive equals that stops at the first match. A missing
        // key gives -1, which updateValue treats as "do nothing". For example, a search for
        // "Wireless.1.ssid" does not find "wireless.1.ssid".
        int index = -1;
        for (int i = 0; i < this.rows.size(); i++) {
            String[] current = (String[]) this.rows.get(i);
            if (current[0].equals($key)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Get list of rows
     * @return ArrayList
     */
    public ArrayList getRows()
    {
        // Returns the adapter's own list, so direct changes bypass sorting and
        // notifyDataSetChanged.
        return this.rows;
    }

    /**
     * Remove row
     */
    public void removeRow(int index)
    {
        // The index must be within 0..size-1, or ArrayList throws IndexOutOfBoundsException.
        this.rows.remove(index);
        this.notifyDataSetChanged();
    }

    /**
     * Update value
     */
    public void updateValue(int index, String value)
    {
        // Skipping -1 lets callers pass indexOfKey results straight in when the key may be absent.
        if (index != -1) {
            String[] current = (String[]) this.rows.get(index);
            // The row array is replaced rather than edited, and the key is kept.
            this.rows.set(index, new String[] { current[0], value });
            // A row whose old value was null belonged to the null-first group, so it moves once it
            // gets a value. In any other case the key is unchanged and the sort is skipped.
            if (current[1] == null) {
                this.sortRows();
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Add row
     */
    public void addRow(String $key, String $value)
    {
        // The new row is appended and then sorted into place. A key that already exists is added
        // again, and indexOfKey finds only the first copy.
        this.rows.add(new String[] { $key, $value });
        this.sortRows();
        this.notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ListAdapter#areAllItemsEnabled()
     */
    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    /**
     * Get row
     */
    public String[] getRow(int index)
    {
        return (String[]) this.rows.get(index);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        return this.rows.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int index)
    {
        return this.getRow(index);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int index)
    {
        // The id is the current position, so ids change after a sort or removal.
        return index;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int index)
    {
        // Every row uses the same layout, which matches the single type returned by
        // getViewTypeCount.
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int index, View row, ViewGroup parent)
    {
        ConfigRowHolder2 holder;

        // A new view is inflated only when no recycled view is offered. A recycled view already
        // carries its holder in the tag.
        if (row == null) {
            holder = new ConfigRowHolder2(this);
            row = inflater.inflate(R.layout.config_row, null);
            holder.keyView = (TextView) row.findViewById(R.id.configRowKey);
            holder.valueView = (TextView) row.findViewById(R.id.configRowValue);
            holder.icon = (ImageView) row.findViewById(R.id.configRowIcon);
            row.setTag(holder);
        } else {
            holder = (ConfigRowHolder2) row.getTag();
        }

        String[] rowData = (String[]) this.rows.get(index);
        holder.keyView.setText(rowData[0]);
        holder.valueView.setText(rowData[1]);
        // A null value shows the badlock icon and empty text. Any non-null value, including "",
        // shows the ok icon.
        if (rowData[1] == null) {
            holder.icon.setImageResource(R.drawable.badlock);
        } else {
            holder.icon.setImageResource(R.drawable.ok);
        }

        return row;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ListAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int index)
    {
        return true;
    }
}
