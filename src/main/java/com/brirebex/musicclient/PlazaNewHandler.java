/*
 * Handles messages for FragmentPlazaNew. A message whose what is 0 switches the fragment to state
 * 0. Any other value is treated as a time, formatted by TimeUtils and shown in autoText, but only
 * while AppState.autoRunning is set; otherwise it is dropped.
 */
package com.brirebex.musicclient;

import android.os.Handler;
import android.os.Message;

import com.brirebex.musicclient.util.AppState;
import com.brirebex.musicclient.util.TimeUtils;

 class PlazaNewHandler extends Handler {

   final FragmentPlazaNew fragment;

         PlazaNewHandler(FragmentPlazaNew fragment)
        {
             this.fragment=fragment;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            int what=msg.what;

            if(what==0)
                fragment.switchState(0);
            else
            if(AppState.autoRunning)
            {
                String autoStatus=TimeUtils.formatTime(what);
                fragment.autoText.setText(autoStatus);
            }
        }
    }
