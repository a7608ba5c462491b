/*
 * Exception whose message is stored here rather than passed to super, so getMessage is overridden
 * to return it; showError displays it with a StoredDeviceOpener callback and does nothing on a
 * null activity.
 */
package com.lorvarel.easyubnt;

import android.app.Activity;

public final class ScreenException extends Exception {
    private String message;

    public ScreenException(String message) {
        super();
        this.message = message;
    }

    public final void showError(Activity activity) {
        if (activity != null) {
            AppUtils.showErrorDialog(activity, this.message, new StoredDeviceOpener(this, activity));
        }
    }
    
    @Override
    public final String getMessage() {
        return this.message;
    }
}
