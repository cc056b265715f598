/*
 * Text response handler for the feedback request. It shows the loading dialog when the request
 * starts and dismisses it when the request finishes, then reports the outcome with a toast. Only a
 * reply that LoginUtils accepts as success plays the slide-out animation.
 */
package com.brirebex.musicclient;

import org.apache.http.Header;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;

class FeedbackResponseHandler extends TextHttpResponseHandler {

  final ActivityErrorInfo activity;

  FeedbackResponseHandler(ActivityErrorInfo activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString) {
    // A 2xx reply can still fail here if its body does not pass the success check.
    if (LoginUtils.isSuccess(responseString)) {
      ToastUtil.showToast(activity.getApplicationContext(), R.string.more_feedback_success);
      activity.viewLayout.startAnimation(activity.slideOutAnimation);
    } else {
      ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    ToastUtil.showToast(activity.getApplicationContext(), R.string.dofail);
  }

  @Override
  public void onStart() {
    super.onStart();
    // The null check lets the request run even when no dialog exists.
    if (activity.loadingDialog != null) {
      activity.loadingDialog.show();
    }
  }

  @Override
  public void onFinish() {
    super.onFinish();
    if (activity.loadingDialog != null) {
      activity.loadingDialog.dismiss();
    }
  }
}
