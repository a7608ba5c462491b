/*
 * Reads task.screen when executed, not when built, so it acts on whatever screen the task holds
 * then; stop runs before finish.
 */
package com.lorvarel.easyubnt;

/**
 * Stops and finishes the task's speed screen; task.screen is set only in speed mode.
 */
final class SpeedScreenCloseCallback implements DoneCallback {
    private SpeedTestTask task;

    SpeedScreenCloseCallback(SpeedTestTask task) {
    	super();
    	this.task = task;
    }

    @Override
    public final void execute() {
        SpeedScreen screen = this.task.screen;
        screen.stop();
        screen.finish();
    }
}
