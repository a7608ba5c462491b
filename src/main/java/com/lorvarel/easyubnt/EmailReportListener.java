/*
 * Click handler that emails a status report built from the screen, through a chooser, to the
 * address saved as the default email.
 */
package com.lorvarel.easyubnt;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorvarel.easyubntlite55.R;

final class EmailReportListener implements View.OnClickListener {

	private StatusScreen screen; 
	
	EmailReportListener(StatusScreen screen) {
		this.screen = screen; 

	}
	@Override
	public final void onClick(View v) {		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("plain/text");
		// Falls back to an empty recipient when no defaultEmail preference is stored.
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {screen.prefs.getString(
				"defaultEmail", "") });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "EasyUbnt Report"); 
		sendIntent.putExtra(Intent.EXTRA_TEXT, StatusScreen.buildStatusReport(screen));
		try {
			screen.startActivity(Intent.createChooser(sendIntent, "Email:"));
		} catch (ActivityNotFoundException e) { 
			// Shows a short toast instead of failing when no app can handle the send intent.
			Toast.makeText(
					screen, 
					R.string.error_email_app_not_installed, 
					Toast.LENGTH_SHORT).show(); 
		}
	}
}
