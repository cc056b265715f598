/*
 * Listens to the confirm button of the no-update dialog. The click does no work of its own, and
 * the AlertDialog closes itself once the button is pressed.
 */
package com.brirebex.musicclient;

import android.content.DialogInterface;

class VersionOkListener implements DialogInterface.OnClickListener {
    final SettingVersionCheckHandler handler;


    VersionOkListener(SettingVersionCheckHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
