/*
 * Scans the device for songs and stores the results in the playlist database. onCreate submits a
 * LocalSongScanner to AppMRadar, and each scanner callback becomes a numbered message sent to
 * LocalPlayHandler: 1 for an error, 2 for a count change, 3 for a stop, 4 for finishing and 6 when
 * no songs were found. The cancel button cancels the scan while one is running and finishes the
 * activity once the scanner has been cleared.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.util.LocalSong;
import com.brirebex.musicclient.util.LocalSongScanner;
import com.brirebex.musicclient.util.SongSaveCallback;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;

import java.util.List;

public class ActivityLocal extends ActivityBase implements View.OnClickListener, SongSaveCallback {
    Button cancelButton;
    Animation scanAnimation;
    TextView totalText;
    ImageView loadingIcon;

    private LocalSongScanner scanner;
    private Handler handler = new LocalPlayHandler(this);

    /**
     * Checked in onScanFinished, where a value of 3 makes the finished scan skip saving and report
     * a stop instead.
     */
    int state = 0;

    private void initViews() {
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        totalText = (TextView) findViewById(R.id.tv_num_total);
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        scanAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rote_local_scan);
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setRepeatMode(Animation.RESTART);
        scanAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onScanError() {
        sendMessage(1, null, 0);
    }

    /**
     * The text travels in obj and the count in arg1, and the message is delivered through handler.
     */
    public void sendMessage(int what, String text, int count) {
        Message message = handler.obtainMessage(what);
        message.obj = text;
        message.arg1 = count;
        message.sendToTarget();
    }

    @Override
    public void onScanCountChanged(int count) {
        sendMessage(2, null, count);
    }

    @Override
    public void onScanStopped() {
        sendMessage(3, null, 0);
    }

    @Override
    public void onScanFinished() {
        // If songs were found but state is 3, only message 3 is sent and the method returns early.
        // In that case nothing is saved, scanner stays set and message 4 is not sent.
        List<LocalSong> libraries = scanner.getSongs();
        if (libraries != null && libraries.size() > 0) {
            if (state == 3) {
                sendMessage(3, null, 0);
                return;
            }
            // The helper is opened just for this insert and closed right after.
            PlaylistHelper helper = PlaylistHelper.getHelper(context);
            helper.insertLocalSongs(libraries);
            helper.close();
        } else {
            sendMessage(6, null, 0);
        }
        // Clearing the scanner makes a later press of the cancel button finish the activity
        // instead of cancelling a scan.
        scanner = null;
        sendMessage(4, null, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_cancel:
            // While a scan is running the first press cancels it, and a press after the scan has
            // finished closes the screen.
            if (scanner != null) {
                scanner.cancel();
            } else {
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local);
        initViews();
        scanner = new LocalSongScanner(getContentResolver(), this);
        // The scanner runs on AppMRadar rather than on the UI thread, so its callbacks reach the
        // views through sendMessage.
        AppMRadar.getInstance().submit(scanner);
    }
}
