/*
 * Receives the file name entered in the export dialog. It writes the report text it was given at
 * construction to that name under the app directory. A toast reports success, and an error message
 * reports failure.
 */
package com.lorvarel.easyubnt;

import com.lorvarel.easyubntlite55.R;

import java.io.FileNotFoundException;
import java.io.IOException;

final class SaveReportFileCallback implements StringCallback{

	private String reportContent;
	private ReportExportListener exportListener;

	SaveReportFileCallback(ReportExportListener reportExportListener, String report) {
		this.exportListener = reportExportListener;
		this.reportContent = report;
	}

	@Override
	public final void accept(String fileName) {
		try {
			// The path is the app directory string followed directly by the entered name, with
			// nothing placed between them.
			SiteSurveyScreen.appendToFile(exportListener.screen,
					reportContent, StoragePaths.appDirectory(exportListener.screen) + fileName);
			AppUtils.showToast(exportListener.screen, R.string.info_profile_saved);
		} catch (FileNotFoundException e) {
			// Both failure kinds show the same error message, and neither is thrown on to the
			// caller.
			AppUtils.showErrorMessageId(exportListener.screen, R.string.error_saving_file);
		} catch (IOException e) {
			AppUtils.showErrorMessageId(exportListener.screen, R.string.error_saving_file);
		}
		
	}
	
}
