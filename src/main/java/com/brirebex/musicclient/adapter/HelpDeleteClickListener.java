/*
 * Handles the popup's delete entry: records an analytics event, starts closeHelp for the position
 * the shared popup was last opened for, then dismisses the popup while the request runs.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

//点击删除按钮
class HelpDeleteClickListener implements View.OnClickListener {
    final UserHelpAdapter adapter;
    HelpDeleteClickListener(UserHelpAdapter userHelpAdapter, int position) {
        this.adapter = userHelpAdapter;
        this.position = position;
    }

    private final int position;
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(adapter.context, "myhelp_del");
        adapter.closeHelp(position);
        adapter.popup.dismiss();

    }

}
