package com.brirebex.musicclient;

import com.brirebex.musicclient.adapter.MvAdapter;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Appends an MV list that arrives as a JSON array to ActivityMV.mvList. It shows the progress
 * dialog in d() and dismisses it in j().
 */
class MvListResponseHandler extends com.c.a.a.q
{
  final ActivityMV activity;

  MvListResponseHandler(ActivityMV paramActivityMV)
  {
    this.activity = paramActivityMV;
  }

  /**
   * Both error overrides show the same load-failure toast. One takes a text body, the other a JSON
   * object.
   */
  @Override
  public void a(int paramInt, Header[] paramArrayOfHeader,
      String paramString, Throwable paramThrowable)
  {
    super.a(paramInt, paramArrayOfHeader, paramString, paramThrowable);
    ToastUtil.show(this.activity.getApplicationContext(), R.string.loadfail);
  }

  @Override
  public void a(int paramInt, Header[] paramArrayOfHeader,
      Throwable paramThrowable, JSONObject paramJSONObject)
  {
    super.a(paramInt, paramArrayOfHeader, paramThrowable, paramJSONObject);
    ToastUtil.show(this.activity.getApplicationContext(), R.string.loadfail);
  }

  @Override
  public void a(int paramInt, Header[] paramArrayOfHeader,
      JSONArray paramJSONArray)
  {
    super.a(paramInt, paramArrayOfHeader, paramJSONArray);
    // This appends rather than replaces, so repeated replies add up in mvList.
    this.activity.mvList.addAll(LoginUtils.parseMvList(paramJSONArray));
    if (this.activity.mvList.size() > 0)
    {
      // The adapter is built on the first non-empty result and only notified after that. An empty
      // result leaves the list view as it was.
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
  public void d()
  {
    super.d();
    // Both dialog calls are skipped when the activity has no dialog.
    if (this.activity.progressDialog != null)
      this.activity.progressDialog.show();
  }

  @Override
  public void j()
  {
    super.j();
    if (this.activity.progressDialog != null)
      this.activity.progressDialog.dismiss();
  }
}
