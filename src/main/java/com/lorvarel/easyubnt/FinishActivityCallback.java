/*
 * Finishes the MainScreen of the given firmware task when run. FirmwareUpgradeTask attaches it to
 * the error dialog for a ConnectionException.
 */
package com.lorvarel.easyubnt;

final class FinishActivityCallback implements DoneCallback
{
    /**
     * Current firmware upgrade task
     */
    private FirmwareUpgradeTask currentTask;

    /**
     * Constructor
     * 
     * @param task
     */
    FinishActivityCallback(FirmwareUpgradeTask task)
    {
        this.currentTask = task;
    }

    @Override
    public void execute()
    {
        this.currentTask.screen.finish();
    }
}
