/*
 * Binds a replaceable list of InfoRow objects to one row layout: getView fills label and value and
 * picks an icon from the row's highlight flag and value text, and update swaps the list and tells
 * the view to redraw.
 */
package com.lorvarel.easyubnt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import calnoria.web.InfoRow;

import com.lorvarel.easyubntlite55.R;

import java.util.ArrayList;

/**
 * List adapter for InfoRow items, one row layout with a status icon.
 */
public class InfoRowAdapter extends BaseAdapter {


	protected LayoutInflater inflater;	
	/**
	 * Raw list; every element must be an InfoRow or the cast in getView throws.
	 */
	protected ArrayList items;	

	public InfoRowAdapter(Context context) {		
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList();

	}

	/**
	 * Every row is clickable; isEnabled agrees.
	 */
	public boolean areAllItemsEnabled()	{
		return true;
	}

	public int getCount()	{		
		return items.size();
	}


	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across update calls.
		return position;
	}

	/**
	 * Single view type, matching getViewTypeCount, so any recycled row fits any position.
	 */
	public int getItemViewType(int position) {		
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ConfigRowHolder holder = null; 


		// Recycled rows carry their views in the tag holder, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {

			holder = new ConfigRowHolder();			
			// No parent is given, so the row's root layout params are dropped and the list
			// attaches the row itself.
			convertView = this.inflater.inflate(R.layout.config_row, null);
			holder.keyView = (TextView) convertView.findViewById(R.id.configRowKey);
			holder.valueView = (TextView) convertView.findViewById(R.id.configRowValue);
			holder.icon = (ImageView) convertView.findViewById(R.id.configRowIcon);
			convertView.setTag(holder);
		} else {				
			holder = (ConfigRowHolder) convertView.getTag();
		}	

		InfoRow row = (InfoRow) this.items.get(position);
		
		holder.keyView.setText(row.label);
		holder.valueView.setText(row.value);

		// Highlighting wins over the value. "disabled" and "enabled" match ignoring case; null or
		// other values get the plain icon.
		if (row.highlighted) {
			holder.icon.setImageResource(R.drawable.config_row_warning);
		} else if (row.value != null && row.value.equalsIgnoreCase("disabled")) {
			holder.icon.setImageResource(R.drawable.status_disabled);
		} else if (row.value != null && row.value.equalsIgnoreCase("enabled")) {
			holder.icon.setImageResource(R.drawable.status_enabled);
		} else {
			holder.icon.setImageResource(R.drawable.config_row);
		}
		
	
		return convertView;
	}

	public int getViewTypeCount() {		
		return 1;
	}

	public boolean isEnabled(int position)	{
		return true;
	}

	/**
	 * Must be called on the UI thread, as notifyDataSetChanged makes the list redraw.
	 */
	public void update(ArrayList newItems) {
		// The list is replaced, not copied, so later changes to newItems show after the next
		// refresh.
		this.items = newItems;
		this.notifyDataSetChanged();
	}
}
