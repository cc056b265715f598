/*
 * Shows the download manager's finished and in-progress downloads as two list pages in a ViewPager
 * switched by radio tabs. While resumed, the activity is a DownloadListener, and onDownloadChanged
 * only posts a message to updateHandler. A long press on a finished item stores its index in
 * selectedIndex and opens a popup menu whose ringtone, share and delete buttons use listeners that
 * take this activity. The static helpers setRingtone, shareTrack and deleteTrack all act on
 * downloadedItems at that index. The popup is built anew in each onResume, and the cover view is
 * made visible when it opens.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.adapter.MyPagerAdapter;
import com.brirebex.musicclient.task.SetRingtoneTask;
import com.brirebex.musicclient.util.MusicUtils;
import com.brirebex.musicclient.util.download.DownloadItem;
import com.brirebex.musicclient.util.download.DownloadListener;
import com.brirebex.musicclient.util.download.DownloadManager;
import com.brirebex.musicclient.util.download.FileNameUtil;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends Activity implements OnItemLongClickListener, DownloadListener
{
    /**
     * Header for the finished list only. The downloading list inflates its own, because one header
     * view cannot be added to two lists.
     */
    private View	            headerView;
    ListView	    downloadedList, downloadingList;

    ImageView	    allowsIcon;
    private MyPagerAdapter	pagerAdapter;
    private List	pages;

    ViewPager	    pager;
    RadioButton	    downloadedTab, downloadingTab;
    DownloadManager	downloadManager;
    /**
     * Both lists are fetched once in onCreate and handed to the adapters, which are refreshed with
     * notifyDataSetChanged.
     */
    ArrayList	    downloadedItems;
    ArrayList	    downloadingItems;

    DownloadedAdapter	downloadedAdapter;
    DownloadingAdapter	downloadingAdapter;

    PopupWindow	    menuPopup;
    private TextView	popupSongName;
    Button	        cover;
    /**
     * Created during construction on the main thread, so tasks posted to it run there; used for
     * hideCoverTask.
     */
    Handler	        handler	             = new Handler();
    /**
     * Index into downloadedItems of the long-pressed item, which is the list position minus one
     * for the header; the popup actions read it.
     */
    int	            selectedIndex	       = 0;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * Posted one second after onResume when downloads are in progress, and removed in onPause.
     */
    final Runnable	hideCoverTask	= new RefreshRunnable(this);

    /**
     * Receives message 1 from onDownloadChanged.
     */
    Handler	       updateHandler	= new DownloadHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mydownload);
        downloadManager = BelletoApp.getInstance().getDownloadManager();
        downloadedItems = downloadManager.getDownloadedItems();
        downloadingItems = downloadManager.getDownloadingItems();
        cover = (Button) findViewById(R.id.cover);
        pages = new ArrayList();
        allowsIcon = (ImageView) findViewById(R.id.mydownload_allows);
        headerView = getLayoutInflater().inflate(R.layout.headview_mylove_title, null);
        downloadedTab = (RadioButton) findViewById(R.id.mydownload_rbtn_downloaded);
        downloadingTab = (RadioButton) findViewById(R.id.mydownload_rbtn_downloading);
        downloadedTab.setOnClickListener(tabClickListener);
        downloadingTab.setOnClickListener(tabClickListener);
        pager = (ViewPager) findViewById(R.id.mydownload_viewpager);
        LinearLayout l1 = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.download_listview, null);
        downloadedList = (ListView) l1.findViewById(R.id.listview);
        // Each list gets its own header view. Because of this header, list positions are
        // one more than item indexes.
        downloadedList.addHeaderView(headerView);
        LinearLayout l2 = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.download_listview, null);
        downloadingList = (ListView) l2.findViewById(R.id.listview);
        downloadingList.addHeaderView(getLayoutInflater().inflate(R.layout.headview_mylove_title, null));
        downloadingAdapter = new DownloadingAdapter(this, getApplicationContext(), downloadingItems);
        downloadingList.setAdapter(downloadingAdapter);
        downloadingList.setOnItemClickListener(downloadingClickListener);
        // A long press opens the action popup only on the finished list.
        downloadedList.setOnItemLongClickListener(this);
        downloadedAdapter = new DownloadedAdapter(this, getApplicationContext(), downloadedItems);
        downloadedList.setAdapter(downloadedAdapter);
        downloadedList.setOnItemClickListener(downloadedClickListener);
        pages.add(l1);
        pages.add(l2);
        pagerAdapter = new MyPagerAdapter(pages);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);
        // Opens on the downloading page (index 1) when anything is still downloading; otherwise
        // the pager stays on page 0.
        if (downloadingItems.size() > 0)
        {
            pager.setCurrentItem(1);
        }

    }

    /**
     * Field initializers like these run at construction, before onCreate. So the listeners exist
     * when onCreate registers them, even though they are declared later.
     */
    AdapterView.OnItemClickListener	downloadedClickListener	= new DownloadedItemClickListener(this);
    AdapterView.OnItemClickListener	downloadingClickListener	= new DownloadingItemClickListener(this);

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id)
    {
        // Position 0 is the header and is ignored; position 3 selects downloadedItems index 2.
        if (pos != 0)
            showPopup(pos - 1);
        // Returning true marks the long press as handled, so no item click follows it.
        return true;
    }

    OnPageChangeListener	pageChangeListener	= new DownloadPageChangeListener(this);

    /**
     * Only the downloading adapter is refreshed here.
     */
    protected final void refreshDownloadingList()
    {
        downloadingAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        // Undoes what onResume set up, the pending cover task and the download listener, so no
        // callbacks reach a paused screen.
        handler.removeCallbacks(hideCoverTask);
        downloadManager.removeListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        // The popup, its buttons and popupSongName are rebuilt on each resume, so showPopup always
        // writes into the current popup.
        View popupView = getLayoutInflater().inflate(R.layout.mylove_pop, null);
        popupSongName = (TextView) popupView.findViewById(R.id.mylove_pop_text_songname);
        ImageView mylove_downloadIcon = (ImageView) popupView.findViewById(R.id.mylove_download_icon);
        TextView mylove_downloadText = (TextView) popupView.findViewById(R.id.mylove_download_text);
        mylove_downloadIcon.setBackgroundResource(R.drawable.mylove_setringtone);
        mylove_downloadText.setText(getResources().getString(R.string.ring));

        // 设为铃声
        View viewLyrics = popupView.findViewById(R.id.mylove_item_btn_downloaded);
        viewLyrics.setOnClickListener(new DownloadRingtoneClickListener(this));

        // 分享
        View share = popupView.findViewById(R.id.mylove_item_btn_share);
        share.setOnClickListener(new DownloadShareClickListener(this));

        // 删除
        View del = popupView.findViewById(R.id.mylove_item_btn_del);
        del.setOnClickListener(new DownloadDeleteClickListener(this));
        // The last argument makes the popup focusable, so it receives the back key.
        menuPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        menuPopup.setOnDismissListener(new DownloadPopupDismissListener(this));
        // Transparent background (color 0) for the popup.
        ColorDrawable dw = new ColorDrawable(0);
        // 点back键popupwindow消失
        menuPopup.setBackgroundDrawable(dw);
        menuPopup.setContentView(popupView);
        menuPopup.setOutsideTouchable(true);
        // Paired with removeListener in onPause.
        downloadManager.addListener(MyDownloadActivity.this);
        if (downloadingItems.size() != 0)
        {
            handler.postDelayed(hideCoverTask, 1000L);
        }
        try
        {
            // Any exception in this lookup chain is ignored, so onResume still finishes.
            BelletoApp.getInstance().setCurrentTrack(MusicUtils.toMusicTrack(BelletoApp.getInstance().getNetworkCallback().getPlayback().getTrack()));
        }
        catch (Exception e)
        {
        }

    }

    OnClickListener	                 tabClickListener	= new DownloadTabClickListener(this);

    @Override
    public final void onDownloadChanged()
    {
        // Only posts message 1, so list handling moves to updateHandler rather than running on the
        // caller's thread.
        updateHandler.sendEmptyMessage(1);// DownloadStatusChanged
        Log.e("onDownloadChanged", "onDownloadChanged");

    }

    /**
     * Makes the cover visible (0 is View.VISIBLE), records the index for the popup actions, fills
     * in the song title and centres the popup over the pager. Any exception, such as an index
     * outside downloadedItems, is ignored.
     */
    final void showPopup(int i)
    {
        try
        {
            cover.setVisibility(0);
            selectedIndex = i;
            popupSongName.setText(((DownloadItem) downloadedItems.get(i)).getTrack().getSongInfo().getTitle());
            menuPopup.showAtLocation(pager, Gravity.CENTER, 0, 0);
        }
        catch (Exception e)
        {

        }
    }

    // Sets the selected downloaded file as ringtone, if the file exists
    static void setRingtone(MyDownloadActivity activity)
    {
        // An empty path from the download manager means there is no file, so only a toast is
        // shown.
        if (TextUtils.isEmpty(BelletoApp.getInstance().getDownloadManager().getFilePath(((DownloadItem) activity.downloadedItems.get(activity.selectedIndex)).getTrack())))
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.nofile), Toast.LENGTH_SHORT).show();
        }
        else
        {
            ((DownloadItem) activity.downloadedItems.get(activity.selectedIndex)).getTrack();
            String path = ((DownloadItem) activity.downloadedItems.get(activity.selectedIndex)).getSavePath();
            String fileName = FileNameUtil.buildFileName(((DownloadItem) activity.downloadedItems.get(activity.selectedIndex)).getTrack(),
                    ((DownloadItem) activity.downloadedItems.get(activity.selectedIndex)).getFormat());
            // The ringtone path joins the save folder and file name with a slash; for example,
            // folder /sdcard/music and name a.mp3 give /sdcard/music/a.mp3.
            new SetRingtoneTask(activity.getApplicationContext()).execute(new String[] { path + "/" + fileName });
        }
    }

    // Opens the share editor for the selected track
    static void shareTrack(MyDownloadActivity activity)
    {
        // The track is converted with MusicUtils.toMusicTrack before being passed as the "track"
        // extra.
        Intent intent = new Intent(activity, ShareEditActivity.class);
        intent.putExtra("track", MusicUtils.toMusicTrack(((DownloadItem) activity.downloadedItems.get(activity.selectedIndex)).getTrack()));
        activity.startActivity(intent);
    }

    // Deletes the selected download, stopping playback first if it is the current track
    static void deleteTrack(MyDownloadActivity activity)
    {
        try
        {
            // Stops playback when the selected track's meta id equals the playing track's. Any
            // exception in this check is ignored, so the delete below still runs.
            if (((DownloadItem) activity.downloadedItems.get(activity.selectedIndex)).getTrack().getMeta().getId()
                    .equals(BelletoApp.getInstance().getNetworkCallback().getPlayback().getTrack().getMeta().getId()))
            {
                BelletoApp.getInstance().getNetworkCallback().stop();
            }
        }
        catch (Exception e)
        {
        }
        // The adapter is refreshed after the delete so the list shows the change.
        activity.downloadManager.delete((DownloadItem) activity.downloadedItems.get(activity.selectedIndex));
        activity.downloadedAdapter.notifyDataSetChanged();
    }
}
