/*
 * Marks alreadyRated as true in the app preferences, then closes the rating dialog.
 */
package com.lorvarel.easyubnt;

import android.app.Dialog;
import android.view.View;

final class RateDismissClickListener implements View.OnClickListener {
	private EasyUbnt app;
	private Dialog dialog;

	RateDismissClickListener(EasyUbnt app, Dialog dialog) {
		this.app = app;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		app.preferences.putBoolean("alreadyRated", true);
		dialog.dismiss();
	}
}
