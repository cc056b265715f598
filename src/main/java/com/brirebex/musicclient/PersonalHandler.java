/*
 * Reacts to every message the same way, ignoring what and its contents, by calling the personal
 * fragment's refreshUserInfo.
 */
package com.brirebex.musicclient;

import android.os.Handler;
import android.os.Message;

class PersonalHandler extends Handler {
    final FragmentPersonal fragment;

    PersonalHandler(FragmentPersonal fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.fragment.refreshUserInfo();
    }

}
