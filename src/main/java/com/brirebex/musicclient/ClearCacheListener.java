/*
 * Answers the clear-cache confirmation dialog. Cancel just closes the dialog, while confirm calls
 * clearCache on the settings screen, closes the dialog and records a more_clearcache analytics
 * event.
 */
package com.brirebex.musicclient;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.widget.DialogActionListener;

class ClearCacheListener
implements DialogActionListener
{
    final ActivitySetting setting;

    ClearCacheListener(ActivitySetting activity)
    {
        this.setting = activity;
    }

    public void onCancel()
    {
        this.setting.confirmDialog.dismiss();
    }

    public void onConfirm()
    {
        this.setting.clearCache();
        this.setting.confirmDialog.dismiss();
        MobclickAgent.onEvent(this.setting, "more_clearcache");
    }
}
