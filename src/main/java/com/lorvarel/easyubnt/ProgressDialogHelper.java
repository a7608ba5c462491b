/*
 * Wraps a progress dialog in the progress_dialog style that shows a message label. Every
 * constructor builds the dialog at once. The constructors that take an AsyncTask also pass this
 * helper and the task to a CancelTaskListener, which is set as the dialog's cancel listener. show
 * returns the helper, so creation and display can be chained as new
 * ProgressDialogHelper(...).show().
 */
package com.lorvarel.easyubnt;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.lorvarel.easyubntlite55.R;

public final class ProgressDialogHelper {
	
	private Dialog dialog;
	Context context;
	private TextView messageView;

	public ProgressDialogHelper(Context activity, String message) {
		buildDialog(activity, message);
	}

	private void buildDialog(Context activity, String message) {
		// Stored before the Dialog is created, because the Dialog is built from this field.
		this.context = activity;
		dialog = new Dialog(context, R.style.progress_dialog);
		
		dialog.setContentView(R.layout.progress_dialog);
		dialog.findViewById(R.id.progBar);
		messageView = (TextView)dialog.findViewById(R.id.lblMessage);
		messageView.setText(message);
	}
	
	public ProgressDialogHelper(Context activity, String message, AsyncTask task) {
		buildDialogWithTask(activity, message, task);
		
	}
	
	public ProgressDialogHelper(
			Context activity, int messageId, AsyncTask task) {
		// The string resource is resolved through the given context before the dialog is built.
		buildDialogWithTask(activity, activity.getString(messageId), task);
		
	}
	private void buildDialogWithTask(Context activity, String message, AsyncTask task) {
		buildDialog(activity, message);
		
		CancelTaskListener cancelListener = new CancelTaskListener(this, task);
		// Only the dialog's cancel event is routed to the listener; dismiss does not trigger it.
		dialog.setOnCancelListener(cancelListener);
		
	}

	public final ProgressDialogHelper show() {
	
			dialog.show();
		
		return this;
	}
	
	public final void setMessage(String message) {
		messageView.setText(message);
	}

	public final void dismiss() {
		// Skipped when the dialog is not showing, so repeated calls are harmless; any exception
		// from dismiss is ignored.
		if(dialog.isShowing()){
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

}
