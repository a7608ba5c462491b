/*
 * Fixes the bounds: 10000 ms plus nextInt(20000), so the wait ranges from 10000 to 29999 ms.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;

/**
 * A RandomDelayFinisher with a medium delay (10 to 30 seconds).
 */
final class MediumRandomDelayFinisher extends RandomDelayFinisher {
	MediumRandomDelayFinisher(Activity activity) {
		super(activity, 10000, 20000);
	}
}
