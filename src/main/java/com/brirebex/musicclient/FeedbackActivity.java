/*
 * Collects a feedback message and optional phone text and sends them, with device details, as
 * query parameters of one URL through FeedbackUploader. onCreate inflates the form, focuses the
 * message field and schedules a FocusTask on a Timer 500 ms later. onClick either closes the
 * screen or builds the URL and sends it. The submit button is made unclickable before a send and
 * clickable again after a failure and on every onResume. Each pause and resume is reported to
 * MobclickAgent.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.net.UploadException;
import com.brirebex.musicclient.net.http.FeedbackUploader;
import com.brirebex.musicclient.util.DeviceInfo;
import com.brirebex.musicclient.util.MusicUtils;

import java.util.Timer;

public class FeedbackActivity extends Activity implements View.OnClickListener {
    EditText ideaEdit;
    private Button submitButton;
    private EditText phoneEdit;
    private String ideaText;
    private String phoneText;

    /**
     * Supplies the uuid used twice: as the uuid parameter and as the input to MusicUtils.getXcode.
     */
    private DeviceInfo deviceHelper;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);
        context = this;

        ideaEdit = (EditText) findViewById(R.id.edit_idea);
        phoneEdit = (EditText) findViewById(R.id.edit_idea_phone);
        deviceHelper = new DeviceInfo(context);

        findViewById(R.id.feedback_return).setOnClickListener(this);
        /* 提交按钮 */
        submitButton = (Button) findViewById(R.id.idea_sure);
        submitButton.setOnClickListener(this);
        ideaEdit.setFocusable(true);
        ideaEdit.setFocusableInTouchMode(true);
        ideaEdit.requestFocus();
        // The Timer runs FocusTask on its own background thread half a second after creation, not
        // on the UI thread.
        Timer timer = new Timer();
        timer.schedule(new FocusTask(this), 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_return:/* 返回按钮 */
                FeedbackActivity.this.finish();
                break;
            case R.id.idea_sure:/* 发送反馈意见 */
                // An empty message sends nothing and shows the ideaedit prompt. Only this field is
                // required; the phone may be empty. A message made only of spaces counts as
                // non-empty.
                if (!TextUtils.isEmpty(ideaEdit.getText().toString())) {
                    // Stops a second tap from starting another send while this one runs.
                    submitButton.setClickable(false);
                    ideaText = ideaEdit.getText().toString();
                    phoneText = phoneEdit.getText().toString();
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("http://feedback.example/statistic/feedback.php?uuid=");
                    buffer.append(deviceHelper.getUuid());
                    buffer.append("&versionId=").append(BelletoApp.getInstance().getVersionName());
                    // Spaces and line breaks become commas before the text is encoded into the
                    // query string. For example "good app\nthanks" becomes "good,app,thanks".
                    // The phone text is encoded as typed.
                    ideaText = ideaText.replaceAll(" ", ",");
                    ideaText = ideaText.replaceAll("\n", ",");
                    ideaText = ideaText.replaceAll("\r", ",");
                    buffer.append("&feedbackInfo=").append(Uri.encode(ideaText));
                    buffer.append("&phone=").append(Uri.encode(phoneText));
                    // The model name is not URI-encoded; only its spaces become underscores, so a
                    // model "ABC 12" is sent as "ABC_12".
                    buffer.append("&phone_type=").append(Build.MODEL.replaceAll(" ", "_"));
                    buffer.append("&xcode=").append(MusicUtils.getXcode(deviceHelper.getUuid()));

                    try {
                        // This send runs on the click thread. On an UploadException the screen
                        // stays open with the text kept and the button enabled again.
                        FeedbackUploader.send(buffer.toString());
                    } catch (UploadException e) {
                        e.printStackTrace();
                        submitButton.setClickable(true);
                        Toast.makeText(context, getResources().getString(R.string.more_feedback_fail), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    // On success the form closes and the idea_result toast is shown. finish() only
                    // schedules the close, so the toast still appears.
                    FeedbackActivity.this.finish();
                    Toast.makeText(context,
                            getResources().getString(R.string.idea_result), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.ideaedit),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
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
        // Re-enables submit whenever the screen returns, so a button left disabled by an earlier
        // tap can be used again.
        submitButton.setClickable(true);
    }
}
