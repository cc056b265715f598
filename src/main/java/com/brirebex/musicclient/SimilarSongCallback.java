package com.brirebex.musicclient;

import com.c.a.a.q;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Fills the similar-song list from a JSON reply; plain-text replies only reach the base class.
 */
class SimilarSongCallback extends q {
  final FragmentSimilarSong fragment;

  SimilarSongCallback(FragmentSimilarSong frag) {
    fragment = frag;
  }

  // plain text response received
  @Override
  public void a(int statusCode, Header[] headers, String responseString) {
    super.a(statusCode, headers, responseString);
  }

  // request failed
  @Override
  public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    super.a(statusCode, headers, responseString, throwable);
    // The application context is used for the toast; getActivity() must still be non-null at this
    // point.
    ToastUtil.showToast(fragment.getActivity().getApplicationContext(), R.string.loadfail);
  }

  // JSON response received
  @Override
  public void a(int statusCode, Header[] headers, JSONObject response) {
    super.a(statusCode, headers, response);

    // The response is parsed without a null check, so parsePlaylist must cope with null.
    fragment.parsePlaylist(response);
    fragment.adapter.notifyDataSetChanged();
  }

  // request started
  @Override
  public void d() {
    super.d();
  }

  // request finished
  @Override
  public void j() {
    super.j();
  }
}
