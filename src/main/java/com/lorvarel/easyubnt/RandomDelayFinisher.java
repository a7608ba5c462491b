/*
 * Sleeps on the calling thread, then posts finish to the activity's UI thread; subclasses only
 * choose the delay bounds.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;
import android.content.Context;

import java.util.Random;

/**
 * Run on its own thread after a failed signature check: waits a random delay, then finishes the
 * screen it was given (when that context is an activity).
 */
class RandomDelayFinisher implements Runnable {
	private Context context;
	private int minDelay;
	private int range;

	RandomDelayFinisher(Context context) {
		// Default wait: 5000 ms plus nextInt(55000), so 5000 to 59999 ms.
		this(context, 5000, 55000);
	}

	RandomDelayFinisher(Context context, int minDelay, int range) {
		this.context = context;
		this.minDelay = minDelay;
		this.range = range;
	}

	@Override
	public final void run() {
		try {
			// range must be positive or nextInt throws IllegalArgumentException.
			Thread.sleep(minDelay + new Random().nextInt(range));
		} catch (InterruptedException e) {
			// An interrupt ends the run without finishing the screen.
			return;
		}
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}
	}
}
