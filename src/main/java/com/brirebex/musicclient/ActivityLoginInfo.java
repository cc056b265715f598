package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.SelectableTagAdapter;
import com.brirebex.musicclient.adapter.TagSelectionListener;
import com.brirebex.musicclient.api.TagInfo;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.LoginUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.BlurUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's profile: nickname, signature and tags. Opened after registering and from
 * the own profile page. The tags are picked on a panel that slides over the form; its backdrop is
 * a blurred picture of the form.
 * <p>
 * Saving sends the signature and tags first. When the nickname changed too, the session token is
 * kept as pendingToken: after the info is stored the name change is sent with it, and once that
 * succeeds the user is logged in again with the token, which closes the screen.
 */
public class ActivityLoginInfo extends ActivityBase implements View.OnClickListener,
		TagSelectionListener {
	private static final String TAGS_URL = "http://music.service.example/apptest/v2.php/sns/tag/get_tags";
	private static final String UPDATE_INFO_URL = "http://music.service.example/apptest/v2.php/sns/user/update_info";
	private static final String UPDATE_NAME_URL = "http://music.service.example/apptest/v2.php/sns/user/update_nickname";
	private static final String TOKEN_LOGIN_URL = "http://music.service.example/apptest/v2.php/sns/login/token_login";

	/** The form: nickname, signature and the tags row. */
	View accountLayout;
	/** The tag panel, shown over the form. */
	View infoLayout;
	/** The bar with the save button. */
	View loginLayout;
	View contentView;
	/** Dims the form while the tag panel is up. */
	View overlay;
	/** The tag panel's backdrop, filled with the blurred form. */
	View background;
	SelectableTagAdapter adapter;
	/** Every tag the user can pick from. */
	List<TagInfo> infos;
	ProgressDialog progressDialog;
	/** Token for the nickname change that follows the info update; null when the name is unchanged. */
	String pendingToken;

	private EditText nicknameEdit;
	private EditText signEdit;
	private TextView tagsText;
	private Animation showAnimation;
	private Animation hideAnimation;

	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivityLoginInfo.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_info);
		contentView = findViewById(R.id.logininfo_content);
		accountLayout = findViewById(R.id.linear_account);
		infoLayout = findViewById(R.id.linear_info);
		loginLayout = findViewById(R.id.linear_login);
		overlay = findViewById(R.id.view_overlay);
		background = findViewById(R.id.view_info_bg);
		nicknameEdit = (EditText) findViewById(R.id.edit_nickname);
		signEdit = (EditText) findViewById(R.id.edit_sign);
		tagsText = (TextView) findViewById(R.id.tv_tags);

		nicknameEdit.setText(UserSession.nickname);
		signEdit.setText(UserSession.description);

		infos = new ArrayList<TagInfo>();
		adapter = new SelectableTagAdapter(this, infos);
		// Reports a count of 0 at once, so the stored tags are shown after it.
		adapter.setSelectionListener(this);
		tagsText.setText(joinNames(savedTags()));
		((GridView) findViewById(R.id.gv_tags)).setAdapter(adapter);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ToastUtil.getString(this, R.string.loading));

		showAnimation = AnimationUtils.loadAnimation(this, R.anim.move_up_in);
		showAnimation.setAnimationListener(new LoginInfoShowAnimationListener(this));
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.move_down_out);
		hideAnimation.setAnimationListener(new LoginInfoHideAnimationListener(this));

		tagsText.setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);

		contentView.getViewTreeObserver().addOnPreDrawListener(new LoginInfoPreDrawListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tags:
			showInfo();
			break;
		case R.id.btn_confirm:
			hideInfo();
			break;
		case R.id.btn_save:
			save();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCountChanged(int length) {
		tagsText.setText(joinNames(adapter.getSelectedItems()));
	}

	private void showInfo() {
		overlay.setVisibility(View.VISIBLE);
		infoLayout.setVisibility(View.VISIBLE);
		infoLayout.startAnimation(showAnimation);
	}

	private void hideInfo() {
		infoLayout.startAnimation(hideAnimation);
	}

	/**
	 * The panel is up: the tags are fetched the first time it opens.
	 */
	final void onShowComplete() {
		if (infos.isEmpty()) {
			RequestParams params = new RequestParams();
			params.put("lang", ToastUtil.getLanguage(this));
			HttpHelper.get(TAGS_URL, params, new LoginInfoArrayHandler(this));
		}
	}

	/**
	 * Draws the part of the snapshot that lies under view, blurred, as view's background.
	 */
	final void blurBackground(Bitmap bkg, View view) {
		Bitmap overlayBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlayBitmap);
		canvas.translate(-view.getLeft(), -view.getTop());
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlayBitmap = BlurUtils.blur(overlayBitmap, 20, true);
		view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlayBitmap));
		contentView.destroyDrawingCache();
	}

	private void save() {
		String nickname = nicknameEdit.getText().toString().trim();
		pendingToken = nickname.equals(UserSession.nickname) ? null : UserSession.token;
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("token", UserSession.token);
		RequestParams body = new RequestParams();
		body.put("uid", UserSession.uid);
		body.put("idesc", signEdit.getText().toString());
		body.put("tag", tagsJson());
		HttpHelper.post(UPDATE_INFO_URL, params, body, new LoginInfoResponseHandler(this));
	}

	/**
	 * The info update went through: the signature and tags become the stored profile.
	 */
	final void resetState() {
		LoginManager.saveStringValue(this, "logininfoidesc", signEdit.getText().toString());
		LoginManager.saveStringValue(this, "logininfotag", tagsJson());
	}

	/**
	 * Sends the nickname change with the pending token.
	 */
	final void loginPending() {
		RequestParams params = new RequestParams();
		params.put("token", pendingToken);
		RequestParams body = new RequestParams();
		body.put("uid", UserSession.uid);
		body.put("nickname", nicknameEdit.getText().toString().trim());
		HttpHelper.post(UPDATE_NAME_URL, params, body, new LoginInfoLoginHandler(this, pendingToken));
	}

	/**
	 * The new nickname was accepted: it is stored, and the user logs in again with the token.
	 */
	final void loginWithToken(String token) {
		LoginManager.saveStringValue(this, "logininfoname", nicknameEdit.getText().toString().trim());
		pendingToken = null;
		RequestParams params = new RequestParams();
		params.put("uid", UserSession.uid);
		params.put("token", token);
		HttpHelper.post(TOKEN_LOGIN_URL, params, new LoginResponseHandler3(this));
	}

	/**
	 * The tags to send and store: those picked on the panel once it has loaded them, else the
	 * stored ones.
	 */
	private String tagsJson() {
		if (infos.isEmpty()) {
			return UserSession.tagsJson;
		}
		JSONArray array = new JSONArray();
		try {
			for (TagInfo info : adapter.getSelectedItems()) {
				JSONObject tag = new JSONObject();
				tag.put("tag_id", info.getFirst());
				tag.put("tag_name", info.getSecond());
				array.put(tag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	private List<TagInfo> savedTags() {
		try {
			return LoginUtils.parseInfos(new JSONArray(UserSession.tagsJson));
		} catch (JSONException e) {
			return new ArrayList<TagInfo>();
		}
	}

	private static String joinNames(List<TagInfo> tags) {
		StringBuilder names = new StringBuilder();
		for (TagInfo info : tags) {
			if (names.length() > 0) {
				names.append("  ");
			}
			names.append(info.getSecond());
		}
		return names.toString();
	}
}
