/*
 * Controls the plaza fragment's autoCheckBox. Checking it requires an available network and, when
 * StateFlags.flagB is set, a network type of 3000. If either check fails, a toast is shown and the
 * box is unchecked. Passing both disables the record button and switches to state 4. Unchecking
 * switches to state 0.
 */
package com.brirebex.musicclient;

import android.widget.CompoundButton;

import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.StateFlags;
import com.brirebex.musicclient.util.ToastUtil;

class PlazaCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final FragmentPlazaNew fragment;

  PlazaCheckedChangeListener(FragmentPlazaNew plaza) {
    fragment = plaza;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      if (!NetworkUtils.isNetworkAvailable(fragment.activity)) {
        ToastUtil.showToast(fragment.activity, R.string.connect_error);
        fragment.autoCheckBox.setChecked(false);
        return;
      }
      if (StateFlags.flagB && NetworkUtils.getNetworkType(fragment.activity) != 3000) {
        ToastUtil.showToast(fragment.activity, R.string.main_checkbox_close);
        fragment.autoCheckBox.setChecked(false);
        return;
      }
      // The record button is made unclickable before the switch to state 4.
      fragment.recordButton.setClickable(false);
      fragment.switchState(4);
    } else {
      fragment.switchState(0);
    }
  }
}
