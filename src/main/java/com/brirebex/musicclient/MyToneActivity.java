/*
 * Ringtone screen whose start depends on AppConfig.ringInitResult: 0 starts OpenCringTask, 2 to 5
 * each show their own error toast, and other non-zero values show nothing. The open button,
 * ToneHandler and the tasks all receive this activity. onRingIdReceived turns a received ring id
 * into a SetToneTask.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyToneActivity extends Activity
{
    ListView	  toneList;
    List	      tones;
    LinearLayout	noOpenLayout;
    private Button	  openButton;
    ProgressDialog	  progressDialog;

    int	          mode	= 0;

    /**
     * Created at construction on the main thread and given this activity.
     */
    Handler	      handler	= new ToneHandler(this);

    // Starts the tone task for the ring id, or reports a missing id; does nothing when skip is set
    static void onRingIdReceived(MyToneActivity activity, String ringId, boolean skip)
    {
        if (!skip)
        {
            if (TextUtils.isEmpty(ringId))
            {
                Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.notgetringid), Toast.LENGTH_SHORT).show();
            }
            else
            {
                new SetToneTask(activity).execute(new String[] { ringId });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mytone);
        noOpenLayout = (LinearLayout) findViewById(R.id.notopen);
        openButton = (Button) findViewById(R.id.opencring);

        toneList = (ListView) findViewById(R.id.mytonelist);
        openButton.setOnClickListener(new OpenCringClickListener(this));
        // Read from AppConfig; this screen does not change it.
        int errorResult = AppConfig.ringInitResult;
        if(errorResult!=0)
        {
            // Codes 2 to 5 map to four different messages. Other non-zero codes match no case, and
            // the screen opens with no task and no toast.
            switch (errorResult)
            {
            case 2:
                Toast.makeText(MyToneActivity.this, getResources().getString(R.string.notyidong), Toast.LENGTH_SHORT).show();
            break;
            case 3:
                Toast.makeText(MyToneActivity.this, getResources().getString(R.string.yidonginitfail), Toast.LENGTH_SHORT).show();
            break;
            case 4:
                Toast.makeText(MyToneActivity.this, getResources().getString(R.string.yidongerror), Toast.LENGTH_SHORT).show();
            break;
            case 5:
                Toast.makeText(MyToneActivity.this, getResources().getString(R.string.pleasesetsim), Toast.LENGTH_SHORT).show();
            break;
            }
        }
        else
        {
           // Only reached when the result is 0.
           new OpenCringTask(this).execute();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);

    }

}
