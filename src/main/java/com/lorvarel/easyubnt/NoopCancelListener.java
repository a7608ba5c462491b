/*
 * Dialog cancel listener whose callback does nothing; the screen passed to its constructor is not
 * kept.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;

final class NoopCancelListener implements DialogInterface.OnCancelListener {

	NoopCancelListener(SiteSurveyScreen siteSurveyScreen) {
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}

}
