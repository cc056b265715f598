/*
 * Lists online songs with play, order and download buttons, and runs the chain of HTTP requests
 * behind them. Each request is an HttpRequestTask whose callback receives this adapter and the row
 * position. Row clicks go to listener objects that share this adapter's dialogs and fields, and
 * pendingAction decides whether orderSong queries download addresses or starts the order with a
 * tone-ID query. When credentials are missing, requestUnikey and authenticateToken obtain a token,
 * and TokenCallback then calls orderSong. The adapter also registers with PlayerDispatcher and
 * marks the playing row through playingPosition.
 */
package com.brirebex.musicclient.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.api.OnlineSong;
import com.brirebex.musicclient.net.ApiUtils;
import com.brirebex.musicclient.net.UserToneSetting;
import com.brirebex.musicclient.player.MusicTrack;
import com.brirebex.musicclient.player.PlaybackListener;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.player.Playlist;
import com.brirebex.musicclient.thread.HttpRequestTask;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WoMusicAdapter extends BaseAdapter implements PlaybackListener {
    Context context;
    List<OnlineSong> songs;
    /**
     * Shared with the callbacks: DownloadCallback shows and dismisses it, and showFailure
     * dismisses it only while it is showing.
     */
    ProgressDialog progressDialog;
    /**
     * Created by OrderClickListener on its first click and reused for every later order
     * confirmation; null until then.
     */
    ConfirmDialog confirmDialog;
    ConfirmDialog optionDialog;
    /**
     * Index of the row drawn with the pause image, or -1 when there is none. playTrack plays only
     * a position equal to it, and onTrackError and onTrackPrevious can reset it.
     */
    int playingPosition;
    /**
     * When true, onTrackPrevious clears the playing row; when false, that one event is absorbed
     * and the flag goes back to true. playTrack also sets it to true.
     */
    boolean autoStop;
    // 1 = query download addresses, otherwise order the ringtone
    int pendingAction;

    public WoMusicAdapter(Context ctx, List<OnlineSong> list) {
        playingPosition = -1;
        autoStop = true;
        pendingAction = 0;
        context = ctx;
        songs = list;
        // The same key 13 is passed to cancelRequest in stopPlayback.
        PlayerDispatcher.getInstance().addListener(this, 13);
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("\u5904\u7406\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
        progressDialog.setCancelable(true);
    }

    /**
     * Sends the purchase request for tone ID s with the stored access token. BuyToneCallback
     * receives this adapter, the position i and the tone ID.
     */
    final void buyTone(String s, int i) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", ApiUtils.loadAccount(context).getToken());
        map.put("toneType", "1");
        map.put("toneID", s);
        map.put("SP_ProductID", "YOUR_SP_PRODUCT_ID");
        map.put("oprType", "00");
        (new HttpRequestTask("https://api.10155.com/v1/ring/buyTone", map, new BuyToneCallback(this,
                i, s))).start();
    }

    /**
     * Branches on pendingAction: 1 sends the download-address query, and any other value asks for
     * the tone ID of the song at position i. Callers must therefore set pendingAction first, and i
     * must be a valid index into songs.
     */
    void orderSong(int i) {
        if (pendingAction == 1) {
            queryDownloadAddresses(i);
        } else {
            HashMap<String, String> hashmap = new HashMap<String, String>();
            hashmap.put("songId", songs.get(i).getSongId());
            (new HttpRequestTask("https://api.10155.com/v1/songLibrary/qryToneId", hashmap,
                    new ToneIdCallback(this,
                            i))).start();
        }
    }

    /**
     * Fetches the user's tone settings with fixed paging values of 100 items on page 0.
     * ToneInfoCallback receives the position and the tone ID s.
     */
    void queryToneSet(String s, int i) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", ApiUtils.loadAccount(context).getToken());
        map.put("showNum", "100");
        map.put("pageNo", "0");
        map.put("oprType", "00");
        (new HttpRequestTask("https://api.10155.com/v1/ringSetting/qryToneSet", map,
                new ToneInfoCallback(this, i,
                        s))).start();
    }

    /**
     * Sends the stored phone number as fee charger along with the token. OpenAccountCallback
     * receives the tone ID and the position.
     */
    final void openAccount(final String toneId, final int position) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", ApiUtils.loadAccount(context).getToken());
        map.put("feeCharger", ApiUtils.loadAccount(context).getPhoneNumber());
        map.put("serviceType", "0");
        map.put("oprType", "00");
        (new HttpRequestTask("https://api.10155.com/v1/ring/openAccount", map,
                new OpenAccountCallback(this,
                        toneId, position))).start();
    }

    /**
     * Needs no token, only the song ID at the position; Mp3UrlCallback receives that position.
     */
    final void queryTrialAddress(int position) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("songId", songs.get(position).getSongId());
        map.put("serviceType", "1");
        (new HttpRequestTask("https://api.10155.com/v1/songOrder/qryTrialAddr", map,
                new Mp3UrlCallback(this,
                        position))).start();
    }

    /**
     * Works whether or not the progress dialog is showing, and always shows the failure toast.
     */
    final void showFailure() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        ToastUtil.show(context, R.string.dofail);
    }

    /**
     * Exchanges the unikey s and the local IP for a token. TokenCallback saves it and continues
     * with orderSong(i).
     */
    final void authenticateToken(String s, int i) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("unikey", s);
        map.put("ip", ApiUtils.getLocalIp());
        (new HttpRequestTask("https://api.10155.com/v1/token/netInfoAuthToken", map,
                new TokenCallback(this,
                        i))).start();
    }

    private void queryDownloadAddresses(int i) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", ApiUtils.loadAccount(context).getToken());
        map.put("songId", songs.get(i).getSongId());
        map.put("serviceType", "0");
        (new HttpRequestTask("https://api.10155.com/v1/songOrder/qryDownloadAddrs", map,
                new DownloadCallback(this,
                        i))).start();
    }

    /**
     * Sends no parameters; UnikeyCallback receives the position.
     */
    void requestUnikey(int i) {
        (new HttpRequestTask("https://api.10155.com/v1/uerNetInfo/genUnikey", null,
                new UnikeyCallback(this,
                        i))).start();
    }

    /**
     * With no existing setting, builds a new one with fixed defaults and operType 1; with an
     * existing setting, keeps its fields and uses operType 2. In both cases the tone ID is
     * replaced by s on the passed object itself. The setting is then sent as one JSON string in
     * the POST parameter "setting".
     */
    void setTone(String s, UserToneSetting settings) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", ApiUtils.loadAccount(context).getToken());
        if (settings == null) {
            settings = new UserToneSetting();
            settings.setSettingId("0000000000");
            settings.setToneType("0");
            settings.setTimeType("3");
            settings.setSettingObjType("1");
            map.put("operType", "1");
        } else {
            map.put("operType", "2");
        }
        settings.setToneId(s);
        map.put("oprType", "00");
        HttpRequestTask task = new HttpRequestTask("https://api.10155.com/v1/ringSetting/setTone", map,
                new SetToneCallback(this));
        task.setMethod("POST");
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("settingID", settings.getSettingId());
            jobj.put("settingObjType", settings.getSettingObjType());
            jobj.put("calling", settings.getCalling());
            jobj.put("startTime", settings.getStartTime());
            jobj.put("endTime", settings.getEndTime());
            jobj.put("toneID", settings.getToneId());
            jobj.put("toneType", settings.getToneType());
            jobj.put("timeType", settings.getTimeType());
            jobj.put("timedescrip", settings.getTimeDescription());
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("setting", jobj.toString());
        task.setParams(params);
        task.start();
    }

    void playTrack(int position) {
        MusicTrack track;
        // Plays only when position equals playingPosition, so that field must be set before calling;
        // otherwise nothing plays.
        if (playingPosition == position) {
            // Builds a one-track playlist of type 3 from the row's song and hands it to
            // PlayerDispatcher. A failure in play is only printed.
            track = new MusicTrack();
            track.setTitle(songs.get(position).getSongName());
            track.setUrl(songs.get(position).getMp3Url());
            track.setArtist(songs.get(position).getSingerName());
            track.setId(songs.get(position).getSongId());
            track.setType(3);
            Playlist list = new Playlist();
            list.addTrack(track);
            PlayerDispatcher.getInstance().setPlaylist(list);
            autoStop = true;
            try {
                AppMRadar.getInstance().getPlayer().play();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Stops the player only when it is playing, but cancels request 13 in every case. Any
     * exception is printed and ignored.
     */
    public void stopPlayback() {
        try {
            if (AppMRadar.getInstance().getPlayer().isPlaying()) {
                AppMRadar.getInstance().getPlayer().stop();
            }
            PlayerDispatcher.getInstance().cancelRequest(13);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public void onActivityResult(int i, int j, Intent intent) {
        LogUtil.error("onActivityResult", (new StringBuilder("requestCode:")).append(i).append("resultCode:").append(j).toString());
        // Only request code 1 with result code 2 resumes the order, using the "position" extra;
        // other codes are only logged.
        switch (i) {
            case 1:
                if (j == 2) {
                    orderSong(intent.getIntExtra("position", -1));
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(long position) {
    }

    @Override
    public void onTrackStarted(MusicTrack track) {
    }

    @Override
    public boolean onTrackError(int errorCode, MusicTrack track) {
        // Clears the playing row so every row shows the play image again, and shows a load-failure
        // toast.
        playingPosition = -1;
        notifyDataSetChanged();
        ToastUtil.show(context, R.string.loadfail);
        return false;
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onTrackNext(MusicTrack track) {
    }

    @Override
    public void onTrackPrevious(MusicTrack track) {
        if (autoStop) {
            playingPosition = -1;
            notifyDataSetChanged();
        } else {
            autoStop = true;
        }
    }

    @Override
    public void onTrackPrepared(MusicTrack track) {
    }

    @Override
    public void onTrackSeeked(MusicTrack track) {
    }

    @Override
    public void onTrackCompleted(MusicTrack track) {
    }

    @Override
    public void onTrackPaused(MusicTrack track) {
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Reuses recycled rows through a ToneViewHolder and shows the pause image only on
     * playingPosition. Each bind attaches fresh order, download and play-toggle listeners for this
     * position, so recycled rows never act on an old position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToneViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.womusiclist_item, null);
            holder = new ToneViewHolder(this);
            holder.artist = (TextView) view.findViewById(R.id.tv_artist);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.cover = (ImageView) view.findViewById(R.id.iv_ring);
            holder.buyButton = (Button) view.findViewById(R.id.iv_dinggou);
            holder.downloadButton = (Button) view.findViewById(R.id.iv_download);
            view.setTag(holder);
        } else {
            holder = (ToneViewHolder) view.getTag();
        }
        holder.artist.setText(songs.get(position).getSingerName());
        holder.title.setText(songs.get(position).getSongName());
        if (playingPosition == position) {
            holder.cover.setBackgroundResource(R.drawable.ring_btn_pause);
        } else {
            holder.cover.setBackgroundResource(R.drawable.ring_btn_play);
        }
        holder.buyButton.setOnClickListener(new OrderClickListener(this,
                position));
        holder.downloadButton.setOnClickListener(new DownloadClickListener(this, position));
        holder.cover.setOnClickListener(new ToggleToneClickListener(this, position));
        return view;
    }

}
