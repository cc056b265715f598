/*
 * Closes the dialog's popup window, then calls the dialog's dismiss callback when one is set; the
 * clicked view is ignored.
 */
package com.brirebex.musicclient.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AddToPlaylistDialog dialog;
    DismissClickListener(AddToPlaylistDialog dialog) {
       this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.popupWindow.dismiss();
        if (dialog.callback != null) {
            dialog.callback.onDismiss();
        }
    }
}
