/*
 * Handles the exit confirmation on the settings screen. Confirm logs the user out, clears stored
 * user state, opens the login screen, closes the dialog and records a more_exit analytics event;
 * cancel only closes the dialog.
 */
package com.brirebex.musicclient;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.DialogActionListener;

class ExitAppListener
implements DialogActionListener
{
    final ActivitySetting setting;

    ExitAppListener(ActivitySetting activity)
    {
        this.setting = activity;
    }

    public void onCancel()
    {
        this.setting.confirmDialog.dismiss();
    }

    public void onConfirm()
    {
        LoginManager.logout(this.setting);
        ToastUtil.clearUserState(this.setting);
        ActivityLogin.start(this.setting);
        this.setting.confirmDialog.dismiss();
        MobclickAgent.onEvent(this.setting, "more_exit");
    }
}
