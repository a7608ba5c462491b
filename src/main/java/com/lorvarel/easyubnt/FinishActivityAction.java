package com.lorvarel.easyubnt;

/**
 * Passed to the error dialog; finishes the task's activity.
 */
final class FinishActivityAction implements
		DoneCallback {

	private SurveyTask taskRefs;

	FinishActivityAction(SurveyTask surveyTask) {
		this.taskRefs = surveyTask;
	}

	@Override
	public final void execute() {
		taskRefs.activity.finish();
	}

}
