/*
 * Runs one recognition of recorded audio bytes on its own thread. run() tells the result listener
 * it has started, posts a 15-second timeout on the given handler, writes the unidentify record's
 * bytes to a timestamped .wav file in the record directory and passes that file to a Recognizer
 * with this object as its listener. The result and error callbacks remove the pending timeout
 * before forwarding to the same listener. The timeout itself cancels the recognizer and reports
 * "time out". If the file cannot be saved, the timeout is removed and an error is reported instead
 * of recognizing.
 */
package com.brirebex.musicclient.thread;

import android.content.Context;
import android.os.Handler;

import com.d.a.recognition.RecognitionListener;
import com.sdk.audio.recognition.Recognizer;
import com.brirebex.musicclient.event.listener.OnPlaybackStateListener;
import com.brirebex.musicclient.orm.history.OrmUnidentify;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecognizeThread extends Thread implements RecognitionListener {

    private Context context;
    OnPlaybackStateListener resultListener;
    private Handler handler;

    /**
     * Delay in milliseconds before TimeoutRunnable cancels recognition and reports a timeout.
     */
    private int timeoutMillis = 15000;

    private Runnable timeoutTask = new TimeoutRunnable(this);

    private OrmUnidentify unidentify;
    private Recognizer recognizer;

    public RecognizeThread(Context context, OnPlaybackStateListener resultListener, OrmUnidentify unidentify,
            Handler handler) {
        this.context = context;
        this.resultListener = resultListener;
        this.unidentify = unidentify;
        this.handler = handler;
    }

    /**
     * Builds the file name stem from the current time as fourteen digits with no separators, so
     * recordings made in different seconds get different names.
     */
    public static String currentTimestamp() {
        Date curDate = new Date();
        return new SimpleDateFormat("yyyyMMddhhmmss").format(curDate);
    }

    /**
     * Does nothing until run() has created the recognizer, which happens only when the record
     * holds data.
     */
    public void cancelRecognition() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onError(int errorCode, String info) {
        // Removing the timeout first keeps it from firing later and reporting a second error for
        // the same attempt.
        handler.removeCallbacks(timeoutTask);
        resultListener.onError(info);
    }

    @Override
    public void onProgress(double progress) {

    }

    @Override
    public void onResult(BelletoMusicTrack[] tracks, String jsonResponse) {
        LogUtil.error("onFinish", jsonResponse);

        handler.removeCallbacks(timeoutTask);

        resultListener.onResult(jsonResponse);
    }

    @Override
    public void onStop2() {

    }

    public OrmUnidentify getUnidentify() {
        return unidentify;
    }

    public void run() {
        resultListener.onStart();
        super.run();
        // Posted before the file is written, so saving the audio counts against the 15-second
        // limit.
        handler.postDelayed(timeoutTask, timeoutMillis);

        byte[] data = unidentify.getData();

        // With no data no recognizer is made, and the attempt ends only when the timeout reports
        // "time out".
        if (data != null) {
            recognizer = new Recognizer(context, "YOUR_APP_KEY");
            recognizer.setRecognitionListener(this);

            // the recorded data is saved as a wav file and that file is recognized
            File file = new File(StoragePaths.recordDir + currentTimestamp() + ".wav");
            File dir = new File(StoragePaths.recordDir);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            FileOutputStream out;
            // Ends true only if the write succeeded and the close did not throw; a failed open
            // leaves it false.
            boolean written = false;
            // Open, write and close errors are printed and reported as an error instead of recognizing.
            try {
                out = new FileOutputStream(file);
                try {
                    out.write(data);
                    written = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        written = false;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (written) {
                recognizer.recognize(file);
            } else {
                handler.removeCallbacks(timeoutTask);
                resultListener.onError("failed to save wav file");
            }
        }
    }

}
