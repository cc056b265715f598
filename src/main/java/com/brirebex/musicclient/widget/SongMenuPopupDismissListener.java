/*
 * Forwards the popup window's dismissal to the dialog's DismissCallback, when one is set, so the
 * owner learns that the window has closed.
 */
package com.brirebex.musicclient.widget;

import android.widget.PopupWindow;

class SongMenuPopupDismissListener implements PopupWindow.OnDismissListener {

    final AddToPlaylistDialog popup;

    SongMenuPopupDismissListener(AddToPlaylistDialog dialog) {
        popup = dialog;
    }

    @Override
    public void onDismiss() {
        if (popup.callback != null) {
            popup.callback.onDismiss();
        }
    }

}
