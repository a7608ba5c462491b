/*
 * Handles the confirm click of the add-row dialog: reads the key and value fields from the dialog
 * view and adds them to the screen's adapter.
 */
package com.lorvarel.easyubnt;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lorvarel.easyubntlite55.R;

final class ConfigAddClickListener implements DialogInterface.OnClickListener
{

    private ConfigurationUploadScreen screen;
    private View                      view;

    ConfigAddClickListener(ConfigurationUploadScreen $screen, View $view)
    {
        this.screen = $screen;
        this.view = $view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        EditText key = (EditText) this.view.findViewById(R.id.configAddKeyValue);
        EditText value = (EditText) this.view.findViewById(R.id.configAddValueValue);

        // Empty fields give empty strings, not null, so such a row gets the ok icon and sorts with
        // the non-null values.
        this.screen.adapter.addRow(key.getText().toString(), value.getText().toString());
    }
}
