/*
 * Shows a help page of six collapsible sections, each opened by its own button. onCreate pairs
 * buttonIds[i] with layoutIds[i] in the helpButtons and helpLayouts arrays, so one index links a
 * button to its section. onClick uses that index to toggle a section and swap its button arrow
 * between help_down and help_up. Opening a section closes any other open one. With ringtones
 * disabled the fifth and sixth buttons are hidden. The return button finishes the activity, and
 * each pause and resume is reported to MobclickAgent.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.util.DrawableLoader;
import com.brirebex.musicclient.util.MusicUtils;

public class HelpActivity extends Activity implements View.OnClickListener {
    /**
     * Parallel to layoutIds. Both arrays must keep the same length and order, because index i of
     * one belongs to index i of the other, and onCreate sizes both view arrays from buttonIds.
     */
    private int[] buttonIds = {R.id.help_btn1, R.id.help_btn2, R.id.help_btn3, R.id.help_btn4, R.id.help_btn5, R.id.help_btn6};
    private int[] layoutIds = {R.id.help_lin1, R.id.help_lin2, R.id.help_lin3, R.id.help_lin4, R.id.help_lin5, R.id.help_lin6};

    private Button helpButtons[];
    private LinearLayout helpLayouts[];

    @Override
    public void onClick(View v) {
        // Example: tapping help_btn3 gives i = 2. If help_lin3 is hidden, every visible section is
        // closed and its arrow reset, then help_lin3 opens with help_up. If help_lin3 was already
        // visible, only it closes.
        for (int i = 0; i < buttonIds.length; i++) {
            if (v.getId() == buttonIds[i]) {
                if (helpLayouts[i].getVisibility() != View.VISIBLE) {
                    Button temp = helpButtons[i];
                    for (int j = 0; j < helpLayouts.length; j++) {
                        if (helpLayouts[j].getVisibility() == View.VISIBLE) {
                            helpLayouts[j]
                                    .setVisibility(View.GONE);
                            helpButtons[j]
                                    .setBackgroundDrawable(MusicUtils.loadDrawable(
                                            R.drawable.help_down, this));
                        }
                    }
                    // The up arrow comes from DrawableLoader, while every down arrow in this class
                    // comes from MusicUtils.loadDrawable.
                    temp.setBackgroundDrawable(DrawableLoader.getInstance()
                            .loadDrawable(
                                    R.drawable.help_up, this));
                    helpLayouts[i].setVisibility(View.VISIBLE);
                } else {
                    helpLayouts[i].setVisibility(View.GONE);
                    helpButtons[i]
                            .setBackgroundDrawable(MusicUtils.loadDrawable(
                                    R.drawable.help_down, this));
                }
            }
        }
        // Checked after the loop, so a help_return tap passes through the loop without matching
        // any section button.
        if (v.getId() == R.id.help_return) {
            HelpActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);
        helpButtons = new Button[buttonIds.length];
        helpLayouts = new LinearLayout[buttonIds.length];
        for (int i=0;i<buttonIds.length;i++) {
            helpButtons[i] = (Button) findViewById(buttonIds[i]);
            helpButtons[i]
                    .setBackgroundDrawable(MusicUtils.loadDrawable(
                            R.drawable.help_down, this));
            helpButtons[i].setOnClickListener(this);
            helpLayouts[i] = (LinearLayout) findViewById(layoutIds[i]);
        }
        // Hides indices 4 and 5, the fifth and sixth buttons. This relies on the arrays holding at
        // least six entries.
        if (!AppConfig.ringtoneEnabled) {
            helpButtons[4].setVisibility(View.GONE);
            helpButtons[5].setVisibility(View.GONE);
        }

        findViewById(R.id.help_return).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
