/*
 * Lets a signed-in user search the server for other users. The search button, and the
 * editor-action and text-watcher helpers attached to the input, lead to search(). search() checks
 * the loading dialog, connectivity and the trimmed query, then sends the query with the session
 * uid and passes the response to AddUserCallback. parseUsers turns a response object's data array
 * into OrmUser objects. The text above the result list is built once from UserSession when the
 * views are created.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.UserListAdapter;
import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAddUser extends ActivityBase implements View.OnClickListener
{

	private ListView resultList;
	EditText searchInput;
	TextView hintText;
	ImageView clearButton;
	UserListAdapter adapter;
	ProgressDialog progressDialog;

	/**
	 * Result list passed to the UserListAdapter in initViews.
	 */
	List<OrmUser> users = new ArrayList<>();

	/**
	 * Returns an empty list when the response has no data array. Otherwise it builds one OrmUser
	 * per element, in array order, and any missing field falls back to 0 or empty text. For
	 * example, an element holding only uid and nickname gets gender, relationship and score 0, and
	 * an empty icon URL and tag.
	 */
	List<OrmUser> parseUsers(JSONObject json)
	{
		List<OrmUser> list = new ArrayList<OrmUser>();
		JSONArray array = json.optJSONArray("data");
		if (array != null)
		{
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject userJson = array.optJSONObject(i);
				OrmUser user = new OrmUser();
				user.setGender(userJson.optInt("sex", 0));
				user.setIconUrl(userJson.optString("photourl", ""));
				user.setRelationship(userJson.optInt("relationship", 0));
				user.setScore(userJson.optInt("score", 0));
				user.setUserID(userJson.optString("uid", ""));
				user.setUserName(userJson.optString("nickname", ""));
				user.setTag(userJson.optString("idesc", ""));
				list.add(user);
			}
		}

		return list;
	}

	private void initViews()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ToastUtil.getString(this,R.string.loading));

		findViewById(R.id.iv_back).setOnClickListener(this);

		// 从服务器搜索输入框
		searchInput = (EditText) findViewById(R.id.edittext);

		hintText = (TextView) findViewById(R.id.tv_info);
		resultList = (ListView) findViewById(R.id.pulluplistview);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		clearButton.setOnClickListener(this);

		findViewById(R.id.search).setOnClickListener(this);

		// Stays empty when the session has no uid, so a signed-out user sees a blank hint.
		// Otherwise it shows the name, plus a second line with the email only when one is stored.
		String hint = "";
		if (!TextUtils.isEmpty(UserSession.uid))
		{
			if (TextUtils.isEmpty(UserSession.email))
			{
				hint = ToastUtil.getString(this,R.string.adduser_username) + UserSession.userName;
			} else
			{
				hint = ToastUtil.getString(this,R.string.adduser_username) + UserSession.userName + "\n"
						+ ToastUtil.getString(this,R.string.adduser_useremail) + UserSession.email;
			}
		}
		hintText.setText(hint);
		// The adapter also gets the current uid along with the shared result list.
		adapter = new UserListAdapter(this, users, UserSession.uid);
		resultList.setAdapter(adapter);

		// Both input helpers receive this activity, so the keyboard action and text changes can
		// call back into it.
		searchInput.setOnEditorActionListener(new AddUserEditorListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}

	public static void start(Context context)
	{
		context.startActivity(new Intent(context, ActivityAddUser.class));
	}

	final void search()
	{
		// A visible dialog marks a request already sent, so repeated taps return silently, before
		// the network check and without a toast.
		if (progressDialog.isShowing())
		{
			return;
		}

		if (!NetworkUtils.isConnected(this))
		{
			ToastUtil.showToast(this, R.string.connect_error);
			return;
		}

		// Trimmed, so input made only of spaces counts as empty and gets the invalid-keyword
		// toast.
		String query = searchInput.getText().toString().trim();

		// 搜索内容为空，不执行搜索
		if (TextUtils.isEmpty(query))
		{
			ToastUtil.showToast(this, R.string.text_search_invalid_keyword);
		} else
		{
			// The keyboard is hidden before the dialog appears, so the dialog is not covered.
			hideKeyboard();
			progressDialog.show();
			RequestParams params = new RequestParams();
			params.put("query", query);
			params.put("uid", UserSession.uid);
			// Response handling goes to AddUserCallback, which is given this activity.
			HttpHelper.request("https://app.songfinder.example/v4/user/find", params, new AddUserCallback(this));
		}
	}

	private void hideKeyboard()
	{

		// hideSoftInputFromWindow needs a window token from the focused view, so nothing happens
		// when no view has focus.
		if (this.getCurrentFocus() != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.search:
			search();
			break;

		case R.id.iv_back:
			finish();
			break;

		case R.id.iv_clear:
			// Clearing through setText also reaches the text watcher registered in initViews.
			searchInput.setText("");
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because its findViewById calls look up views in
		// this layout.
		setContentView(R.layout.adduser);
		initViews();
	}

}
