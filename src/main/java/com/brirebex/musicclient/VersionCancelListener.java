/*
 * Listens to the cancel button of the update dialog. The click does no work of its own, and the
 * AlertDialog closes itself once the button is pressed.
 */
package com.brirebex.musicclient;

import android.content.DialogInterface;

class VersionCancelListener implements DialogInterface.OnClickListener {
    final SettingVersionCheckHandler handler;


    VersionCancelListener(SettingVersionCheckHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
