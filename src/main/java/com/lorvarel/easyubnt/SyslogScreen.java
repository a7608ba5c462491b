/*
 * Activity that lists syslog lines. Opening the screen starts a SyslogFetchTask with false and the
 * clear button starts one with true. update receives the lines and either shows a toast for null
 * or installs a new SyslogAdapter over them. Tapping a line shows it as a toast.
 */
package com.lorvarel.easyubnt;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorvarel.easyubntlite55.R;

public class SyslogScreen extends ListActivity {

	private SyslogAdapter adapter;

	private SyslogFetchTask loader;

	public void btnClickClear(View view) {
		loader = new SyslogFetchTask(this, true);
		loader.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        new Preferences(this);
        setContentView(R.layout.syslog_list);
        loader = new SyslogFetchTask(this, false);
        loader.execute();
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		// adapter is set only by update, and list items exist only once an adapter has been
		// installed.
		AppUtils.showToastMessage(this, adapter.getLine(position));
	}

	@Override
	public void onStart() {
		super.onStart();
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
    public void onStop() {
      super.onStop();
      com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
    }

	public void update(String[] syslog) {
		// A null result is reported as syslog being disabled, and the list that was shown before
		// stays as it was.
		if(syslog == null) {
			AppUtils.showToast(this, R.string.error_syslog_disabled);
		} else {
			this.adapter = new SyslogAdapter(this, syslog);
	        setListAdapter(this.adapter);
		}
	}
}
