/*
 * Lets the user write and send a help request, with the input prefilled from the "text" extra. The
 * screen also shows help texts as pages in a ViewPager. onCreate reads every stored OrmTextHelp
 * row into dbList and renders it at once, then asks the server for newer help content through
 * TextHelpListResponseHandler. onLoadData sends the input text once it passes the length check,
 * showing a progress dialog that hideProgress dismisses. The social helper is opened in onCreate
 * and released in onDestroy.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.AdapterPager;
import com.brirebex.musicclient.orm.social.OrmTextHelp;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActivityTextHelp extends ActivityBase {
	private EditText editText;
	/**
	 * Source rows for renderHelps; one page is built per entry.
	 */
	List<OrmTextHelp> dbList;
	SocialHelperAware social;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_texthelp);
		setTitle(R.string.sendhelp_title);
		showBackButton();
		showOperateButton(R.drawable.plaza_post_comment_selector_title);
		social = new SocialHelperAware(this, UserSession.userId);
		String text = getIntent().getStringExtra("text");
		dialog = new ProgressDialog(this);
		dialog.setMessage(ToastUtil.getString(this, R.string.loading_feedback));
		// The user can dismiss the dialog; otherwise hideProgress closes it.
		dialog.setCancelable(true);
		editText = (EditText) findViewById(R.id.edittext);
		editText.setText(text);
		// Puts the cursor after the prefilled text.
		editText.setSelection(text.length());
		dbList = new ArrayList<OrmTextHelp>();
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		helpViews = new ArrayList<View>();
		// The adapter holds the same list that renderHelps refills, so notifying it is enough to
		// redraw.
		pagerAdapter = new AdapterPager(helpViews);
		pager.setAdapter(pagerAdapter);
		try {
			// If the query fails, dbList stays empty and no pages are shown.
			dbList.addAll(social.getHelper(UserSession.userId).getDaoTextHelp().queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Cached pages are shown before the network request for newer content starts.
		renderHelps();
		loadNews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the dialog nulled, showProgress and hideProgress do nothing after destroy.
		dialog = null;
		social.release();
	}

	/**
	 * 提交输入框中的求助文本
	 */

	@Override
	protected void onLoadData() {
		super.onLoadData();
		submitText(editText.getText().toString());
	}

	private void showProgress() {
		if (dialog != null) {
			dialog.show();
		}
	}

	final void hideProgress() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void submitText(String editString) {
		// At least 10 characters are needed after trimming: "  abc  " trims to 3, so only a toast
		// is shown.
		if (editString.trim().length() < 10) {
			ToastUtil.show(this, R.string.texthelp_textsize);
		} else {
			showProgress();
			RequestParams params = new RequestParams();
			params.add("token", UserSession.token);
			// The token and a fixed type "1" go as query parameters; the user id and trimmed text
			// go in the header set.
			params.add("type", "1");

			RequestParams postHeader = new RequestParams();
			postHeader.add("uid", UserSession.userId);
			postHeader.add("text", editText.getText().toString().trim());
			HttpHelper.get("http://media.sample.example/apptest/v2.php/sns/ask/add_ask", params, postHeader,
					new TextHelpSendResponseHandler(this));
		}
	}

	private AdapterPager pagerAdapter;
	private List<View> helpViews;

	/**
	 * 装载一个help内容的网络请求
	 */
	private void loadNews() {
		// Sent with no query parameters.
		RequestParams param = null;
		HttpHelper.get("http://media.sample.example/apptest/v2.php/sns/ask/get_ask_news", param,
				new TextHelpListResponseHandler(this));
	}

	final void renderHelps() {
		// Cleared first so repeated calls replace the pages instead of appending duplicates.
		helpViews.clear();
		for (OrmTextHelp help : dbList) {
			TextView htmlTxtView = new TextView(this);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			htmlTxtView.setLayoutParams(param);
			htmlTxtView.setTextColor(Color.BLACK);
			// Content is rendered as HTML, one TextView per row.
			htmlTxtView.setText(Html.fromHtml(help.getContent()));
			helpViews.add(htmlTxtView);
		}
		pagerAdapter.notifyDataSetChanged();
	}

	// 以给定的初始文本打开页面
	public static void start(Context context, String text) {
		Intent intent = new Intent(context, ActivityTextHelp.class);
		intent.putExtra("text", text);
		context.startActivity(intent);
	}

}
