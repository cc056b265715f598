/*
 * A listener owned by PlayerService that updates service state for each playback event, mainly the
 * wifi lock and the notification, and then forwards the event to PlayerDispatcher. The dispatcher
 * posts it to its handler, so service-side events reach the listeners registered there. Progress,
 * repeat-mode, seek, completion and pause events pass through with no service work.
 */
package com.brirebex.musicclient.player;

import com.brirebex.musicclient.util.NetworkUtils;

class ServicePlaybackListener implements PlaybackListener {

    final PlayerService service;

    ServicePlaybackListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onProgressChanged(long progress) {
        PlayerDispatcher.getInstance().notifyProgress(progress);
    }

    @Override
    public void onTrackStarted(MusicTrack musicTrack) {
        // The wifi lock is acquired on every start and released only on error and on previous;
        // next, pause and completion leave it held.
        service.wifiLock.acquire();
        // Tracks of type 3 start without a notification, while onTrackPrepared shows one for every
        // type.
        if (musicTrack.getType() != 3) {
            service.showNotification(musicTrack);
        }
        PlayerDispatcher.getInstance().notifyTrackStarted(musicTrack);
    }

    @Override
    public boolean onTrackError(int errorCode, MusicTrack musicTrack) {
        service.cancelNotification();
        service.wifiLock.release();
        // With no network the reported code is replaced by 2 whatever it was; for example, code 5
        // raised while offline reaches listeners as 2.
        if (!NetworkUtils.isNetworkAvailable(service.getApplicationContext())) {
            errorCode = 2;
        }
        // Returns the dispatcher's result, which is always false.
        return PlayerDispatcher.getInstance().notifyTrackError(errorCode, musicTrack);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        PlayerDispatcher.getInstance().notifyRepeatMode(repeatMode);
    }

    @Override
    public void onTrackNext(MusicTrack musicTrack) {
        // The notification is removed but the wifi lock is kept, unlike onTrackPrevious.
        service.cancelNotification();
        PlayerDispatcher.getInstance().notifyTrackNext(musicTrack);
    }

    @Override
    public void onTrackPrevious(MusicTrack musicTrack) {
        service.cancelNotification();
        service.wifiLock.release();
        PlayerDispatcher.getInstance().notifyTrackPrevious(musicTrack);
    }

    @Override
    public void onTrackPrepared(MusicTrack musicTrack) {
        service.showNotification(musicTrack);
        PlayerDispatcher.getInstance().notifyTrackPrepared(musicTrack);
    }

    @Override
    public void onTrackSeeked(MusicTrack musicTrack) {
        PlayerDispatcher.getInstance().notifyTrackSeeked(musicTrack);
    }

    @Override
    public void onTrackCompleted(MusicTrack musicTrack) {
        PlayerDispatcher.getInstance().notifyTrackCompleted(musicTrack);
    }

    @Override
    public void onTrackPaused(MusicTrack musicTrack) {
        PlayerDispatcher.getInstance().notifyTrackPaused(musicTrack);
    }
}
