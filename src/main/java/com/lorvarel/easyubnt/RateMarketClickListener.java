/*
 * Opens the app store page for the given package id, then marks the app as rated and closes the
 * dialog.
 */
package com.lorvarel.easyubnt;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

final class RateMarketClickListener implements View.OnClickListener {
	private EasyUbnt app;
	private Context context;
	private String marketId;
	private Dialog dialog;

	RateMarketClickListener(EasyUbnt app, Context context, String marketId, Dialog dialog) {
		this.app = app;
		this.context = context;
		this.marketId = marketId;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		try {
			// The market scheme needs a store app to resolve it; without one, startActivity throws
			// ActivityNotFoundException, which is caught below and shown as a short toast.
			this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.marketId)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this.context, "No app store is installed", Toast.LENGTH_SHORT).show();
		}
		// Runs even when no store was found, so the flag is set and the dialog closes whether or
		// not the page opened.
		app.preferences.putBoolean("alreadyRated", true);
		dialog.dismiss();
	}
}
