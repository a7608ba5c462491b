package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.SimpleAdapter;

import com.lorvarel.easyubntlite55.R;

import java.util.Map;

/**
 * Class that is responsible for logic that happens when some suggestion is selected in AutoCompleteView.
 *
 */
final class SuggestionClickListener implements AdapterView.OnItemClickListener
{

    /**
     * Connect new device screen
     */
    @SuppressWarnings("hiding")
    private ConnectNewDeviceScreen screen;
    
    /**
     * AutoComplete text view
     */
    private AutoCompleteTextView addressField;

    /**
     * Constructor
     * 
     * @param screen
     * @param addressField 
     */
    SuggestionClickListener(ConnectNewDeviceScreen screen, AutoCompleteTextView addressField)
    {
        this.screen = screen;
        this.addressField = addressField;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     *      android.view.View, int, long)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
    {
        Map item = (Map) parent.getItemAtPosition(position);
        // Items are maps from the SimpleAdapter, and only the "ip" entry is used.
        String ip = (String)item.get("ip");
        // set the text while the adapter is detached
        SimpleAdapter adapter = (SimpleAdapter) this.addressField.getAdapter();
        // While the adapter is detached, setText does not filter and reopen the suggestion list.
        // The same adapter is attached again right after.
        this.addressField.setAdapter(null);
        this.addressField.setText(ip);
        this.addressField.setAdapter(adapter);
        
        EditText usernameField = (EditText) this.screen.findViewById(R.id.txtUsername);
        // Once an address is picked, focus moves to the username field.
        usernameField.requestFocus();
    }
}
