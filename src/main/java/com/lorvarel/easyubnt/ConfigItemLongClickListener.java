/*
 * Long-pressing a configuration row asks for confirmation; on confirm, a ConfigDeleteConfirm
 * removes the row at that position through this listener's screen field.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

/**
 * Item long click listener
 * 
 */
final class ConfigItemLongClickListener implements AdapterView.OnItemLongClickListener
{

    /**
     * Parent screen
     */
    final ConfigurationUploadScreen screen;

    /**
     * Constructor
     * 
     * @param $screen
     */
    ConfigItemLongClickListener(ConfigurationUploadScreen $screen)
    {
        this.screen = $screen;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only the position captured now is passed on, so the confirmed delete removes whatever
        // row holds that position at confirm time.
        AppUtils.showConfirmDialog(this.screen, R.string.dialog_delete_item, new ConfigDeleteConfirm(this, position), null);
        // Returning true consumes the long press, so no ordinary item click follows.
        return true;
    }
}
