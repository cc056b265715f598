/*
 * Builds the "more" screen of the app. onCreate fills appItems with four fixed app entries from
 * parallel arrays and loads the stored shake setting. onCreateView then inflates the layout, wires
 * the rows to this fragment's onClick, sizes the one-row app grid through resizeGrid, and starts
 * background tasks for the banner and remote app list when they are not yet held. onClick
 * dispatches on the view id and logs an analytics event. It then opens a screen, toggles the shake
 * setting, asks before a cache clear, or starts an update check. The shake value is kept both in
 * the SHAKE preferences file and in AppConfig.shakeMode, and onClick writes both together.
 */
package com.brirebex.musicclient;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.adapter.AppGridAdapter;
import com.brirebex.musicclient.model.app.AppEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MoreFragment extends BaseFragment implements OnClickListener
{

    private FrameLayout	  checkVersionLayout;                                                    // 版本更新
    private LinearLayout  helpLayout;
    private LinearLayout  appsLayout;
    private LinearLayout  feedbackLayout;
    private LinearLayout  aboutUsLayout;
    private LinearLayout  reputationLayout;
    private LinearLayout  clearCacheLayout;

    /**
     * Banner view plus the URL and cache name used to show it. onCreateView starts LoadBannerTask
     * while bannerUrl is empty, and otherwise draws the banner from the image cache with no new
     * load.
     */
    ImageView	          bannerView;
    String	              bannerPath	= null;
    ProgressDialog	      progressDialog;
    String	              bannerUrl, bannerName;

    private Button	      vibrateSwitch;
    /**
     * Preferences file named SHAKE. The editor is kept so each toggle in onClick can write and
     * commit without making a new one.
     */
    private SharedPreferences	  prefs;
    private Editor	      prefsEditor;

    /**
     * Parallel arrays for the built-in apps, where one index describes one app. onCreate loops
     * over iconResIds.length, so the other two arrays need at least as many entries.
     */
    private int[]	      iconResIds;
    private String[]	  appNames;
    private String[]	  appUrls;
    private GridView	  gridView;

    /**
     * AppEntry items shown in the grid; their count becomes the grid's column count in resizeGrid.
     */
    ArrayList	appItems;
    AppGridAdapter	appAdapter;

    /**
     * Stays null until loaded; onCreateView starts LoadRemoteAppsTask each time it finds it null.
     */
    ArrayList	remoteApps	= null;

    // Clears the image cache and deletes the saved share images
    static void clearCache()
    {
        BelletoApp.getInstance().getImageCache().clearCache();
        // The share image folder under external storage. listFiles gives null when it is missing
        // or not a directory, and the check below skips that case.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Belleto/shareimage/";
        try
        {
            File[] files = new File(dir).listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    // A file that cannot be deleted is only logged, and the loop goes on with the
                    // rest.
                    if (!file.delete())
                    {
                        Log.w("MoreFragment", "failed to delete file: " + file);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("MoreFragment", "clear cache failed", e);
        }
    }

    /**
     * Lays the app grid out as a single row: one fixed-width column per app, with a total width
     * equal to their sum. It reads appItems and gridView, so it must run after onCreate built the
     * list and onCreateView found the grid, while the fragment is attached.
     */
    final void resizeGrid()
    {
        int cata = appItems.size();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        float density = metric.density;
        // getDimensionPixelSize already returns pixels, so no density scaling is applied here.
        // For example, 80px gives item_width 80.
        int item_width = getResources().getDimensionPixelSize(R.dimen.more_app_item_width);
        Log.e("item_width", item_width + "\n" + density + "ss");
        // The total width is column width times app count. Four apps at 80px give a grid 320px
        // wide.
        int width = item_width * cata;
        // LinearLayout params take effect only when the grid's parent is a LinearLayout; the
        // height fills that parent.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width, android.view.ViewGroup.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(item_width);
        // NO_STRETCH keeps each column at item_width, so four columns fill exactly the 320px of
        // the example above. Setting the column count to the item count keeps all apps on one row.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(cata);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 摇一摇
        case R.id.more_vibrate_switch:
            MobclickAgent.onEvent(getActivity(), "more_vibrate");
            // Flips the setting. 20 becomes 10 with the open drawable, and 10 or any other value
            // becomes 20 with the close drawable, matching the mapping in onCreateView. The
            // preference is committed before the in-memory value changes.
            if (AppConfig.shakeMode == 20)
            {
                vibrateSwitch.setBackgroundResource(R.drawable.more_shake_open);
                prefsEditor.putInt("SHAKE", 10);
                prefsEditor.commit();
                AppConfig.shakeMode = 10;
            }
            else
            {
                vibrateSwitch.setBackgroundResource(R.drawable.more_shake_close);
                prefsEditor.putInt("SHAKE", 20);
                prefsEditor.commit();
                AppConfig.shakeMode = 20;

            }
            break;

        // 帮助
        case R.id.more_help:
            MobclickAgent.onEvent(getActivity(), "more_help");
            Intent intent_help = new Intent(getActivity(), HelpActivity.class);
            startActivity(intent_help);
            break;

        case R.id.more_feedback:
            MobclickAgent.onEvent(getActivity(), "more_feedback");
            Intent feedback = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(feedback);
            break;

        case R.id.more_aboutus:
            MobclickAgent.onEvent(getActivity(), "more_aboutus");
            Intent aboutUs = new Intent(getActivity(), ActivityAbout.class);
            startActivity(aboutUs);
            break;

        case R.id.more_goodreputation:
            MobclickAgent.onEvent(getActivity(), "goodreputation");
            try
            {// 打开市场应用中本应用的详细界面，失败时改用网页
                Uri uri = Uri.parse("market://details?id=com.brirebex.musicclient");
                // The catch takes any exception from this launch, such as
                // ActivityNotFoundException when nothing handles market links.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            catch (Exception e)
            {
                Uri uri = Uri.parse("https://market.android.com/details?id=com.brirebex.musicclient");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            break;
        case R.id.more_clearcache:
            MobclickAgent.onEvent(getActivity(), "more_clearcache");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.clearcache));
            builder.setMessage(getResources().getString(R.string.sure_clearcache));
            // The confirm button hands the work to ClearCacheListener with this fragment; a null
            // listener on the cancel button only closes the dialog.
            builder.setPositiveButton(getResources().getString(R.string.sure), new ClearCacheListener(this));
            builder.setNegativeButton(getResources().getString(R.string.dismiss), null);
            builder.create();
            builder.show();
            break;
        case R.id.more_checkversion:
            MobclickAgent.onEvent(getActivity(), "more_checkversion");
           // A fresh task is made on each click because an AsyncTask instance can be executed only
           // once.
           new CheckUpdateTask(this).execute();
            break;
        default:
            break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        iconResIds = new int[] { R.drawable.app1, R.drawable.app2, R.drawable.app3, R.drawable.app4 };

        appNames = new String[] { "哼唱点歌", "歌曲识别", "豌豆荚", "加速宝", };
        appUrls = new String[] {
                "http://downloads.example/downloads/android/d_wechat.php",
                "http://downloads.example/downloads/android/d_tag.php",
                "http://dl.wandoujia.com/files/phoenix/latest/wandoujia-c37_sf.apk",
                "http://accelerator.example/downloadApp/app.apk", };
        prefs = getActivity().getSharedPreferences("SHAKE", getActivity().MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Reads key SHAKE from the private SHAKE file, defaulting to 10 when it was never written.
        // onCreateView depends on this value to choose the switch drawable.
        AppConfig.shakeMode = prefs.getInt("SHAKE", 10);
        appItems = new ArrayList();
        for (int i = 0; i < iconResIds.length; i++)
        {
            AppEntry ae = new AppEntry();
            ae.setName(appNames[i]);
            ae.setUrl(appUrls[i]);
            ae.setIconRes(iconResIds[i]);
            appItems.add(ae);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.more, container, false);
        
        bannerView = (ImageView) v.findViewById(R.id.more_banner);
        helpLayout = (LinearLayout) v.findViewById(R.id.more_help);
        helpLayout.setOnClickListener(this);
        appsLayout = (LinearLayout) v.findViewById(R.id.more_linear_apps);
        // Only the section's visibility changes; the grid below is still built and sized.
        if(!AppConfig.showApps){
            appsLayout.setVisibility(View.GONE);
        }
        feedbackLayout = (LinearLayout) v.findViewById(R.id.more_feedback);
        feedbackLayout.setOnClickListener(this);
        aboutUsLayout = (LinearLayout) v.findViewById(R.id.more_aboutus);
        aboutUsLayout.setOnClickListener(this);
        checkVersionLayout = (FrameLayout) v.findViewById(R.id.more_checkversion);
        checkVersionLayout.setOnClickListener(this);

        clearCacheLayout = (LinearLayout) v.findViewById(R.id.more_clearcache);

        gridView = (GridView) v.findViewById(R.id.more_gridview);
        appAdapter = new AppGridAdapter(getActivity(), appItems);
        gridView.setAdapter(appAdapter);
        resizeGrid();
        gridView.setOnItemClickListener(new AppItemClickListener(this));

        clearCacheLayout.setOnClickListener(this);

        reputationLayout = (LinearLayout) v.findViewById(R.id.more_goodreputation);
        reputationLayout.setOnClickListener(this);
        vibrateSwitch = (Button) v.findViewById(R.id.more_vibrate_switch);
        // 20 shows the close drawable and any other value the open one, the same mapping onClick
        // uses.
        if(AppConfig.shakeMode==20)
        {
            vibrateSwitch.setBackgroundResource(R.drawable.more_shake_close);
        }
        else
        {
            vibrateSwitch.setBackgroundResource(R.drawable.more_shake_open);
        }
        vibrateSwitch.setOnClickListener(this);
        if(TextUtils.isEmpty(bannerUrl))
        {
            new LoadBannerTask(this).execute();
        }
        else
        {
            BelletoApp.getInstance().getImageCache().displayImage(bannerView, bannerName, bannerUrl);
        }
        if(remoteApps==null){
            new LoadRemoteAppsTask(this).execute();
        }
        // The marker is made visible only when AppConfig.hasNewVersion is set at view creation;
        // otherwise it keeps its layout visibility.
        if(AppConfig.hasNewVersion)
        {
         v.findViewById(R.id.more_img_newversion).setVisibility(View.VISIBLE);
        }
        v.findViewById(R.id.get_more).setOnClickListener(new GetMoreClickListener(this));
        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }
}
