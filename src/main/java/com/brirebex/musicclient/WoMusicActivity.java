/*
 * Searches online songs for a keyword and lists them through WoMusicAdapter, which also plays them
 * and receives activity results. onCreate fills the search box from the "title" extra and searches
 * at once; the search button searches again. Each search runs an HttpRequestTask whose callback
 * shows the progress dialog, replaces the results when the reply parses, toasts on failure and
 * dismisses the dialog at the end. Leaving the screen stops playback, and onDestroy also clears
 * the player's shared playlist.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brirebex.musicclient.adapter.WoMusicAdapter;
import com.brirebex.musicclient.api.OnlineSong;
import com.brirebex.musicclient.net.ApiUtils;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.thread.HttpRequestTask;
import com.brirebex.musicclient.thread.TaskCallback;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @func 沃音乐铃声搜索
 */

public class WoMusicActivity extends ActivityBase implements View.OnClickListener {

	private EditText searchEdit;

	/**
	 * The adapter is built on this same list, so results change in place and then
	 * notifyDataSetChanged redraws them.
	 */
	private List<OnlineSong> results;
	private WoMusicAdapter adapter;
	
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.womusic);

		// initViews must run first: search reads searchEdit, and the callbacks use progressDialog,
		// results and adapter.
		initViews();
		search();
	}
	


	private void search() {
		// The keywords value is the box's current text, sent even when empty; the other three
		// parameters are fixed strings.
		Map<String, String> params = new HashMap<String, String>();
		params.put("showNum", "30");
		params.put("pageNo", "0");
		params.put("searchType", "1");
		params.put("keywords", searchEdit.getText().toString());
		// The task's steps reach the screen's handlers; its onStart would be the activity's own.
		new HttpRequestTask("http://api.10155.com/v1/search", params, new TaskCallback() {
			public void onStart() { onRequestStart(); }
			public void onSuccess(Object result) { WoMusicActivity.this.onSuccess(result); }
			public void onError(String message) { onFailure(message); }
			public void onFinish() { WoMusicActivity.this.onFinish(); }
		}).start();
	}

	private void initViews() {
		setTitle(R.string.ring_get);
		showBackButton();
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(true);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.iv_clear).setOnClickListener(this);
		findViewById(R.id.iv_search).setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.listview);

		searchEdit = (EditText) findViewById(R.id.edittext);
		searchEdit.setText(getIntent().getStringExtra("title"));
		// Places the cursor after the prefilled title so typing continues it.
		searchEdit.setSelection(searchEdit.length());

		results = new ArrayList<OnlineSong>();
		adapter = new WoMusicAdapter(this, results);
		listView.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Playback is stopped here on back and again in onDestroy.
		adapter.stopPlayback();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (adapter != null){
			// Every result is forwarded without filtering by request code.
			adapter.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		adapter.stopPlayback();
		// Clears the playlist held by the PlayerDispatcher singleton, so songs queued from this
		// screen do not stay after it closes.
		PlayerDispatcher.getInstance().getPlaylist().clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear:
			searchEdit.setText("");
			break;
		case R.id.iv_search:
			search();
			break;
		}
	}

	public void onRequestStart() {
		LogUtil.error("start", "start");
		progressDialog.show();
	}

	public void onSuccess(Object result) {
		LogUtil.error("result", "" + result);
		// A null from parseSongs counts as failure and leaves the previous results shown; an empty
		// list clears them.
		List<OnlineSong> songs = ApiUtils.parseSongs(result.toString());
		if (songs != null) {
			results.clear();
			results.addAll(songs);
			adapter.notifyDataSetChanged();
		} else {
			ToastUtil.showToast(getApplicationContext(), "查询失败，请重试");
		}
	}

	public void onFailure(String message) {
		// The message argument is not shown; the user sees the same fixed text as for a parse
		// failure.
		ToastUtil.showToast(getApplicationContext(), "查询失败，请重试");
	}

	public void onFinish() {
		progressDialog.dismiss();
	}
}
