/*
 * Uses the base default delay, 5000 ms plus nextInt(55000), so 5 to just under 60 seconds.
 */
package com.lorvarel.easyubnt;

import android.content.Context;

/**
 * Started when SpeedTestTask's signature check fails: a RandomDelayFinisher for its screen.
 */
final class SignatureMismatchTask extends RandomDelayFinisher {
	SignatureMismatchTask(Context context) {
		super(context);
	}
}
