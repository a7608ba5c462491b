/*
 * Confirmation callback whose execute does nothing; the constructor ignores its argument.
 */
package com.lorvarel.easyubnt;

final class EmptyConfirmListener implements DoneCallback {
	EmptyConfirmListener(RebootTask rebootTask) {

	}

	@Override
	public final void execute() {

	}
}
