/*
 * Takes the text entered in the activation-code dialog and starts a LicenseActivationTask for the
 * SupportScreen.
 */
package com.lorvarel.easyubnt;

final class ActivationCodeListener implements StringCallback {

	private SupportScreen w;

	ActivationCodeListener(SupportScreen w) {
		super();
		this.w = w;
	}

	@Override
	public final void accept(String s) 
	{
    	LicenseActivationTask task = new LicenseActivationTask();
    	task.activity = w;
    	// Empty input leaves activationCode at its default.
    	if (s.length() > 0) task.activationCode = s;
    	task.execute(w);
	}

}
