/*
 * Keeps the survey list filtered while the user types. After every edit, the full search text is
 * passed to the owner's adapter filter. The other two watcher hooks do nothing.
 */
package com.lorvarel.easyubnt;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {

	private SiteSurveyScreen owner;

	SearchTextWatcher(SiteSurveyScreen screen) {
		this.owner = screen;
	}

	@Override
	public final void afterTextChanged(Editable text) {
		// Runs after each change, so the filter always sees the whole current text, including an
		// empty string once the field is cleared.
		owner.adapter.setFilter(text.toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
		
	}

}
