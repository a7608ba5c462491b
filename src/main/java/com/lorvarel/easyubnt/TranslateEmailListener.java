/*
 * Dialog button handler that opens an email chooser with a fixed recipient, subject and template
 * body for offering a translation.
 */
package com.lorvarel.easyubnt;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.lorvarel.easyubntlite55.R;

final class TranslateEmailListener implements android.content.DialogInterface.OnClickListener {

	private SupportScreen screen; 
	
	TranslateEmailListener(SupportScreen screen) {
		this.screen =screen; 

	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("plain/text");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@vendor.example" });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "I want to translate EasyUbnt to more languages"); 
		// The body is a template that the user completes by naming the language.
		String body = "Hello, \nI want to translate EasyUbnt to ... (name of language)....";
		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		try {
			this.screen.startActivity(Intent.createChooser(sendIntent, "Email:"));
		} catch (ActivityNotFoundException e) { 
			// Shows a toast when no app can send email, rather than letting the exception escape
			// the click handler.
			Toast.makeText(screen, R.string.error_email_app_not_installed, 
					Toast.LENGTH_SHORT).show(); 
		}

	}
}
