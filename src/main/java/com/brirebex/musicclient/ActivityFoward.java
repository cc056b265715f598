/*
 * Lets the user write a comment and forward a shared track as a new feed entry. start packs the
 * track, comment text and two feed ids into the intent; onCreate reads them back before initViews,
 * which fills the editor, the word counter and the track header. publishForward builds the
 * request: the comment is Base64-encoded inside a JSON feed object next to the track md5, and the
 * ids and session credentials go in the body and headers.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.Base64;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFoward extends ActivityBase implements TextWatcher {

	private EditText contentInput;
	private TextView wordsLeft;
	ProgressDialog progressDialog;

	private void initViews() {
		setTitle(R.string.forward_edit_share);
		showBackButton();
		showOperateButton(R.drawable.sel_share_send);
		wordsLeft = (TextView) findViewById(R.id.word_left);
		contentInput = (EditText) findViewById(R.id.content);
		contentInput.setText(content);

		// Places the cursor after the prefilled content so typing appends to it.
		contentInput.setSelection(contentInput.getText().toString().length());
		contentInput.addTextChangedListener(this);
		contentInput.setOnEditorActionListener(new ForwardEditorActionListener(
				this));
		updateWordsLeft();

		ImageView albumImage = (ImageView) findViewById(R.id.iv_album);
		TextView songNameText = (TextView) findViewById(R.id.tv_title);
		TextView artistText = (TextView) findViewById(R.id.tv_artist);
		AppMRadar.getInstance()
				.getImageLoader()
				.displayImage(albumImage,
						"http://service.example/apptest/v2.php/image/get_album?size=mid&md5="
								+ track.getMd5(), true);

		songNameText.setText(track.getTitle());
		artistText.setText(track.getArtist());
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ToastUtil.getString(getApplicationContext(),
				R.string.loading));
		progressDialog.setCancelable(true);
	}

	String ffid = "";
	int position = -1;
	int type = -1;
	private String pfid;
	private String content;
	BelletoMusicTrack track;

	/**
	 * Does nothing for a null track. An ffid of "0" is replaced by pfid, so ffid "0" with pfid
	 * "57" puts "57" in both extras.
	 */
	public static void start(Context context, BelletoMusicTrack track,
			String content, String ffid, String pfid) {
		if (track == null) {
			return;
		}
		Intent intent = new Intent(context, ActivityFoward.class);
		if (ffid.equals("0")) {
			ffid = pfid;
		}
		intent.putExtra("toshare", track);
		intent.putExtra("toshareffid", ffid);
		intent.putExtra("tosharepfid", pfid);
		intent.putExtra("tosharepcontent", content);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foward);

		ffid = getIntent().getStringExtra("toshareffid");
		pfid = getIntent().getStringExtra("tosharepfid");
		track = getIntent().getParcelableExtra("toshare");
		// start puts neither position nor type, so launches through start leave both at -1.
		position = getIntent().getIntExtra("position", -1);
		type = getIntent().getIntExtra("type", -1);
		content = getIntent().getStringExtra("tosharepcontent");
		initViews();
	}

	private void updateWordsLeft() {
		// Shows 140 minus the current length and is rerun after every edit through
		// afterTextChanged; 25 characters show 115.
		wordsLeft.setText(String.valueOf(140 - contentInput.getText().length()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		updateWordsLeft();
	}

	@Override
	protected void onLoadData() {
		super.onLoadData();
		// Overridden so that a call to onLoadData sends the forward.
		publishForward();
	}

	final void publishForward() {
		progressDialog.show();
		RequestParams content = new RequestParams();

		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("md5sum", track.getMd5());
			// The comment is encoded from its UTF-8 bytes, and NO_WRAP keeps the Base64 text on
			// one line so it sits unbroken inside the JSON string.
			jsonObject.put("comment",
					Base64.encodeToString(
							contentInput
									.getText().toString()
									.getBytes("UTF-8"),
							Base64.NO_WRAP));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		// String.valueOf turns a null id into the text "null" rather than failing.
		content.add("feed", jsonObject.toString());
		content.add("ffid", String.valueOf(ffid));
		content.add("pfid", String.valueOf(pfid));
		content.add("uid", UserSession.uid);

		RequestParams header = new RequestParams();
		header.add("token", UserSession.token);
		header.add("type", "0001");

		String url = "https://service.example/apptest/v2.php/sns/feed/add_feed";

		HttpHelper.requestWithHeader(url, header, content,
				new ForwardResponseHandler(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
