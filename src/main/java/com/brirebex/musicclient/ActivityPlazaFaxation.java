/*
 * Shows one ranked MV, with its title, background and play button, above a list of ranked MVs
 * copied from the plaza MV fragment, and opens the player when the result area is tapped. start
 * packs the item, urlId, numId and heading into the intent. onCreate and onNewIntent both pass it
 * to loadIntent, which refills the list and calls showMv. showMv cuts a video code out of the
 * item's link and requests video info from the network. setMvInfo can later replace the title,
 * image and code. Four strings are saved and restored across recreation, and a static instance
 * field exposes the live activity.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirebex.musicclient.adapter.RankMvListAdapter;
import com.brirebex.musicclient.api.RankMVItem;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityPlazaFaxation extends ActivityBase implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private String mTitleMv;
    private String imageUrl;
    private String uriMv;
    private ImageView playButton;
    private TextView playTitle;
    ImageView backgroundView;
    private TextView firstRunTitle;
    private LinearLayout detailsLayout;
    private LinearLayout noNetLayout;
    private ListView listView;
    private RankMvListAdapter adapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * reassigned.
     */
    List<RankMVItem> mvList;
    private FrameLayout resultLayout;
    private View closeButton;
    private FragmentPlazaMV mvFragment;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns the most recent instance
     * while it is alive, and null after it is destroyed.
     */
    private static ActivityPlazaFaxation instance = null;
    RankMVItem mvItem;
    String mvType;
    private String urlId;
    private int numId;
    private String mvTitle;

    public static ActivityPlazaFaxation getInstance() {
        return instance;
    }

    /**
     * MV的启动
     *
     * @param context
     * @param mvItem
     * @param urlId
     * @param numId
     * @param mvTitle
     */
    public static void start(Context context, RankMVItem mvItem, String urlId, int numId, String mvTitle) {
        Intent intent = new Intent(context, ActivityPlazaFaxation.class);
        intent.putExtra("rankMv", mvItem);
        intent.putExtra("urlId", urlId);
        intent.putExtra("numId", numId);
        intent.putExtra("mvTitle", mvTitle);
        context.startActivity(intent);
    }

    private void loadIntent(Intent intent) {
        // With no network the no-net layout is shown, and neither the list nor the intent extras
        // are read, so the fields keep their earlier values.
        if (!NetworkUtils.isConnected(context)) {
            noNetLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {

            // addAll appends, so the list is cleared first and a new intent replaces the items
            // already listed. The null check after it can never fail, because mvList is created in
            // onCreate.
            mvList.clear();
            // Relies on FragmentPlazaMV.getInstance having returned a live fragment in initViews,
            // because getRankCopy is called on it here without a check.
            mvList.addAll(mvFragment.getRankCopy());
            if (mvList != null) {
                adapter.notifyDataSetChanged();
            }
            mvItem = intent.getParcelableExtra("rankMv");
            urlId = intent.getStringExtra("urlId");
            // numId is 0 when the extra is missing.
            numId = intent.getIntExtra("numId", 0);
            mvTitle = intent.getStringExtra("mvTitle");
            showMv(mvItem);
        }
    }

    /**
     * A null item shows the no-net layout. Otherwise the title, heading and code are set and video
     * info is requested, but imageUrl is only stored here, not displayed.
     */
    void showMv(RankMVItem mvItem) {
        if (mvItem == null) {
            noNetLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            mTitleMv = mvItem.getTitle();
            playTitle.setText(mTitleMv);
            firstRunTitle.setText(mvTitle);
            uriMv = extractUri(mvItem);
            imageUrl = mvItem.getImg();
            noNetLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            loadVideoInfo(uriMv);
        }

    }

    // 从链接中截取视频编号
    private String extractUri(RankMVItem mvItem) {
        // Returns the 11 characters at indices 35 to 45 of the href. An href shorter than 46
        // characters throws StringIndexOutOfBoundsException, and a null href throws
        // NullPointerException.
        return mvItem.getHref().substring(35, 46);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when this instance is reused for a new start. loadIntent then replaces the list and
        // the item shown.
        super.onNewIntent(intent);
        loadIntent(intent);
    }


    /**
     * With no network a toast is shown and nothing is requested. Otherwise the code is appended as
     * itemCodes without encoding, and the GET response goes to the image handler.
     */
    private void loadVideoInfo(String itemCode) {
        if (!NetworkUtils.isConnected(this)) {
            ToastUtil.showToast(this, R.string.connect_error);
        } else {
            String url = "http://api.tudou.com/v6/video/info?app_key=YOUR_TUDOU_APP_KEY&format=json&itemCodes=" + itemCode;
            HttpHelper.get(url, null, new PlazaFaxationImageHandler(this));
        }
    }

    /**
     * mvList must already exist, because the adapter takes this same list; onCreate creates it
     * before this call.
     */
    private void initViews() {
        closeButton = findViewById(R.id.mv_close_btn);
        closeButton.setOnClickListener(this);
        resultLayout = (FrameLayout) findViewById(R.id.result);
        resultLayout.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.mv_listview);
        detailsLayout = (LinearLayout) findViewById(R.id.lay_mv_details);
        detailsLayout.setOnClickListener(this);
        playTitle = (TextView) findViewById(R.id.mv_play_title);
        backgroundView = (ImageView) findViewById(R.id.iv_mv_bg);
        playButton = (ImageView) findViewById(R.id.iv_mv_play_btn);
        noNetLayout = (LinearLayout) findViewById(R.id.tv_no_net);
        firstRunTitle = (TextView) findViewById(R.id.frist_run_title);
        mvFragment = FragmentPlazaMV.getInstance();
        adapter = new RankMvListAdapter(context, mvList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PlazaFaxationItemClickListener(this));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Replaces the title, image URL and video code together and loads the image into the
     * background view.
     */
    public void setMvInfo(String title, String imageUrl, String uriMv) {
        mTitleMv = title;
        playTitle.setText(mTitleMv);
        this.imageUrl = imageUrl;
        ImageLoader.getInstance().displayImage(this.imageUrl, backgroundView);
        this.uriMv = uriMv;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();


    }

    /**
     * Null until loadIntent has run with a network connection.
     */
    public String getUrlId() {
        if (urlId != null) {
            return urlId;
        } else {
            return null;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.result:
                // The player opens only once a video code is known.
                if (uriMv != null) {
                    ActivityMainMvPlay.launch(context, uriMv, true);
                }
                break;
            case R.id.mv_close_btn:
                this.finish();
                break;
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plaza_faxation);
        // Set before initViews and loadIntent, so getInstance already returns this activity while
        // the first item is loading.
        instance = this;
        mvList = new ArrayList<RankMVItem>();
        initViews();
        loadIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still points here, so a newer instance created before this one
        // is destroyed stays reachable.
        if (instance == this) {
            instance = null;
        }

    }

    /**
     * Runs after onCreate, so these saved strings override the texts that loadIntent set. The list
     * itself is not saved, and loadIntent in onCreate rebuilds it from the fragment. The keys,
     * including "imagUrl", must match onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mTitleMv = savedInstanceState.getString("mTitleMv");
        imageUrl = savedInstanceState.getString("imagUrl");
        uriMv = savedInstanceState.getString("uriMv");
        mvTitle = savedInstanceState.getString("mvTitle");
        firstRunTitle.setText(mvTitle);
        playTitle.setText(mTitleMv);
        ImageLoader.getInstance().displayImage(imageUrl, backgroundView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mTitleMv", mTitleMv);
        outState.putString("imagUrl", imageUrl);
        outState.putString("uriMv", uriMv);
        outState.putString("mvTitle", mvTitle);
    }

}
