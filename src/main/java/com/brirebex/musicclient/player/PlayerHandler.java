/*
 * Delivers the Messages posted by PlayerDispatcher to every listener in
 * ActivityBase.pendingRequests, calling the PlaybackListener method that matches the message code.
 * Each case walks the shared list from the start, so callbacks run in list order, all on this
 * handler's thread. Two cases do more than relay: a completed track whose type is not 1 is logged
 * through ActionLogger, and a progress message can call the playback monitor once the position
 * reaches a threshold. A started message also clears the dispatcher's pending flag.
 */
package com.brirebex.musicclient.player;

import android.os.Handler;
import android.os.Message;

import com.brirebex.musicclient.ActivityBase;
import com.brirebex.musicclient.AppMRadar;
import com.brirebex.musicclient.api.ApiRequest;
import com.brirebex.musicclient.util.ActionLogger;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.Iterator;

class PlayerHandler extends Handler {
    /**
     * The dispatcher that created this handler; the handler uses it to clear pending and to read
     * the current track from the shared playlist.
     */
    final PlayerDispatcher owner;

    PlayerHandler(PlayerDispatcher playerDispatcher) {
        owner = playerDispatcher;
    }

    @Override
    public void handleMessage(Message message) {
        Iterator<ApiRequest> iterator;
        MusicTrack musicTrack;
        // 消息编号与PlayerDispatcher中的MSG_*常量对应
        switch (message.what) {
            case 1: // MSG_TRACK_NEXT
                musicTrack = (MusicTrack) message.obj;
                for (final Iterator<ApiRequest> iterator1 = ActivityBase.pendingRequests.iterator(); iterator1.hasNext(); ) {
                    iterator1.next().listener.onTrackNext(musicTrack);
                }
                break;
            case 2: // MSG_TRACK_PREVIOUS
                musicTrack = (MusicTrack) message.obj;
                for (final Iterator<ApiRequest> iterator4 = ActivityBase.pendingRequests.iterator(); iterator4.hasNext(); ) {
                    iterator4.next().listener.onTrackPrevious(musicTrack);
                }
                break;

            case 3: // MSG_TRACK_PREPARED
                musicTrack = (MusicTrack) message.obj;
                for (final Iterator<ApiRequest> iterator5 = ActivityBase.pendingRequests.iterator(); iterator5.hasNext(); ) {
                    iterator5.next().listener.onTrackPrepared(musicTrack);
                }
                break;

            case 6: // MSG_TRACK_COMPLETED
                musicTrack = (MusicTrack) message.obj;
                for (final Iterator<ApiRequest> iterator7 = ActivityBase.pendingRequests.iterator(); iterator7.hasNext(); ) {
                    iterator7.next().listener.onTrackCompleted(musicTrack);
                }
                // Logging happens after all listeners have been told, so a logging failure cannot
                // stop the completion callbacks.
                if (musicTrack.getType() != 1) {
                    try {
                        ActionLogger.log(AppMRadar.getInstance(), 2, musicTrack.getId());
                    } catch (NoClassDefFoundError e1) {
                        e1.printStackTrace();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                break;

            case 5: // MSG_TRACK_PAUSED
                musicTrack = (MusicTrack) message.obj;
                for (final Iterator<ApiRequest> iterator9 = ActivityBase.pendingRequests.iterator(); iterator9.hasNext(); ) {
                    iterator9.next().listener.onTrackPaused(musicTrack);
                }
                break;

            case 4: // MSG_TRACK_ERROR
                musicTrack = (MusicTrack) message.obj;
                int arg1 = message.arg1;
                final Iterator<ApiRequest> iterator11 = ActivityBase.pendingRequests.iterator();
                while (iterator11.hasNext()) {
                    // The listeners' boolean results are discarded, and every listener is called
                    // whatever any of them returns.
                    iterator11.next().listener.onTrackError(arg1, musicTrack);
                }
                break;

            case 0: // MSG_TRACK_STARTED
                // Cleared before the listeners run, so any listener that reads pending already
                // sees false.
                owner.pending = false;
                musicTrack = (MusicTrack) message.obj;
                for (iterator = ActivityBase.pendingRequests.iterator(); iterator.hasNext(); ) {
                    iterator.next().listener.onTrackStarted(musicTrack);
                }
                break;

            case 7: // MSG_TRACK_SEEKED
                musicTrack = (MusicTrack) message.obj;
                for (final Iterator<ApiRequest> iterator2 = ActivityBase.pendingRequests.iterator(); iterator2.hasNext(); ) {
                    iterator2.next().listener.onTrackSeeked(musicTrack);
                }
                break;
            case 9: // MSG_PROGRESS
                // obj holds the boxed Long from notifyProgress; a non-numeric obj would make
                // parseLong throw NumberFormatException.
                long position = Long.parseLong(message.obj.toString());
                MusicTrack currentTrack = owner.getPlaylist().getCurrentTrack();
                if (!ToastUtil.isUnrestricted(AppMRadar.getInstance())) {
                    // The monitor fires only when the restriction check fails, a current track
                    // exists, its type is not 1 and the position is at least 29000; for example
                    // 28999 skips it and 29000 calls it. Because progress messages repeat, every
                    // message at or past the threshold calls the monitor again.
                    if (currentTrack != null && currentTrack.getType() != 1 && position >= 29000) {
                        try {
                            AppMRadar.getInstance().getPlaybackMonitor().onThresholdReached();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                for (final Iterator<ApiRequest> iterator3 = ActivityBase.pendingRequests.iterator(); iterator3.hasNext(); ) {
                    iterator3.next().listener.onProgressChanged(position);
                }
                break;

            case 8: // MSG_REPEAT_MODE
                int arg = message.arg1;
                for (final Iterator<ApiRequest> iterator6 = ActivityBase.pendingRequests.iterator(); iterator6.hasNext(); ) {
                    iterator6.next().listener.onRepeatModeChanged(arg);
                }
                break;
        }
    }

}
