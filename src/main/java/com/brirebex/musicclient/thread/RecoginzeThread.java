/*
 * Runs one recognition pass for a stored unidentified recording. It writes the recording's bytes
 * to a time-stamped .wav file in the recording directory, then hands that file to
 * MRadarSdkManager, which answers through the listener callbacks below. A 15-second timeout posted
 * at the start is removed by onFinish, by onError and by either write failure. If the timeout
 * fires, it cancels the manager and reports "time out" to ThreadListener.
 */
package com.brirebex.musicclient.thread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.welnorel.sdk.record.MRadarSdkListener;
import com.welnorel.sdk.record.MRadarSdkManager;
import com.brirebex.musicclient.image.display.ThreadListener;
import com.brirebex.musicclient.orm.history.OrmUnidentify;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.MRadar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecoginzeThread extends Thread implements MRadarSdkListener {

    private Context context;
    private MRadarSdkManager mRadarManager;
    private ThreadListener listener;
    private OrmUnidentify unidentify;

    /**
     * Built when the object is constructed, so the no-argument Handler binds to that thread's
     * looper, and the timeout runs there rather than on this thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (mRadarManager != null)
                mRadarManager.cancel();
            listener.onError("time out");
            Logger.e("time out", "time out");
        }
    };

    public RecoginzeThread(Context context, ThreadListener listener,
            OrmUnidentify unidentify) {
        this.context = context;
        this.listener = listener;
        this.unidentify = unidentify;
    }

    @Override
    public void run() {
        super.run();
        // Timeout is scheduled before the data check; when getData is null mRadarManager stays
        // null and the timeout skips the cancel call.
        handler.postDelayed(runnable, 15 * 1000);
        // Reported before the data is read, so it is also reported when getData returns null.
        listener.threadStart();
        byte[] b = unidentify.getData();
        if (b != null) {
            mRadarManager = new MRadarSdkManager(context,
                    "YOUR_MRADAR_APP_KEY");
            mRadarManager.setListener(this);
            File file = new File(MRadar.SDPath.SDPATH_BELLETO_RECORD
                    + getCurrentTime_hms() + ".wav");
            // The directory is created before the stream opens, since opening a file in a missing
            // directory throws FileNotFoundException.
            File file_record = new File(MRadar.SDPath.SDPATH_BELLETO_RECORD);
            if (!file_record.exists())
                file_record.mkdirs();
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                try {
                    fos.write(b);
                } catch (IOException e) {

                    // On a failed write the timeout is withdrawn and the error reported before
                    // returning without recognizing; the finally block still closes the stream.
                    e.printStackTrace();
                    handler.removeCallbacks(runnable);
                    listener.onError(e.toString());
                    return;
                } finally {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                handler.removeCallbacks(runnable);
                listener.onError(e.toString());
                return;
            }
            // Recognition starts only once the file has been written.
            mRadarManager.startRecognize(file);

        }
    }

    public OrmUnidentify getOrmUnidentify() {
        return unidentify;
    }

    @Override
    public void onVolumeChanged(double value) {
    }

    @Override
    public void onError(int id, String error) {
        // Removing the timeout here keeps a second, "time out" error from following the SDK's
        // error.
        handler.removeCallbacks(runnable);
        listener.onError(error);
    }

    @Override
    public void onRecordEnd() {
    }

    @Override
    public void onFinish(BelletoMusicTrack[] tracks, final String msg) {
        // Withdraws the timeout so a finished pass is not later reported as timed out; only msg is
        // forwarded, not tracks.
        handler.removeCallbacks(runnable);
        Logger.e("onFinish", msg);
        listener.onComplete(msg);
    }

    /**
     * hh is the 12-hour hour field with no AM/PM marker, so a time of 13:05:09 contributes 010509,
     * the same as 01:05:09.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime_hms() {
        Date date = new Date();
        SimpleDateFormat sd = new SimpleDateFormat(
                "yyyyMMddhhmmss");
        return sd.format(date);
    }
}
