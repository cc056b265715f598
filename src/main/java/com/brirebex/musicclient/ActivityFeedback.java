/*
 * Sends free-text feedback, an optional contact and device details to the server. A submit checks
 * connectivity first, then checks for non-empty content, then shows a non-cancelable progress
 * dialog and posts, with FeedbackSubmitHandler receiving the reply.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.DeviceUtils;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

public class ActivityFeedback extends ActivityBase implements View.OnClickListener {
    private EditText contentInput;
    private EditText contactInput;
    Context context;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.more_feedback);
        showBackButton();

        this.contentInput = (EditText) findViewById(R.id.content);
        this.contactInput = (EditText) findViewById(R.id.contact);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitFeedback();
                break;
        }
    }

    /**
     * Without a network connection it only shows an error toast, and empty or whitespace-only
     * content only shows a hint. Neither case shows the dialog or makes a request.
     */
    private void submitFeedback() {
        if (!NetworkUtils.isConnected(this.context)) {
            Toast.makeText(this.context, R.string.connect_error,
                    Toast.LENGTH_SHORT).show();
        } else {
            String content = contentInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(
                        getApplicationContext(),
                        R.string.more_feedback_invalid_content);
            } else {
                // The dialog is created on the first submit and reused on later ones.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this.context);
                    progressDialog
                            .setMessage(ToastUtil
                                    .getString(getApplicationContext(),
                                            R.string.loading_feedback));
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();

                // Each run of whitespace becomes one comma, so "great app\n thanks" becomes
                // "great,app,thanks". The content was trimmed first, so it gets no leading or
                // trailing commas; the contact is not trimmed, so its outer spaces become commas.
                content = content.replaceAll("\\s+|\r|\n", ",");
                String version = "";
                // If the package lookup fails, the version is sent as an empty string.
                try {
                    version = getPackageManager().getPackageInfo(
                            getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String uuid = DeviceUtils.getUuid(this.context);
                String contact = contactInput.getText().toString()
                        .replaceAll("\\s+|\r|\n", ",");

                RequestParams paramsUrl = new RequestParams();
                paramsUrl.add("uuid", uuid);
                paramsUrl.add("uid", UserSession.uid);
                // Spaces in the device model become underscores, so "Model X 2" is sent as
                // "Model_X_2".
                paramsUrl.put("phonetype", Build.MODEL.replaceAll(" ", "_"));

                paramsUrl.put("version", version);
                paramsUrl.put("isp", "");
                paramsUrl.put("connect", contact);
                RequestParams paramsNew = new RequestParams();
                paramsNew.add("contents", content);

                HttpHelper.post("http://api.example/apptest/v2.php/feedback/entire", paramsUrl,
                        paramsNew, new FeedbackSubmitHandler(this));
            }
        }
    }
}
