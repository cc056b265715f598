/*
 * Reacts to the auto checkbox being toggled. Turning it on either dispatches state 4 or is refused
 * with a toast and the fragment's box unchecked again. Turning it off dispatches state 0.
 */
package com.brirebex.musicclient;

import android.widget.CompoundButton;

import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.StateFlags;
import com.brirebex.musicclient.util.ToastUtil;

class NetworkSwitchListener
        implements CompoundButton.OnCheckedChangeListener
    {

        final FragmentPlazaMV fragment;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if(isChecked)
            {
                // With no connection, the request is refused before the wifi rule is checked.
                if(!NetworkUtils.isConnected(fragment.activity))
                {
                    ToastUtil.show(fragment.activity, com.brirebex.musicclient.R.string.connect_error);
                    fragment.autoCheckBox.setChecked(false);
                } else
                if(StateFlags.wifiSearchEnabled && NetworkUtils.getNetworkType(fragment.activity) != 3000)
                {
                    ToastUtil.show(fragment.activity, com.brirebex.musicclient.R.string.main_checkbox_close);
                    fragment.autoCheckBox.setChecked(false);
                } else
                {
                    // The record button is disabled before the state change.
                    // ClickableAnimationListener is one place that makes it clickable again.
                    fragment.recordButton.setClickable(false);
                    fragment.dispatchState(4);
                }
            } else
            {
                fragment.dispatchState(0);
            }
        }

        NetworkSwitchListener(FragmentPlazaMV fragment)
        {
            this.fragment=fragment;
        }
    }
