/*
 * Runs the text search screen: an input box, a history list from the app's search cursor, and a
 * result list that loads more through a listener. Searching hides the keyboard, records the query,
 * clears old results and starts SearchTask at offset zero; the clear button empties the input and
 * results and reloads the history.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.musicclient.adapter.SearchHistoryAdapter;
import com.brirebex.musicclient.adapter.SearchResultAdapter;
import com.brirebex.musicclient.util.MusicUtils;
import com.brirebex.musicclient.widget.MyTextSearchListView;
import com.brirebex.musicclient.widget.SearchLoadListener;

import java.util.ArrayList;
import java.util.List;

public class TextSearchActivity extends Activity implements View.OnClickListener
{
	Button searchButton;
	EditText searchEdit;
	Cursor historyCursor;
	ListView historyList;
	SearchHistoryAdapter historyAdapter;
	MyTextSearchListView resultListView;
	SearchResultAdapter resultAdapter;
	List resultList;
	private Button clearButton, backButton;
	/**
	 * Cleared by the clear button together with the result list.
	 */
	boolean searching;
	ProgressDialog progressDialog;
	Context appContext;

	TextView noResultView;

	Handler searchHandler = new SearchHandler2(this);

	SearchLoadListener resultListener = new SearchResultListenerImpl(this);



	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.textsearch_btn_back:

				finish();
				break;

			case R.id.textsearch_btn_clear:
				searchEdit.setText("");
				if(resultAdapter != null) {					
					resultList.clear();
					resultAdapter.notifyDataSetChanged();
					resultListView.hideFooter();
					searching = false;
				}
				// The old cursor is closed only after the new adapter is set and only if a
				// different cursor came back, so the list never keeps a closed cursor.
				Cursor oldCursor = historyCursor;
				historyCursor = BelletoApp.getInstance().getSearchCursor();
				if (historyCursor != null)
				{
					historyAdapter = new SearchHistoryAdapter(appContext,
							historyCursor);
					historyList.setAdapter(historyAdapter);
					if (oldCursor != null && oldCursor != historyCursor) {
						oldCursor.close();
					}
					historyList.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.textsearch_btn_search:
				// Trimming means input of only spaces counts as empty and shows a toast.
				String query = searchEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(query))
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(TextSearchActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					BelletoApp.getInstance().addSearchEntry(query);

					if(resultList.size() > 0) {
						resultList.clear();
					}
					// The list was just cleared, so the start offset passed is 0.
					new SearchTask(this, resultList.size()).execute();

					// Search is disabled right after starting, so a second tap cannot launch a
					// parallel task.
					searchButton.setClickable(false);
					historyList.setVisibility(View.GONE);
				} else
				{
					MusicUtils.showToast(getApplicationContext(), "输入框不能为空...");
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.textsearch);

		this.appContext = getApplicationContext();
		searchEdit = (EditText) findViewById(R.id.textsearch_edit);
		searchButton = (Button) findViewById(R.id.textsearch_btn_search);
		searchButton.setOnClickListener(this);
		clearButton = (Button) findViewById(R.id.textsearch_btn_clear);
		clearButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.textsearch_btn_back);
		backButton.setOnClickListener(this);
		noResultView = (TextView) findViewById(R.id.text_noresult);

		historyList = (ListView) findViewById(R.id.textsearch_listview_history);

		resultListView = (MyTextSearchListView) findViewById(R.id.textsearch_listview_result);
		resultListView.setLoadListener(resultListener);
		
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		
		
		historyCursor = BelletoApp.getInstance().getSearchCursor();
		// The footer, adapter and click listener are set only when saved history has at least one
		// row.
		if (historyCursor != null && historyCursor.getCount() > 0)
		{
			View footer = this.getLayoutInflater().inflate(
					R.layout.textsearch_history_foot, null);
			historyList.addFooterView(footer);

			historyAdapter = new SearchHistoryAdapter(getApplicationContext(),
					historyCursor);
			historyList.setAdapter(historyAdapter);
			historyList.setOnItemClickListener(new HistoryItemClickListener2(
					this));
		}

		resultListView.setOnItemClickListener(new ResultItemClickListener(this));

		// The result list is created at the end of onCreate, before any click can reach onClick.
		resultList = new ArrayList();

	}

}
