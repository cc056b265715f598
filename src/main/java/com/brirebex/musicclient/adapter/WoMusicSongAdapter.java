/*
 * Shows a list of songs, each row with a play/pause toggle for a trial clip, a button to buy the
 * song as a ring-back tone and a button to download it. Playback goes through the shared player,
 * and this adapter listens to player events to keep a single row marked as playing. Buying and
 * downloading run as chains of background GET/POST tasks. A missing token first triggers a sign-in
 * step that obtains a unikey and then a token, and the chain then continues into the buy or
 * download path chosen by the last button pressed. One progress dialog and one confirm dialog are
 * shared by all rows and all requests.
 */
package com.brirebex.musicclient.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.WoMusicGetSmsActivity;
import com.brirebex.musicclient.api.WoMusic;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlayerEngineListener;
import com.brirebex.musicclient.player.PlayerManager;
import com.brirebex.musicclient.player.Playlist;
import com.brirebex.musicclient.thread.GetTask;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.MRadarUtil;
import com.brirebex.musicclient.util.NetUtil;
import com.brirebex.musicclient.widget.MyDialog;
import com.brirebex.musicclient.woring.AuthToken;
import com.brirebex.musicclient.woring.UserToneSettingInfo;
import com.brirebex.musicclient.woring.WoMusicUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the list adapter and as a player listener. The host must call clear() to unregister
 * it and onActivityResult() to resume a purchase after the SMS activity returns.
 */
public class WoMusicSongAdapter extends BaseAdapter implements
		PlayerEngineListener {

	private Context context;
	private List<WoMusic> list;
	private MyDialog dialog;
	/**
	 * Index of the row whose clip is selected or playing, or -1 for none. It drives the pause
	 * icon, and callbacks use it to ignore results for rows the user has since moved away from.
	 */
	private int status = -1;
	/**
	 * When false, the next onTrackStop comes from replacing the current track with another row's
	 * clip, so that stop is absorbed instead of clearing status.
	 */
	private boolean isStop = true;
	private ProgressDialog progress;
	/**
	 * Records which action the sign-in and purchase chain should end with. There is one field for
	 * the whole adapter, so the button pressed most recently decides what getToneId does.
	 */
	private int downloadorbuy = BUY;
	private static final int BUY = 0;
	private static final int DOWNLOAD = 1;

	public WoMusicSongAdapter(Context context, List<WoMusic> list) {
		this.context = context;
		this.list = list;
		// Registers under key 13, and clear() removes the listener with that same key.
		PlayerManager.getInstance().setPlayEngineListener(this, 13);
		progress = new ProgressDialog(context);
		progress.setMessage("处理中，请稍候...");
		progress.setCancelable(true);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows read their data straight from list by position, so no item object or stable id is
		// provided.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Recycled rows reuse their ViewHolder from the tag. Otherwise the layout is inflated and
		// the child views are looked up once.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.womusiclist_item, null);
			vh = new ViewHolder();
			vh.tv_artist = (TextView) convertView.findViewById(R.id.tv_artist);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.iv_ring = (ImageView) convertView.findViewById(R.id.iv_ring);
			vh.btn_dinggou = ((Button) convertView.findViewById(R.id.iv_dinggou));
			vh.btn_download = ((Button) convertView
					.findViewById(R.id.iv_download));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tv_artist.setText(list.get(position).getArtist());
		vh.tv_title.setText(list.get(position).getTitle());
		// Only the row equal to status shows the pause icon, so calling notifyDataSetChanged after
		// status changes is enough to move the icon.
		if (status == position) {
			vh.iv_ring
					.setBackgroundResource(R.drawable.ring_btn_pause);
		} else {
			vh.iv_ring.setBackgroundResource(R.drawable.ring_btn_play);
		}
		// Listeners are reattached on every bind so the captured position matches the row now
		// shown by a recycled view.
		vh.btn_dinggou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before the dialog opens so that getToneId, reached directly or after
				// sign-in, takes the buy branch.
				downloadorbuy = BUY;
				// One dialog is created lazily and reused. Each tap replaces its message and its
				// listener.
				if (dialog == null) {
					dialog = new MyDialog(context, R.style.TransparentDialog);
				}
				dialog.setMsg("是否订购炫铃?\n歌曲名称：" + list.get(position).getTitle()
						+ "\n歌手名称：" + list.get(position).getArtist() + "\n价格：2元/首");
				dialog.setListener(new MyDialog.TVOnClickListener() {

					@Override
					public void onSureListener() {
						dialog.dismiss();
						AuthToken token = WoMusicUtil
								.gettoken(context);
						// A missing token or phone number means the user is not signed in, so
						// sign-in has to run before buying.
						if (TextUtils.isEmpty(token.getToken())
								|| TextUtils.isEmpty(token.getPhonenum())) {

							// Type 0 does nothing. Type 3000 opens the SMS activity, which reports
							// back through onActivityResult with this position. Any other type
							// requests a unikey over the network.
							int type = NetUtil.getNetworkType(context);
							if (type != 0) {
								if (type == 3000) {
									WoMusicGetSmsActivity
											.toGetSmsStartActivityResult(
													context, position);
								} else {
									getUnikey(position);
								}
							}
						} else {
							// With a stored token the chain starts directly at getToneId, which
							// then branches on downloadorbuy.
							getToneId(position);
						}
					}

					@Override
					public void onCancelListener() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		vh.btn_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as the buy button, except that getToneId will go to download() because
				// this flag is DOWNLOAD.
				downloadorbuy = DOWNLOAD;
				if (dialog == null) {
					dialog = new MyDialog(context, R.style.TransparentDialog);
				}
				dialog.setMsg("是否下载歌曲?\n歌曲名称：" + list.get(position).getTitle()
						+ "\n歌手名称：" + list.get(position).getArtist() + "\n价格：1元/首");
				dialog.setListener(new MyDialog.TVOnClickListener() {

					@Override
					public void onSureListener() {
						dialog.dismiss();
						AuthToken token = WoMusicUtil
								.gettoken(context);
						if (TextUtils.isEmpty(token.getToken())
								|| TextUtils.isEmpty(token.getPhonenum())) {

							int type = NetUtil.getNetworkType(context);
							if (type != 0) {
								if (type == 3000) {
									WoMusicGetSmsActivity
											.toGetSmsStartActivityResult(
													context, position);
								} else {
									getUnikey(position);
								}
							}
						} else {
							getToneId(position);
						}
					}

					@Override
					public void onCancelListener() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		vh.iv_ring.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a different row: isStop is cleared first so the onTrackStop caused by
				// stopping the old clip does not reset status. status is set before any URL fetch,
				// so startPlay and the fetch callbacks can check that this row is still selected.
				if (status != position) {
					isStop = false;
					try {
						if (AppMRadar.getInstance().getIPlayerService()
								.isPlaying()) {
							AppMRadar.getInstance().getIPlayerService().stop();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					status = position;
					// Once a trial URL has been fetched it is stored on the item, so later taps
					// play at once without another request.
					if (TextUtils.isEmpty(list.get(position).getMusicUrl())) {
						getMp3Url(position);
					} else {
						startPlay(position);
					}
				} else {
					// Tapping the playing row again stops it. isStop stays true and status is
					// cleared here directly.
					isStop = true;
					try {
						if (AppMRadar.getInstance().getIPlayerService()
								.isPlaying()) {
							try {
								AppMRadar.getInstance().getIPlayerService()
										.stop();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					status = -1;
				}
				// Redraws all rows so the play and pause icons follow the new status.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_artist;
		TextView tv_title;
		ImageView iv_ring;
		Button btn_dinggou;
		Button btn_download;
	}

	@Override
	public void onTrackStart(MusicTrack track) {

	}

	@Override
	public void onTrackPause(MusicTrack track) {

	}

	@Override
	public void onTrackStop(MusicTrack track) {
		// A stop that comes from the user or from the track ending clears the selection. A stop
		// caused by switching rows only re-arms isStop, so the next stop is handled normally.
		if (isStop) {
			status = -1;
			notifyDataSetChanged();
		} else {
			isStop = true;
		}
	}

	@Override
	public void onTrackResume(MusicTrack track) {

	}

	@Override
	public void onTrackProgress(long miliSeconds) {
	}

	@Override
	public boolean onTrackError(int errorCode, MusicTrack track) {
		// Clears the selection and shows a load-failure toast. The fetch callbacks also call this
		// with code 0 and a null track.
		status = -1;
		notifyDataSetChanged();
		MRadarUtil.show(context, R.string.loadfail);
		return false;
	}

	@Override
	public void onTrackPreparing(MusicTrack track) {
	}

	@Override
	public void onTrackPrepared(MusicTrack track) {
	}

	@Override
	public void onTrackCached(MusicTrack track) {

	}

	@Override
	public void onTrackBuffering(int percent) {

	}

	/**
	 * Requests the trial address for the song with serviceType 1 and reads the URL out of the
	 * response with WoMusicUtil. On success the URL is cached on the item and startPlay runs,
	 * which plays only if this row is still selected.
	 */
	private void getMp3Url(final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("songId", list.get(position).getSongid());
		map.put("serviceType", "1");
		GetTask task = new GetTask("http://api.10155.com/v1/songOrder/qryTrialAddr", map,
				new GetTask.ThreadListener() {

					@Override
					public void onThreadStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(String content) {
						// Failures are reported only while this row is still selected, so the
						// toast does not appear after the user has moved on.
						if (status == position) {
							onTrackError(0, null);
						}
					}

					@Override
					public void onComplete(Object content) {
						Logger.e("result", "" + content);
						String mp3url = WoMusicUtil.getMp3Url(
								content.toString());
						Logger.e("mp3url", mp3url + "");
						if (!TextUtils.isEmpty(mp3url)) {
							list.get(position).setMusicUrl(mp3url);
							startPlay(position);
						} else {
							if (status == position) {
								onTrackError(0, null);
							}
						}
					}
				});
		task.start();

	}

	/**
	 * First step of sign-in, called with no query parameters. The unikey from the JSON response
	 * goes to getToken, which saves the token and continues into getToneId. Missing JSON or a
	 * request error ends in failed().
	 */
	private void getUnikey(final int position) {
		GetTask task = new GetTask("http://api.10155.com/v1/uerNetInfo/genUnikey", null,
				new GetTask.ThreadListener() {

					@Override
					public void onThreadStart() {
						// The progress dialog is shown only if it is not already visible, because
						// this step can be re-entered from later steps that already show it.
						if (!progress.isShowing()) {
							progress.setMessage("处理中，请稍候...");
							progress.show();
						}
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(String content) {
						failed();
					}

					@Override
					public void onComplete(Object content) {
						Logger.e("result getUnikey", content.toString());
						String unikey;
						try {
							unikey = new JSONObject(content.toString())
									.getString("unikey");
							getToken(unikey, position);
						} catch (JSONException e) {
							e.printStackTrace();
							failed();
						}
					}
				});
		task.start();
	}

	/**
	 * Exchanges the unikey plus the device IP for a token. Only if saveToken accepts the response
	 * does the chain go on to getToneId, so the token is stored before the next requests read it.
	 */
	private void getToken(String unikey, final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("unikey", unikey);
		map.put("ip", WoMusicUtil.getPsdnIp());
		GetTask task = new GetTask("http://api.10155.com/v1/token/netInfoAuthToken", map,
				new GetTask.ThreadListener() {

					@Override
					public void onThreadStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(String content) {
						failed();
					}

					@Override
					public void onComplete(Object content) {
						// the response carries the access token, so only its arrival is logged
						Logger.e("result getToken", "received//");
						if (WoMusicUtil.saveToken(context,
								content.toString())) {
							getToneId(position);
						} else {
							failed();
						}
					}
				});
		task.start();
	}

	/**
	 * Queries the mobile number for a unikey and only logs the response.
	 */
	private void getUserInfo(String unikey) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("unikey", unikey);
		map.put("ip", WoMusicUtil.getPsdnIp());
		GetTask task = new GetTask("http://api.10155.com/v1/uerNetInfo/qryUserMobile", map,
				new GetTask.ThreadListener() {

					@Override
					public void onThreadStart() {
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onError(String content) {
					}

					@Override
					public void onComplete(Object content) {
						Logger.e("result getUserInfo", content.toString()
								+ "//");
					}
				});
		task.start();
	}

	/**
	 * Opens the ring-back service, charged to the stored phone number, after the user confirms in
	 * the dialog shown by buyTone. On returnCode 0 it retries buyTone with the same tone. Codes
	 * 100002, 309006 and 301000 only show a message, and any other code shows nothing.
	 */
	private void openAcount(final String toneid, final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", WoMusicUtil
				.gettoken(context).getToken());
		map.put("feeCharger", WoMusicUtil
				.gettoken(context).getPhonenum());
		map.put("serviceType", "0");
		map.put("oprType", "00");

		GetTask task = new GetTask("http://api.10155.com/v1/ring/openAccount", map,
				new GetTask.ThreadListener() {
					@Override
					public void onThreadStart() {
						progress.setMessage("处理中，请稍后...");
						progress.show();
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(String content) {
						failed();
					}

					@Override
					public void onComplete(Object content) {
						Logger.e("result openAcount", content.toString()
								+ "//");
						try {
							JSONObject obj = new JSONObject(content.toString());

							// Each getInt call throws JSONException if returnCode is absent, and
							// that falls to the catch below.
							if (obj.getInt("returnCode") == 0) {
								MRadarUtil.show(context, "炫铃开通成功!");
								MobclickAgent.onEvent(context,
										"womusicopenacconut");
								buyTone(toneid, position);
								// Returning leaves the progress dialog up while buyTone continues.
								// Every other path reaches the dismiss below.
								return;
							} else if (obj.getInt("returnCode") == 100002) {
								MRadarUtil.show(context, "系统忙,请稍候重试!");
							} else if (obj.getInt("returnCode") == 309006) {
								MRadarUtil.show(context,
										"日开户数达到最大,请明日再试!");
							} else if (obj.getInt("returnCode") == 301000) {
								MRadarUtil.show(context,
										"您已已开通炫铃");
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}
						progress.dismiss();
					}
				});
		task.start();
	}

	/**
	 * Fetches the user's current tone settings, page 0 with up to 100 entries. If WoMusicUtil
	 * reports the response as lacking a valid token, sign-in restarts from getUnikey. Otherwise
	 * the parsed setting, which may be null, goes to setTone.
	 */
	private void getToneSetInfo(final String toneId, final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", WoMusicUtil
				.gettoken(context).getToken());
		map.put("showNum", "100");
		map.put("pageNo", "0");
		map.put("oprType", "00");
		GetTask task = new GetTask("http://api.10155.com/v1/ringSetting/qryToneSet", map,
				new GetTask.ThreadListener() {

					@Override
					public void onThreadStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(String content) {
						failed();
					}

					@Override
					public void onComplete(Object result) {
						if (!WoMusicUtil.isHasToken(context,
								result.toString())) {
							getUnikey(position);
						} else {
							Logger.e("result getToneSetInfo", result.toString()
									+ "//");
							UserToneSettingInfo settinginfo = WoMusicUtil
									.getUserToneSetting(result.toString());
							setTone(toneId, settinginfo);
						}
					}
				});
		task.start();
	}

	/**
	 * Sends the tone setting as a POST whose "setting" form field holds a JSON object. operType is
	 * 1 when a new default setting is created and 2 when an existing one is updated, and the tone
	 * id is applied in both cases.
	 */
	private void setTone(final String toneid,
			UserToneSettingInfo settinginfo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", WoMusicUtil
				.gettoken(context).getToken());
		// no existing setting: create a new default one, otherwise update it
		if (settinginfo == null) {
			settinginfo = new UserToneSettingInfo();
			settinginfo.setSettingID("0000000000");
			settinginfo.setToneType("0");
			settinginfo.setTimeType("3");
			settinginfo.setSettingObjType("1");
			map.put("operType", "1");
		} else {
			map.put("operType", "2");
		}
		// The new tone replaces whatever tone the fetched setting held, while its other fields
		// stay as they were.
		settinginfo.setToneID(toneid);
		map.put("oprType", "00");

		GetTask task = new GetTask("http://api.10155.com/v1/ringSetting/setTone", map,
				new GetTask.ThreadListener() {

					@Override
					public void onThreadStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(String content) {
						failed();
					}

					@Override
					public void onComplete(Object result) {
						Logger.e("result setTone", result + "//");

						// Ends the progress that buyTone showed before calling getToneSetInfo. Any
						// code other than the string "000000" is treated as failure.
						progress.dismiss();
						try {
							JSONObject obj = new JSONObject(result.toString());
							if (obj.getString("returnCode")
									.equals("000000")) {
								MRadarUtil.show(context,
										"恭喜您，炫铃设置成功，赶快体验吧!");
							} else {
								MRadarUtil.show(context,
										"抱歉，炫铃设置失败，请点击订购重试!\n重复订购不会再次收费哦!");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MRadarUtil.show(context, "抱歉，炫铃设置失败，请点击订购重试!\n重复订购不会再次收费哦!");
						}
					}
				});
		// The JSON body is built after the task is created and attached before start(). For a
		// newly created setting the getters for fields never set return whatever
		// UserToneSettingInfo defaults to.
		task.setMethod("POST");
		JSONObject obj = new JSONObject();
		try {
			obj.put("settingID", settinginfo.getSettingID());
			obj.put("settingObjType", settinginfo.getSettingObjType());
			obj.put("calling", settinginfo.getCalling());
			obj.put("startTime", settinginfo.getStartTime());
			obj.put("endTime", settinginfo.getEndTime());
			obj.put("toneID", settinginfo.getToneID());
			obj.put("toneType", settinginfo.getToneType());
			obj.put("timeType", settinginfo.getTimeType());
			obj.put("timedescrip", settinginfo.getTimedescrip());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams par = new RequestParams();
		par.add("setting", obj.toString());
		task.setPostParams(par);
		task.start();
	}

	/**
	 * Meeting point of the direct path and the sign-in chain. DOWNLOAD goes straight to
	 * download(). BUY looks up the tone id for the song and passes it to buyTone, and an empty id
	 * ends in failed().
	 */
	private void getToneId(final int position) {
		if (downloadorbuy == DOWNLOAD) {
			download(position);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("songId", list.get(position).getSongid());
			GetTask task = new GetTask("http://api.10155.com/v1/songLibrary/qryToneId", map,
					new GetTask.ThreadListener() {

						@Override
						public void onThreadStart() {
							if (!progress.isShowing()) {
								progress.setMessage("处理中，请稍候...");
								progress.show();
							}
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onError(String content) {
							failed();
						}

						@Override
						public void onComplete(Object result) {
							Logger.e("result getToneId", result.toString()
									+ "//");
							String toneid = WoMusicUtil
									.getToneId(result.toString());
							if (!TextUtils.isEmpty(toneid)) {
								buyTone(toneid, position);
							} else {
								failed();
							}
						}
					});
			task.start();
		}
	}

	/**
	 * Buys the tone as type 1 with a fixed product id. A response without a valid token restarts
	 * sign-in. Otherwise returnCode is checked: 0 and 400033 (already bought) both go on to apply
	 * the tone, 301001 offers to open the service, and anything else fails.
	 */
	private void buyTone(final String toneid, final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", WoMusicUtil
				.gettoken(context).getToken());
		map.put("toneType", "1");
		map.put("toneID", toneid);
		map.put("SP_ProductID", "7000100301");
		map.put("oprType", "00");
		GetTask task = new GetTask("http://api.10155.com/v1/ring/buyTone", map,
				new GetTask.ThreadListener() {
					@Override
					public void onThreadStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(String content) {
						failed();
					}

					@Override
					public void onComplete(Object result) {
						Logger.e("result buyTone", result + "//");

						// Dismissed first because each branch below either shows the dialog again
						// or reports a result.
						progress.dismiss();
						if (!WoMusicUtil.isHasToken(context,
								result.toString())) {
							getUnikey(position);
						} else {
							try {
								JSONObject obj = new JSONObject(
										result.toString());

								if (obj.getInt("returnCode") == 0) {
									MRadarUtil
											.show(context, "恭喜您，订购成功!");
									progress.setMessage("处理中,正在设置炫铃...");
									progress.show();
									MobclickAgent.onEvent(context,
											"womusicbuytone");
									getToneSetInfo(toneid, position);

								} else if (obj.getInt("returnCode") == 400033) {
									MRadarUtil
											.show(context, "抱歉，您已订购此炫铃，无法重复订购！");
									progress.setMessage("处理中,正在设置炫铃...");
									// Already-bought tones are still applied, so retrying after a
									// failed setTone does not buy again.
									getToneSetInfo(toneid, position);
									progress.show();
								} else if (obj.getInt("returnCode") == 301001) {
									// ring-back service not opened yet: offer to open it
									dialog.setMsg("您尚未开通炫铃功能，请点击‘是’开通【炫铃功能资费：5元/月】");

									// The shared dialog gets a new message and listener.
									// Confirming runs openAcount, which calls buyTone again after
									// a successful open.
									dialog.setListener(new MyDialog.TVOnClickListener() {

										@Override
										public void onSureListener() {
											dialog.dismiss();
											openAcount(toneid, position);
										}

										@Override
										public void onCancelListener() {
											dialog.dismiss();
										}
									});
									dialog.show();

								} else {
									failed();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								failed();
							}
						}
					}
				});
		task.start();
	}

	/**
	 * Asks for download addresses with serviceType 0 and hands the chosen URL to any app that can
	 * view it. An invalid token restarts sign-in, and every other outcome that does not start an
	 * activity ends in failed().
	 */
	private void download(final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", WoMusicUtil
				.gettoken(context).getToken());
		map.put("songId", list.get(position).getSongid());
		map.put("serviceType", "0");
		GetTask task = new GetTask("http://api.10155.com/v1/songOrder/qryDownloadAddrs", map,
				new GetTask.ThreadListener() {
					@Override
					public void onThreadStart() {
						// Unlike the other steps this checks for null, but progress is set in the
						// constructor and is never cleared.
						if (progress != null) {
							if (!progress.isShowing()) {
								progress.setMessage("处理中，请稍候");
								progress.show();
							}
						}
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onError(String content) {
						failed();
					}

					@Override
					public void onComplete(Object result) {
						Logger.e("result download", result.toString() + "//");
						progress.dismiss();
						if (!WoMusicUtil.isHasToken(context,
								result.toString())) {
							getUnikey(position);
						} else {
							try {
								JSONObject obj = new JSONObject(
										result.toString());
								if (obj.getInt("returnCode") == 0) {
									JSONArray array = obj
											.getJSONArray("songFiles");
									// An empty songFiles array skips the intent and falls through
									// to failed().
									if (array.length() > 0) {
										// the last entry is used as the download address
										String url = array.getJSONObject(
												array.length() - 1).getString(
												"url");
										Logger.e("song url", url);
										MobclickAgent.onEvent(context,
												"womusicdownload");
										try {
											Uri uri = Uri.parse(url);
											Intent intent = new Intent(
													Intent.ACTION_VIEW, uri);
											context.startActivity(intent);
											// Returning here is what skips failed(). A nonzero
											// returnCode, a parse error or an exception from
											// startActivity all continue past this point.
											return;
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							failed();
						}
					}
				});
		task.start();
	}

	/**
	 * Stops any clip and unregisters from the player with the key used in the constructor. One try
	 * block covers both, so if stopping throws, the listener is not removed.
	 */
	public void clear() {
		try {
			if (AppMRadar.getInstance().getIPlayerService().isPlaying()) {
				AppMRadar.getInstance().getIPlayerService().stop();
			}
			PlayerManager.getInstance().removePlayListener(13);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays only if the row is still selected, because the URL fetch that leads here may finish
	 * after the user has tapped another row. The new one-track playlist replaces the player's
	 * current playlist.
	 */
	private void startPlay(int position) {
		if (status == position) {
			MusicTrack track = new MusicTrack();
			track.setTitle(list.get(position).getTitle());
			track.setMusicPath(list.get(position).getMusicUrl());
			track.setArtist(list.get(position).getArtist());
			track.setMusicID(list.get(position).getSongid());
			track.setType(3);
			Playlist pl = new Playlist();
			pl.addTrack(track);
			PlayerManager.getInstance().setPlaylist(pl);

			// Re-armed so that the stop at the end of this track, or a later user stop, clears the
			// selection.
			isStop = true;
			try {
				AppMRadar.getInstance().getIPlayerService().play();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Common failure exit for the purchase and download chains: it hides the progress dialog if
	 * visible and shows the generic failure toast.
	 */
	private void failed() {
		if (progress != null && progress.isShowing())
			progress.dismiss();
		MRadarUtil.show(context, R.string.dofail);
	}

	/**
	 * Must be forwarded from the hosting activity. Request 1 with result 2 means the SMS sign-in
	 * finished, and the purchase resumes at getToneId with the row position returned in the
	 * intent, or -1 if it is missing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e("onActivityResult", "requestCode:" + requestCode
				+ "resultCode:" + resultCode);
		switch (requestCode) {
		case 1:

			if (resultCode == 2) {
				int position = data.getIntExtra("position", -1);
				getToneId(position);
			}
			break;
		}

	}
}
