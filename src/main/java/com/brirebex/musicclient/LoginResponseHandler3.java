/*
 * Handles the text reply of a request from ActivityLoginInfo: the progress dialog is closed on
 * either outcome, and the raw reply is logged after a toast is shown.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.TextHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;

class LoginResponseHandler3 extends TextHttpResponseHandler
{
  final ActivityLoginInfo activity;

  LoginResponseHandler3(ActivityLoginInfo activity)
  {
    this.activity = activity;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString)
  {
	  activity.progressDialog.dismiss();
    // Only a reply that LoginUtils.isSuccess accepts closes the activity with a success toast; an
    // HTTP success with any other body keeps the screen open and shows the fail toast.
    if (LoginUtils.isSuccess(responseString))
    {
      activity.finish();
      ToastUtil.show(this.activity.getApplicationContext(), R.string.dosuccess);
    }
    else
    {
      ToastUtil.show(this.activity.getApplicationContext(), R.string.dofail);
    }
    LogUtil.error("onSuccess responseString1111", responseString);
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString,
      Throwable throwable)
  {
    ToastUtil.show(this.activity.getApplicationContext(), R.string.dofail);
    activity.progressDialog.dismiss();
    throwable.printStackTrace();
    LogUtil.error("onFailure   responseString1111", "onFailure:" + responseString);
  }

  @Override
  public void onStart()
  {
    super.onStart();
  }
}
