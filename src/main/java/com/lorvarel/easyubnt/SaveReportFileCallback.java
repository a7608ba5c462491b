package com.lorvarel.easyubnt;

import com.lorvarel.easyubntlite55.R;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Receives the file name entered in the dialog and writes the report there.
 */
final class SaveReportFileCallback implements StringCallback{

	private String reportContent;
	private ReportExportListener listenerOwner;

	SaveReportFileCallback(ReportExportListener reportExportListener, String report) {
		this.listenerOwner = reportExportListener;
		this.reportContent = report;
	}

	@Override
	public final void accept(String val) {
		try {
			// The name is joined to appDirectory with no separator added here. Both failure types
			// show the same error; other exceptions propagate.
			SiteSurveyScreen.appendToFile(listenerOwner.screen,
					reportContent, StoragePaths.appDirectory(listenerOwner.screen) + val);
			AppUtils.showToast(listenerOwner.screen, R.string.info_profile_saved);
		} catch (FileNotFoundException e) {
			AppUtils.showErrorMessageId(listenerOwner.screen, R.string.error_saving_file);
		} catch (IOException e) {
			AppUtils.showErrorMessageId(listenerOwner.screen, R.string.error_saving_file);
		}
		
	}
	
}
