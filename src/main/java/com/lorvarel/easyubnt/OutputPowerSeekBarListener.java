/*
 * Turns the output-power seek bar position into an absolute power value and shows it in
 * outputPowerText.
 */
package com.lorvarel.easyubnt;

import android.widget.SeekBar;

import com.lorvarel.easyubntlite55.R;

final class OutputPowerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private InstallActivity activity;

    OutputPowerSeekBarListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar counts from 0, so power is minOutputPower plus progress: minimum 5 and progress
        // 10 give 15. This also runs for programmatic changes, because fromUser is ignored.
        InstallActivity.outputPower = Integer.valueOf(InstallActivity.minOutputPower.intValue() + progress);
        this.activity.setViewText(R.id.outputPowerText, String.valueOf(InstallActivity.outputPower));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
