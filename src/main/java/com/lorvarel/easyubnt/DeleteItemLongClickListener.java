/*
 * Long-pressing a list item opens a confirmation dialog; confirming runs a DeleteEntryCallback
 * bound to that item's position, which removes the item from the screen.
 */
package com.lorvarel.easyubnt;

import android.view.View;
import android.widget.AdapterView;

import com.lorvarel.easyubntlite55.R;

final class DeleteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final EncryptionKeysScreen screen;

    DeleteItemLongClickListener(EncryptionKeysScreen screen) {
        this.screen = screen;
    }

    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        AppUtils.showConfirmDialog(this.screen, R.string.dialog_delete_item, new DeleteEntryCallback(this, position), null);
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }
}
