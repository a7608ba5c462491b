package com.lorvarel.easyubnt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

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

	/**
	 * Opens the store page for marketId, records alreadyRated, then closes the dialog.
	 */
	public final void onClick(View view) {
		this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.marketId)));
		app.preferences.putBoolean("alreadyRated", true);
		dialog.dismiss();
	}
}
