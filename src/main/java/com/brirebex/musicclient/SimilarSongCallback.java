package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Fills the similar-song list from a JSON reply; plain-text replies only reach the base class.
 */
class SimilarSongCallback extends JsonHttpResponseHandler {
  final FragmentSimilarSong fragment;

  SimilarSongCallback(FragmentSimilarSong frag) {
    fragment = frag;
  }

  // plain text response received
  @Override
  public void onSuccess(int statusCode, Header[] headers, String responseString) {
  }

  // request failed
  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    // The application context is used for the toast; getActivity() must still be non-null at this
    // point.
    ToastUtil.showToast(fragment.getActivity().getApplicationContext(), R.string.loadfail);
  }

  // JSON response received
  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

    // The response is parsed without a null check, so parsePlaylist must cope with null.
    fragment.parsePlaylist(response);
    fragment.adapter.notifyDataSetChanged();
  }

  // request started
  @Override
  public void onStart() {
    super.onStart();
  }

  // request finished
  @Override
  public void onFinish() {
    super.onFinish();
  }
}
