/*
 * Not an assertion test but a runner: it starts the app the way a launcher would and prints what a
 * user sees. It asks the package manager for the launch intent and builds that activity class
 * through Robolectric. Idling the main looper runs posted work, so a startup dialog can appear. If
 * one shows, its message is printed and its negative button pressed before the screen's texts are
 * walked.
 */
package com.lorvarel.easyubnt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here: launches the manifest's launcher activity,
 * prints the dialog it shows, continues, and prints the start screen's texts.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Depth-first walk. Only a TextView's own visibility decides whether it prints, and buttons
	 * print too because they are TextViews. A group's own visibility is not checked before its
	 * children are visited.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
