package com.lorvarel.easyubnt;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

/**
 * Adapter for showing the lines of the current device's syslog.  
 *
 */
public final class SyslogAdapter extends BaseAdapter 
{

	/**
	 * May be null; getCount then reports 0, so the list never asks for a row.
	 */
	private String[] lines;
	private LayoutInflater inflater; 
	private Integer warningColor; 

	public SyslogAdapter(Context context, String[] lines) {
		this.lines = lines; 
		this.inflater = LayoutInflater.from(context);		
		warningColor = Color.rgb(255, 140, 0);
	}

	/**
	 * position must be below getCount; there is no bounds check.
	 */
	public final String getLine(int position) {		
		return this.lines[position];
	}

	public final boolean areAllItemsEnabled() {
		return true;
	}

	public final int getCount() {	
		return (this.lines == null) ? 0 : this.lines.length;
	}

	/**
	 * @param position
	 * 		position of the item in the list 
	 * @return
	 * 		the line at the given position. 
	 * 		
	 */
	public final Object getItem(int position) {
		return this.lines[position];
	}

	/**
	 * 
	 * @param  position
	 * 		position of the item in the list 
	 * @return
	 * 		the row id of the item in the list; 
	 */
	public final long getItemId(int position) {
		return position;
	}

	/**
	 *	@param position
	 * 		position of the item in the list
	 * @return
	 * 		the view type of the item in the list  
	 */
	public final int getItemViewType(int position) {		
		return 0;
	}


	public final View getView(int position, View convertView, ViewGroup parent) {
		SyslogRowHolder holder = null; 
		if (convertView == null) {	
			// holder is used to cache views
			holder = new SyslogRowHolder();			
			convertView = this.inflater.inflate(R.layout.syslog_row, null);
			holder.text = (TextView) convertView.findViewById(R.id.syslog_row);			
			convertView.setTag(holder);
		} else {				
			holder = (SyslogRowHolder) convertView.getTag();
		}
		String line = this.lines[position];
		holder.text.setText(line);
		
		// Matching ignores case, and "warn" is tested first, so a line with both words gets the
		// warning color.
		String lowerCaseLine = line.toLowerCase();
		if (lowerCaseLine.contains("warn")) {
			holder.text.setTextColor(this.warningColor);
		} else if (lowerCaseLine.contains("error")) {
			holder.text.setTextColor(Color.RED);
		} else { 
			// Black is set explicitly because a recycled row keeps its previous color.
			holder.text.setTextColor(Color.BLACK);
		}
		
		return convertView;
	}

	/**
	 * Return the total count of different view types
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	public final int getViewTypeCount() {
		return 1;
	}

	/**
	 * @return true if the item in the specified position is enabled; 
	 * false otherwise.  
	 */
	public final boolean isEnabled(int position) {
		return true;
	}

	
}
