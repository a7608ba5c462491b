/*
 * Closes the dialog it was built with whenever the view it is bound to is clicked.
 */
package com.lorvarel.easyubnt;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	private Dialog dialog;

	DismissClickListener(EasyUbnt app, Dialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
