/*
 * Completion callback that closes the activity held by the given SurveyTask when executed.
 */
package com.lorvarel.easyubnt;

final class FinishActivityAction implements
		DoneCallback {

	private SurveyTask task;

	FinishActivityAction(SurveyTask surveyTask) {
		this.task = surveyTask;
	}

	@Override
	public final void execute() {
		task.activity.finish();
	}

}
