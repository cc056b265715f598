/*
 * Replaces ActivityMV's list with the results parsed from a JSON object reply, showing the
 * progress dialog while the request runs and a load-fail toast on either failure form. The
 * MvAdapter is created on the first non-empty result and only notified afterwards, since it wraps
 * the same mvList the handler refills.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.adapter.MvAdapter;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class MvObjectResponseHandler extends JsonHttpResponseHandler
{
  final ActivityMV activity;

  MvObjectResponseHandler(ActivityMV activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers,
      String responseString, Throwable throwable)
  {
    ToastUtil.show(this.activity.getApplicationContext(), R.string.loadfail);
  }

  @Override
  public void onFailure(int statusCode, Header[] headers,
      Throwable throwable, JSONObject errorResponse)
  {
    ToastUtil.show(this.activity.getApplicationContext(), R.string.loadfail);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers,
      JSONObject response)
  {
    // Clearing first makes each reply a full replacement rather than an extra page; an empty parse
    // therefore leaves the list empty, and the adapter, if present, is not notified.
    this.activity.mvList.clear();
    this.activity.mvList.addAll(LoginUtils.parseMvResult(response));
    if (this.activity.mvList.size() > 0)
    {
      if (this.activity.adapter == null)
      {
        this.activity.adapter = new MvAdapter(this.activity,
            this.activity.mvList);
        this.activity.listView.setAdapter(this.activity.adapter);
      }
      else
      {
        this.activity.adapter.notifyDataSetChanged();
      }
    }
    else
    {
      ToastUtil.show(this.activity.getApplicationContext(), R.string.noinfo);
    }
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // The dialog is null-checked in both onStart() and onFinish().
    if (this.activity.progressDialog != null)
    {
      this.activity.progressDialog.show();
    }
  }

  @Override
  public void onFinish()
  {
    super.onFinish();
    // onFinish follows both success and failure, so the dialog closes after either.
    if (this.activity.progressDialog != null)
    {
      this.activity.progressDialog.dismiss();
    }
  }
}
