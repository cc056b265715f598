/*
 * Shows the details of one recommended app, passed as the Serializable "app" extra: name,
 * description, size, install state, icon and three screenshots loaded through the shared image
 * cache. Tapping a screenshot shows it enlarged in an overlay, and tapping the overlay hides it
 * again. When the app is shown as not installed, the install button hands the file "<name>.apk"
 * from the download directory to the package installer. onNewIntent swaps in the new intent and
 * re-runs loadApp, so a reused activity shows the newly requested app.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirebex.musicclient.model.entry.AppEntry;
import com.brirebex.musicclient.util.FileUtil;

import java.io.File;
import java.net.URLEncoder;

public class AppDetailActivity extends Activity implements View.OnClickListener
{

    private TextView detailTitle;

    private TextView appTitle;

    private TextView appDesc;

    private TextView appSize;

    private ImageView iconImage;

    private ImageView shot1View;

    private ImageView shot2View;

    private ImageView shot3View;

    private LinearLayout bigLayout;

    private ImageView bigImage;

    private AppEntry app;

    private TextView stateText;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recommend_app_detail);

        detailTitle = (TextView) findViewById(R.id.app_detail_title);
        appTitle = (TextView) findViewById(R.id.app_title);
        appSize = (TextView) findViewById(R.id.app_size);
        appDesc = (TextView) findViewById(R.id.app_detail_desc);
        stateText = (TextView) findViewById(R.id.app_state);
        iconImage = (ImageView) findViewById(R.id.app_icon);

        shot1View = (ImageView) findViewById(R.id.shot1);
        shot1View.setOnClickListener(this);
        shot2View = (ImageView) findViewById(R.id.shot2);
        shot2View.setOnClickListener(this);
        shot3View = (ImageView) findViewById(R.id.shot3);
        shot3View.setOnClickListener(this);

        bigImage = (ImageView) findViewById(R.id.app_big_img);

        bigLayout = (LinearLayout) findViewById(R.id.big_layout);
        bigLayout.setOnClickListener(this);

        findViewById(R.id.app_install).setOnClickListener(this);

        findViewById(R.id.app_detail_return).setOnClickListener(this);

        loadApp();
    }

    /**
     * Fills every view from the intent's "app" extra. If the extra is missing, app becomes null
     * and the views keep their previous contents; if the cast fails, app keeps its previous value.
     */
    private void loadApp()
    {
        try
        {
            app = (AppEntry) getIntent().getSerializableExtra("app");
        }
        catch (Exception e)
        {

        }
        if (app != null)
        {
            detailTitle.setText(app.getName());
            appTitle.setText(app.getName());
            appDesc.setText(app.getDescription());
            appSize.setText(app.getSize());
            // The label set here ("已安装" installed, "未安装" not installed) is what the install button
            // checks later, so it acts as the stored install state.
            if (FileUtil.isInstalled(getApplicationContext(), app.getPackageName()))
            {
                stateText.setText("已安装");
            }
            else
            {
                stateText.setText("未安装");
            }
            // Cache keys are built from the URL-encoded app name. For "My App" the first
            // screenshot's key is "apps_shot1_My+App", and showShot builds the same keys, so the
            // enlarged view reuses the cached image.
            BelletoApp.getInstance().getImageCache()
                    .loadImage(iconImage, app.getIconUrl(), "apps_" + URLEncoder.encode(app.getName()));
            BelletoApp.getInstance().getImageCache()
                    .loadImage(shot1View, app.getShot1Url(), "apps_shot1_" + URLEncoder.encode(app.getName()));
            BelletoApp.getInstance().getImageCache()
                    .loadImage(shot2View, app.getShot2Url(), "apps_shot2_" + URLEncoder.encode(app.getName()));
            BelletoApp.getInstance().getImageCache()
                    .loadImage(shot3View, app.getShot3Url(), "apps_shot3_" + URLEncoder.encode(app.getName()));
        }
    }

    /**
     * Loads screenshot 1, 2 or 3 into the overlay image. Any other index leaves the previous image
     * but still shows the overlay. This needs app to be non-null.
     */
    private void showShot(int index)
    {
        switch (index)
        {
        case 1:
            BelletoApp.getInstance().getImageCache()
                    .loadImage(bigImage, app.getShot1Url(), "apps_shot1_" + URLEncoder.encode(app.getName()));
            break;
        case 2:
            BelletoApp.getInstance().getImageCache()
                    .loadImage(bigImage, app.getShot2Url(), "apps_shot2_" + URLEncoder.encode(app.getName()));
            break;
        case 3:
            BelletoApp.getInstance().getImageCache()
                    .loadImage(bigImage, app.getShot3Url(), "apps_shot3_" + URLEncoder.encode(app.getName()));
            break;
        }
        bigLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
        case R.id.app_detail_return:
            finish();
            break;
        case R.id.app_install:
            // Decides by the displayed label rather than checking the package again, so the state
            // is only as current as the last loadApp.
            if (stateText.getText().toString().equals("未安装"))
            {
                // If the name is null, String.valueOf yields "null.apk".
                String fileName = String.valueOf(app.getName()) + ".apk";
                Uri uri = Uri.fromFile(new File(FileUtil.getDownloadDir(), fileName));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
            }
            break;
        case R.id.shot1:
            showShot(1);
            break;
        case R.id.shot2:
            showShot(2);
            break;
        case R.id.shot3:
            showShot(3);
            break;
        case R.id.big_layout:
            bigLayout.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // loadApp reads getIntent(), so the new intent must be stored first or the old app would
        // be shown again.
        setIntent(intent);
        loadApp();
    }
}
