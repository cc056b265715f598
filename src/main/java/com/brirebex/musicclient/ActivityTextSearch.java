/*
 * Handles text search for music. The screen shows a keyword box, suggestion tips, recent search
 * history from a local database, hot-word chips and a result list. search checks the network and a
 * non-blank keyword, then stores the keyword in history. It then hides the history panel, shows a
 * blocking progress dialog and sends the request to TextSearchResponseHandler. History is read
 * through a prepared query built once in onCreate, capped at six rows by descending id, and
 * reloaded by refreshHistory. Suggestion choices and played results are reported by separate POST
 * requests. The history helper is opened in onCreate and closed in onDestroy.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.table.TableUtils;
import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.orm.texthistory.OrmTextHistory;
import com.brirebex.musicclient.orm.texthistory.TextHistoryHelper;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.DeviceUtils;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.FlowLayout;
import com.brirebex.musicclient.widget.PullUpRefreshListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTextSearch extends ActivityBase implements View.OnClickListener {
	private ImageView searchButton;
	private TextView backButton;
	EditText keywordInput;
	ImageView clearButton;
	private ProgressDialog loadingDialog;
	private RelativeLayout historyContainer;
	TrackListAdapter resultAdapter;
	PullUpRefreshListView resultList;
	/**
	 * Any pending suggestion request is cancelled when a search starts.
	 */
	SuggestionTask suggestTask;
	ListView tipList;
	SuggestionTipAdapter tipAdapter;
	private TextHistoryAdapter historyAdapter;
	private ListView historyList;
	TextHistoryHelper historyHelper;
	private PreparedQuery<OrmTextHistory> historyQuery;
	private FrameLayout hotSearchContainer;
	private FlowLayout hotSearchFlow;

	/**
	 * 常规字段
	 */
	private List<OrmTextHistory> histories = new ArrayList<OrmTextHistory>();
	/**
	 * Shared with tipAdapter and cleared in place, so the adapter sees changes after a notify.
	 */
	List<String> tips = new ArrayList<String>();
	/**
	 * Shared with resultAdapter; playResult reads from it by list position.
	 */
	List<BelletoMusicTrack> results = new ArrayList<BelletoMusicTrack>();
	/**
	 * Each entry becomes one clickable chip, in this order.
	 */
	private String[] hotWords = { "Hello", "喜欢你", "偶尔也会想起你", "夏洛特烦恼", "大梦想家", "What Do You Mean?", "过漫长岁月",
			"小葡萄", "青春修炼手册", "一次就好", "梦草原" };

	private void showProgress() {
		// Created lazily once and not cancelable, so only hideProgress closes it.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(ToastUtil.getString(getApplicationContext(), R.string.loading));
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivityTextSearch.class));
	}

	final void hideProgress() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	final void refreshHistory() {
		try {
			// Refilled in place because historyAdapter holds this same list; if the query throws,
			// the list stays empty and the panel is hidden.
			histories.clear();
			histories.addAll(historyHelper.getDaoTextHistory().query(historyQuery));
		} catch (Exception e) {
			e.printStackTrace();
		}
		historyAdapter.notifyDataSetChanged();
		if (histories.size() > 0) {
			historyList.setVisibility(View.VISIBLE);
			historyContainer.setVisibility(View.VISIBLE);
		} else {
			historyList.setVisibility(View.INVISIBLE);
			historyContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Last trimmed keyword searched; null until the first search, and saved across recreation.
	 */
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_search);
		historyHelper = TextHistoryHelper.getHelper(ActivityTextSearch.this);
		try {
			// At most six rows, highest id first; saveHistory uses the current time as the id, so
			// newer searches come first.
			historyQuery = historyHelper.getDaoTextHistory().queryBuilder().limit(6L).orderBy("_id", false).prepare();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		historyAdapter = new TextHistoryAdapter(ActivityTextSearch.this, this, histories);
		historyList = (ListView) findViewById(R.id.search_history_listview);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new TextSearchTagClickListener(this));
		tipList = (ListView) findViewById(R.id.search_auto_tip);
		tipAdapter = new SuggestionTipAdapter(this, tips);
		tipList.setAdapter(tipAdapter);
		tipList.setOnItemClickListener(new TextSearchHistoryClickListener(this));
		historyContainer = (RelativeLayout) findViewById(R.id.clear_history);
		historyContainer.setOnClickListener(this);
		resultAdapter = new TrackListAdapter(this, results);
		resultList = (PullUpRefreshListView) findViewById(R.id.search_result_listview);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new TextSearchResultClickListener(this));

		hotSearchContainer = (FrameLayout) findViewById(R.id.fr_hot_search);

		// The chip container is built in code; spacing and padding are converted from dp so they
		// scale with screen density.
		hotSearchFlow = new FlowLayout(context);

		hotSearchFlow
				.setSpacing(
						ActivitySingle.dpToPx(context, 10.0F),
						ActivitySingle.dpToPx(context, 8.0F));
		hotSearchFlow
				.setPadding(
						ActivitySingle.dpToPx(context, 10.0F),
						ActivitySingle.dpToPx(context, 10.0F),
						ActivitySingle.dpToPx(context, 10.0F),
						ActivitySingle.dpToPx(context, 10.0F));

		hotSearchContainer.addView(hotSearchFlow);

		for (int i = 0; i < hotWords.length; i++) {
			final String word = hotWords[i];
			View flowTv = LayoutInflater.from(context).inflate(R.layout.text_search_view, null);
			TextView tv_music_name = (TextView) flowTv.findViewById(R.id.tv_text_music_search_new);
			tv_music_name.setText(word);
			tv_music_name.setTextColor(Color.parseColor("#f8f8f8"));
			// Each chip's listener receives its own word.
			flowTv.setOnClickListener(new TextSearchKeywordClickListener(this, word));
			hotSearchFlow.addView(flowTv);
		}

		keywordInput = (EditText) findViewById(R.id.keyword);
		keywordInput.setOnEditorActionListener(new TextSearchEditorActionListener(this));
		keywordInput.addTextChangedListener(new TextSearchTextWatcher(this));
		
		backButton = (TextView) findViewById(R.id.btn_back_search);
		backButton.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.iv_edittext_search_new);
		searchButton.setOnClickListener(this);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		clearButton.setOnClickListener(this);

		// Run last, after all the history views have been found.
		refreshHistory();
	}

	/**
	 * 上报搜索候选的选择情况
	 * 
	 * @param text
	 *            文本信息
	 * @param click
	 *            是否点击选中
	 * @param sort
	 *            候选位置
	 * @param result
	 *            候选的名字
	 */
	final void requestSuggest(String text, boolean click, int sort, String result) {
		// kw and sort are sent as plain parameters. result is a JSON string holding the device
		// uuid, a click flag of "1" or "0", the index and the name. The search button sends click
		// true, sort 0 and an empty name.
		RequestParams params = new RequestParams();
		params.put("kw", text);
		params.put("sort", sort + "");
		JSONObject json = new JSONObject();
		try {
			json.put("uid", DeviceUtils.getUuid(this));
			json.put("click", click ? "1" : "0");
			json.put("index", sort + "");
			json.put("name", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("result", json.toString());
		HttpHelper.post("https://api.sample.example/v4/search/suggest", params, new TextSearchNoopResponseHandler(this));
	}

	private void deleteHistory(String keyword) {
		try {
			DeleteBuilder<OrmTextHistory, Long> delBuilder = historyHelper.getDaoTextHistory().deleteBuilder();
			// Removes every row whose desc column equals the keyword, so the later insert leaves a
			// single copy.
			delBuilder.where().eq("desc", keyword);
			delBuilder.prepare();
			delBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void saveHistory(String keyword) {
		OrmTextHistory history = new OrmTextHistory();
		// The id comes from the current time, so later searches get larger ids.
		history.setId(System.currentTimeMillis());
		history.setContent(keyword);
		try {
			historyHelper.getDaoTextHistory().create(history);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	final void playResult(int position) {
		BelletoMusicTrack track = results.get(position);
		RequestParams param = new RequestParams();
		param.put("kw", keywordInput.getText().toString());
		param.put("uid", UserSession.userId);
		// The rank is 1-based: position 0 is sent as "1". result is "artist-title".
		param.put("sort", (position + 1) + "");
		param.put("result", (track.getArtist() + "-" + track.getTitle()));
		param.put("md5sum", track.getMd5sum());
		HttpHelper.post("https://api.sample.example/v4/search/text", param, new TextSearchActionResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edittext_search_new:
			// This check does not trim; search trims itself and rejects whitespace-only input with
			// a toast.
			if (keywordInput.getText().toString().length() > 0) {
				search();
				requestSuggest(keywordInput.getText().toString(), true, 0, "");
			}
			break;
		case R.id.iv_clear:
			// setText also notifies the text watcher added in onCreate.
			keywordInput.setText("");
			break;
		case R.id.clear_history:
			clearHistory();
			break;
		case R.id.btn_back_search:
			finish();
			break;
		}

	}

	private void clearHistory() {
		try {
			// Empties the whole table; refreshHistory then hides the empty panel.
			TableUtils.clearTable(historyHelper.getConnectionSource(), OrmTextHistory.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		refreshHistory();
	}

	final void search() {
		// When offline, only a toast is shown and keyword keeps its old value.
		if (!NetworkUtils.isNetworkAvailable(ActivityTextSearch.this)) {
			Toast.makeText(ActivityTextSearch.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
		} else {
			String content = keywordInput.getEditableText().toString().trim();
			keyword = content;
			Log.e("为空", keyword);
			if (TextUtils.isEmpty(keyword)) {
				Toast.makeText(ActivityTextSearch.this, R.string.text_search_invalid_keyword, Toast.LENGTH_SHORT).show();
			} else {
				// The pending suggestion request is cancelled and tips cleared before the search
				// request goes out.
				if (suggestTask != null) {
					suggestTask.cancelRequest();
				}
				hideKeyboard();
				tips.clear();
				tipAdapter.notifyDataSetChanged();
				// Deleting then saving moves the keyword to the top: history [a, b, c] searched
				// with b becomes [b, a, c].
				deleteHistory(keyword);
				saveHistory(keyword);
				refreshHistory();
				showProgress();
				// Must come after refreshHistory, which makes the panel visible whenever history
				// is non-empty.
				hideHistory();
				RequestParams params = new RequestParams();
				params.put("kw", content);
				// Sends the trimmed keyword as kw; the handler receives this activity.
				HttpHelper.get("https://api.sample.example/v4/search/text", params, new TextSearchResponseHandler(this));
			}

		}
	}

	final void updateHistoryVisibility() {
		if (histories.size() > 0) {
			historyList.setVisibility(View.VISIBLE);
			historyContainer.setVisibility(View.VISIBLE);
		} else {
			historyList.setVisibility(View.INVISIBLE);
			historyContainer.setVisibility(View.INVISIBLE);
		}
	}

	private void hideHistory() {
		historyList.setVisibility(View.INVISIBLE);
		historyContainer.setVisibility(View.INVISIBLE);
	}

	final void showResults() {
		resultList.setVisibility(View.VISIBLE);
	}

	final void hideResults() {
		resultList.setVisibility(View.INVISIBLE);
	}

	private void hideKeyboard() {
		// The window token comes from the focused view; with no focus, nothing is hidden.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A restored keyword repeats the whole search, including the history update and the
		// network request.
		keyword = savedInstanceState.getString("contentTitle");
		// 尚未搜索过时没有可恢复的关键字
		if (keyword != null) {
			keywordInput.setText(keyword);
			keywordInput.setSelection(keyword.length());
			search();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores null when no search has happened, which onRestoreInstanceState then skips.
		outState.putString("contentTitle", keyword);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (historyHelper != null) {
			// Nulled after closing so the helper is closed only once.
			historyHelper.close();
			historyHelper = null;
		}

	}

}
