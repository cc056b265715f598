/*
 * Handles the popup's edit entry by opening an editor chosen from the post type: type 1 opens
 * ActivityTextHelp with the post's text, types 2 and 3 open ActivitySendHelp with the post itself,
 * each after an analytics event.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.ActivitySendHelp;
import com.brirebex.musicclient.ActivityTextHelp;

// 点击编辑按钮
class HelpEditClickListener implements View.OnClickListener {
    final UserHelpAdapter adapter;

    HelpEditClickListener(UserHelpAdapter userHelpAdapter, int position) {
        this.adapter = userHelpAdapter;
        this.position = position;
    }

    private final int position;

    @Override
    public void onClick(View v) {
        switch (adapter.helpList.get(position).getType()) {
        case 1:
            MobclickAgent.onEvent(adapter.context, "myhelp_edit_text");
            ActivityTextHelp.start(adapter.context, adapter.helpList.get(position).getText());
            break;
        case 2:
        case 3:
            MobclickAgent.onEvent(adapter.context, "myhelp_edit_record");
            ActivitySendHelp.start(adapter.context, true, adapter.helpList.get(position), 0L);
            break;
        // Other types open nothing, but the popup is still dismissed below.
        default:
            break;
        }

        adapter.popup.dismiss();
    }

}
