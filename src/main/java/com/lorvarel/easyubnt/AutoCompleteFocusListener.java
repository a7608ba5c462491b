package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * Class that shows suggestion list when user has focus on the
 * AutoCompleteTextView
 */
final class AutoCompleteFocusListener implements View.OnFocusChangeListener
{

    /**
     * Current AutoComplete view
     */
    private AutoCompleteTextView control;

    /**
     * Constructor
     * 
     * @param $control
     */
    AutoCompleteFocusListener(ConnectNewDeviceScreen screen, AutoCompleteTextView $control)
    {
        this.control = $control;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
     *      boolean)
     */
    @Override
    public void onFocusChange(View view, boolean focus)
    {
        // Showing the drop-down on focus lists the suggestions before anything is typed. Losing
        // focus does nothing here.
        if (focus) {
            this.control.showDropDown();
        }
    }
}
