/*
 * Turns player events into Android Messages and posts them to one PlayerHandler, so listener
 * callbacks run on that handler's looper thread, not on the thread that raised the event. It is a
 * lazily created singleton, and its notify methods share one pattern: build a Message with a MSG_*
 * code in what, the track (or a boxed position) in obj and any int in arg1, then send it.
 * Listeners register through addListener, which appends an ApiRequest to
 * ActivityBase.pendingRequests; the handler walks that list for each message. The dispatcher also
 * holds the shared Playlist and creates it on first access if none was set.
 */
package com.brirebex.musicclient.player;

import android.os.Handler;
import android.os.Message;

import com.brirebex.musicclient.ActivityBase;
import com.brirebex.musicclient.api.ApiRequest;

import java.security.MessageDigest;

/**
 * 主要是用来发送播放器相关的通知的
 */
public class PlayerDispatcher {

    private static PlayerDispatcher instance;
    private final int MSG_TRACK_STARTED = 0;
    /**
     * The codes run 0 to 9 (PREPARED is 3 even though it is declared out of order), and each must
     * equal a literal case number in PlayerHandler.handleMessage; changing one here without
     * changing the matching case silently drops that event.
     */
    private final int MSG_TRACK_PREPARED = MSG_TRACK_STARTED + 3;
    private final int MSG_TRACK_NEXT = MSG_TRACK_STARTED + 1;
    private final int MSG_TRACK_PREVIOUS = MSG_TRACK_STARTED + 2;
    private final int MSG_TRACK_ERROR = MSG_TRACK_STARTED + 4;
    private final int MSG_TRACK_PAUSED = MSG_TRACK_STARTED + 5;
    private final int MSG_TRACK_COMPLETED = MSG_TRACK_STARTED + 6;
    private final int MSG_TRACK_SEEKED = MSG_TRACK_STARTED + 7;
    private final int MSG_REPEAT_MODE = MSG_TRACK_STARTED + 8;
    private final int MSG_PROGRESS = MSG_TRACK_STARTED + 9;

    /**
     * 曲目开始播放时被置为false
     */
    boolean pending;

    /**
     * Synchronized, so threads racing on the first call still get a single instance.
     */
    public static synchronized PlayerDispatcher getInstance() {
        if (instance == null) {
            instance = new PlayerDispatcher();
        }
        return instance;
    }

    private Playlist playlist;
    Handler handler;

    private PlayerDispatcher() {
        // The no-argument Handler constructor binds to the looper of the thread that creates it,
        // which is the thread of the first getInstance call, so every callback runs on that
        // thread.
        handler = new PlayerHandler(this);
    }

    public void cancelRequest(int request) {
        if (ApiRequest.isRegistered(request)) {
            ApiRequest.removeRegistration(request);
        }
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters (16 digest bytes, two
     * characters each); on any exception it prints the trace and returns null.
     */
    public static String md5Hex(String message) {
        try {
            byte[] b = message.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(b);
            byte[] digest = md.digest();
            char[] hexDigits = {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f'};
            char[] hexChars = new char[2 * digest.length];
            int i = 0;
            for (byte digestByte : digest) {
                // The byte is sign-extended to an int before the shift, so the mask is needed:
                // 0xAB is -85, which becomes 0xFFFFFFAB, then 0x0FFFFFFA after the shift, and the
                // mask leaves 0xA, giving 'a'; the next line gives 'b'.
                hexChars[i++] = hexDigits[digestByte >>> 4 & 0xf];
                hexChars[i++] = hexDigits[digestByte & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void notifyProgress(long progress) {
        Message message = new Message();
        // The long is autoboxed to a Long, and PlayerHandler reads it back through toString and
        // parseLong.
        message.obj = progress;
        message.what = MSG_PROGRESS;
        handler.sendMessage(message);
    }

    public void notifyTrackStarted(MusicTrack musicTrack) {
        Message message = new Message();
        message.obj = musicTrack;
        message.what = MSG_TRACK_STARTED;
        handler.sendMessage(message);
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * If the id is already registered, it goes through cancelRequest first; then a new ApiRequest
     * pairing the id with the listener is appended to the shared pendingRequests list.
     */
    public void addListener(PlaybackListener listener, int request) {
        if (ApiRequest.isRegistered(request)) {
            cancelRequest(request);
        }
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.registrationId = request;
        apiRequest.listener = listener;
        ActivityBase.pendingRequests.add(apiRequest);
    }

    public boolean notifyTrackError(int errorCode, MusicTrack musicTrack) {
        Message message = new Message();
        message.obj = musicTrack;
        message.arg1 = errorCode;
        message.what = MSG_TRACK_ERROR;
        handler.sendMessage(message);
        // The message is only queued here, so no listener has run yet and the result cannot
        // reflect them; it is always false.
        return false;
    }

    /**
     * Lazily creates an empty Playlist, so callers such as PlayerHandler's progress case never get
     * null.
     */
    public Playlist getPlaylist() {
        if (playlist == null) {
            playlist = new Playlist();
        }
        return playlist;
    }

    public void notifyRepeatMode(int repeatMode) {
        Message message = new Message();
        // Only arg1 is set; obj stays null for this code.
        message.arg1 = repeatMode;
        message.what = MSG_REPEAT_MODE;
        handler.sendMessage(message);
    }

    public void notifyTrackNext(MusicTrack musicTrack) {
        Message message = new Message();
        message.obj = musicTrack;
        message.what = MSG_TRACK_NEXT;
        handler.sendMessage(message);
    }

    public void notifyTrackPrevious(MusicTrack musicTrack) {
        Message message = new Message();
        message.obj = musicTrack;
        message.what = MSG_TRACK_PREVIOUS;
        handler.sendMessage(message);
    }


    public void notifyTrackPrepared(MusicTrack musicTrack) {
        Message message = new Message();
        message.obj = musicTrack;
        message.what = MSG_TRACK_PREPARED;
        handler.sendMessage(message);
    }

    public void notifyTrackSeeked(MusicTrack musicTrack) {
        Message message = new Message();
        message.obj = musicTrack;
        message.what = MSG_TRACK_SEEKED;
        handler.sendMessage(message);
    }

    public void notifyTrackCompleted(MusicTrack musicTrack) {
        Message message = new Message();
        message.obj = musicTrack;
        message.what = MSG_TRACK_COMPLETED;
        handler.sendMessage(message);
    }


    public void notifyTrackPaused(MusicTrack musicTrack) {
        Message message = new Message();
        message.obj = musicTrack;
        message.what = MSG_TRACK_PAUSED;
        handler.sendMessage(message);
    }


}
