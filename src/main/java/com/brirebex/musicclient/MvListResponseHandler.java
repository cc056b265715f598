/*
 * Feeds a JSON array reply into ActivityMV's list, creating the MvAdapter on the first non-empty
 * result and afterwards only notifying it, so later pages reuse one adapter over mvList. Both
 * failure forms, plain text and JSON object, end in a load-fail toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.adapter.MvAdapter;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Appends an MV list that arrives as a JSON array to ActivityMV.mvList. It shows the progress
 * dialog in onStart() and dismisses it in onFinish().
 */
class MvListResponseHandler extends JsonHttpResponseHandler
{
  final ActivityMV activity;

  MvListResponseHandler(ActivityMV activity)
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
      JSONArray response)
  {
    // Items are appended without clearing, so each success grows mvList; if the list is still
    // empty afterwards no adapter is created and nothing is shown.
    this.activity.mvList.addAll(LoginUtils.parseMvList(response));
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
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // onStart and onFinish run around every request outcome, so the dialog is dismissed after both
    // success and failure.
    if (this.activity.progressDialog != null)
      this.activity.progressDialog.show();
  }

  @Override
  public void onFinish()
  {
    super.onFinish();
    if (this.activity.progressDialog != null)
      this.activity.progressDialog.dismiss();
  }
}
