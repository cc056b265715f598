/*
 * Shows one item from a star-MV group above a list of that group's items, where the group is the
 * one the plaza MV fragment returns for the type passed in the intent. loadIntent looks the group
 * up, copies its items into mvList and shows the item at position. showMvItem stores the item's
 * title, its url as the video code and its subtitle as the image URL, then requests video info.
 * position is 0 on a fresh launch or on a new intent, and is otherwise read back from saved state.
 * The screen uses the same layout and view ids as the ranked-MV screen.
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
import com.brirebex.musicclient.adapter.StarMvAdapter;
import com.brirebex.musicclient.api.PlazaBottomMVItem;
import com.brirebex.musicclient.api.PlazaNoFaxationItem;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityPlazaNoFaxation extends ActivityBase implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private String mTitleMv;
    private String imageUrl;
    private String uriMv;
    private String urlId;
    private ImageView playButton;
    private TextView playTitle;
    ImageView backgroundView;
    private LinearLayout detailsLayout;
    private TextView firstRunTitle;
    private LinearLayout noNetLayout;
    private ListView listView;
    private StarMvAdapter adapter;
    /**
     * The adapter is built on this same list, so it is refilled in place.
     */
    List<PlazaNoFaxationItem> mvList;
    private FragmentPlazaMV mvFragment;
    private PlazaBottomMVItem mvData;
    private FrameLayout resultLayout;
    private View closeButton;
    private String mvTitle;
    PlazaNoFaxationItem currentItem;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to the instance being
     * destroyed.
     */
    private static ActivityPlazaNoFaxation instance = null;
    /**
     * The list index of the item shown. It stays 0 on a first launch, comes back from the saved
     * state after recreation and is reset to 0 on a new intent.
     */
    int position;
    private String mType;
    String mvType;

    public static ActivityPlazaNoFaxation getInstance() {
        return instance;
    }

    public static void start(Context context, String mvTitle, String type) {
        Intent intent = new Intent(context, ActivityPlazaNoFaxation.class);
        intent.putExtra("mvTitle", mvTitle);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void loadIntent(Intent intent) {
        if (!NetworkUtils.isConnected(context)) {
            noNetLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            // The type picks which group the fragment returns. If the group is missing the no-net
            // layout is shown. A group with null jsonp or null items leaves the screen unchanged.
            mType = intent.getStringExtra("type");
            // Depends on FragmentPlazaMV.getInstance having returned a live fragment in initViews.
            mvData = mvFragment.getBottomItem(mType);
            mvTitle = intent.getStringExtra("mvTitle");
            if (mvData == null) {
                noNetLayout.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            } else {
                PlazaBottomMVItem.JsonpBean jsonpBean = mvData.getJsonp();
                if (jsonpBean != null) {
                    List<PlazaNoFaxationItem> list = jsonpBean.getItems();
                    if (list != null) {
                        // The list is cleared first, so a repeated onNewIntent does not list the items twice.
                        // Position still counts from the start of the list.
                        mvList.clear();
                        mvList.addAll(list);
                        if (mvList != null) {
                            // Example: with 3 items, position 2 shows the third item and position
                            // 3 shows the no-net layout.
                            if (mvList.size() > position) {
                                currentItem = mvList.get(position);
                                showMvItem(currentItem);
                                adapter.notifyDataSetChanged();
                            } else {
                                noNetLayout.setVisibility(View.VISIBLE);
                                playButton.setVisibility(View.GONE);
                            }
                        }
                    }

                }

            }
        }

    }

    void showMvItem(PlazaNoFaxationItem currentItem) {
        if (currentItem == null) {
            noNetLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            // urlId is the group's id rather than the item's, so every item in a group reports the
            // same value.
            urlId = mvData.getItemId();
            mTitleMv = currentItem.getTitle();
            playTitle.setText(mTitleMv);
            firstRunTitle.setText(mvTitle);
            uriMv = currentItem.getUrl();
            // The item's subtitle serves as the background image URL.
            imageUrl = currentItem.getSubtitle();
            noNetLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            loadVideoInfo(uriMv);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reset before loadIntent, so a new group always opens at its first item.
        position = 0;
        loadIntent(intent);
    }


    private void loadVideoInfo(String itemCode) {
        // With no network only a toast is shown. Otherwise the code goes unencoded into the GET
        // request, and the response goes to this screen's image handler.
        if (!NetworkUtils.isConnected(context)) {
            ToastUtil.showToast(context, R.string.connect_error);
        } else {
            String url = "http://api.tudou.com/v6/video/info?app_key=YOUR_TUDOU_APP_KEY&format=json&itemCodes=" + itemCode;
            HttpHelper.get(url, null, new PlazaNoFaxationImageHandler(this));
        }
    }

    private void initViews() {
        closeButton = findViewById(R.id.mv_close_btn);
        closeButton.setOnClickListener(this);
        resultLayout = (FrameLayout) findViewById(R.id.result);
        resultLayout.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.mv_listview);
        mvFragment = FragmentPlazaMV.getInstance();
        detailsLayout = (LinearLayout) findViewById(R.id.lay_mv_details);
        detailsLayout.setOnClickListener(this);
        playTitle = (TextView) findViewById(R.id.mv_play_title);
        backgroundView = (ImageView) findViewById(R.id.iv_mv_bg);
        playButton = (ImageView) findViewById(R.id.iv_mv_play_btn);
        noNetLayout = (LinearLayout) findViewById(R.id.tv_no_net);
        firstRunTitle = (TextView) findViewById(R.id.frist_run_title);
        // mvList is created in onCreate before this call, and the adapter keeps that same list.
        adapter = new StarMvAdapter(context, mvList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PlazaNoFaxationItemClickListener(this));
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

    public String getUrlId() {
        if (urlId != null) {
            return urlId;
        } else {
            return null;
        }
    }

    /**
     * Returns the group last looked up in loadIntent, or null before any lookup or when none was
     * found.
     */
    public PlazaBottomMVItem getBottomItem() {
        if (mvData != null) {
            return mvData;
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
        mvList = new ArrayList<PlazaNoFaxationItem>();
        if (savedInstanceState != null) {
            // Read before loadIntent, so after recreation the same item is shown again rather than
            // the first.
            position = savedInstanceState.getInt("positionMv");
        }
        instance = this;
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
        // A newer instance created before this one is destroyed is not cleared.
        if (instance == this) {
            instance = null;
        }

    }

    /**
     * Runs after onCreate, so the restored title and heading override those set by loadIntent. The
     * background image is not reloaded here. The keys, including "imagUrl" and "positionMv", must
     * match onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mTitleMv = savedInstanceState.getString("mTitleMv");
        imageUrl = savedInstanceState.getString("imagUrl");
        uriMv = savedInstanceState.getString("uriMv");
        urlId = savedInstanceState.getString("urlId");
        mvTitle = savedInstanceState.getString("mvTitle");
        position = savedInstanceState.getInt("positionMv");
        mType = savedInstanceState.getString("mType");
        firstRunTitle.setText(mvTitle);
        playTitle.setText(mTitleMv);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mTitleMv", mTitleMv);
        outState.putString("imagUrl", imageUrl);
        outState.putString("uriMv", uriMv);
        outState.putString("urlId", urlId);
        outState.putString("mvTitle", mvTitle);
        outState.putString("mType", mType);
        outState.putInt("positionMv", position);
    }


}
