/*
 * Fills status list rows, reusing each row's views through a holder stored as the view tag. It
 * formats the value text by sort key and sets the bar: it is driven by the signal part for key 19
 * and by the percentage itself for 30 and 31. It is hidden for every other row.
 */
package com.lorvarel.easyubnt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import calnoria.web.InfoRow;

import com.lorvarel.easyubntlite55.R;

/**
 * Same rows as InfoRowAdapter, plus a progress bar for signal and percentage rows.
 */
public final class StatusRowAdapter extends InfoRowAdapter	{

	
	
	public StatusRowAdapter(Context context) {
		super(context);	
		
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		StatusRowHolder holder = null;
		InfoRow row = (InfoRow) items.get(position);		
		
		if (convertView == null)	{
			holder = new StatusRowHolder();		
			
			convertView = this.inflater.inflate(R.layout.status_row, null);
			holder.keyView = (TextView) convertView.findViewById(R.id.statusKey);
			holder.valueView = (TextView) convertView.findViewById(R.id.statusValue);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.statusProgress);
			convertView.setTag(holder);
		
		} else {
			holder = (StatusRowHolder) convertView.getTag();			
		}	
		
		holder.keyView.setText(row.label + ":");      
		String value = "-"; 
		Integer signal = 0; 
		// sort key 19 holds "rssi,signal"; 30 and 31 hold percentages
		if (row.sortKey == 19.0) {
			String[] parts = row.value.split(",");
			if (parts.length > 1) {
				// An rssi of "0" is shown as a dash; for "-65,20" the text is "-65 dBm" and signal
				// is 20.
				if (parts[0].equals("0")) {
					value = "-";
				} else { 
					value = parts[0] + " dBm";
				}
				signal = Integer.valueOf(parts[1]);
				
			}
		} else if (row.sortKey == 30.0  || row.sortKey == 31.0) {
			value = row.value + " %";
		} else {
			value = row.value;
		}
		holder.valueView.setText(value);
			
		
		// show the progress bar
		if (row.sortKey == 19.0 || row.sortKey == 30.0
				|| row.sortKey == 31.0) {
			if (holder.progressBar.getVisibility() == ProgressBar.GONE) {
				holder.progressBar.setVisibility(ProgressBar.VISIBLE);
			}
			
			// now set progress bar's value 
			int progress = 0;
			
			if (row.sortKey == 19.0) {
				// Scales signal so that 30 fills the bar: 20 gives 2000 / 30 = 66 in integer math,
				// and 45 gives 150, which is capped to 100 below.
				progress = (int) Math.round(Math.floor(
						(signal * 100) / 30));
			}  else {
				progress = Integer.valueOf(row.value);
			}
			
			if (progress > 100)
				progress = 100; 
			holder.progressBar.setProgress(progress);
		} else {
			holder.progressBar.setVisibility(ProgressBar.GONE);
		}
		
		
		
		return convertView;
	}	
}
