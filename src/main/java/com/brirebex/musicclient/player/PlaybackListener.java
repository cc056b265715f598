/*
 * Callback interface for playback events, one method per event, each given the affected track, the
 * position or the repeat mode; PlayerHandler calls the matching method on every registered
 * listener.
 */
package com.brirebex.musicclient.player;

/**
 *
 * 播放器事件回调
 */
public interface PlaybackListener {
    public void onProgressChanged(long position);
    public void onTrackStarted(MusicTrack track);
    /**
     * Callers ignore the boolean result, and ServicePlaybackListener passes on the dispatcher's
     * result, which is always false.
     */
    public boolean onTrackError(int errorCode, MusicTrack track);
    public void onRepeatModeChanged(int repeatMode);
    public void onTrackNext(MusicTrack track);
    public void onTrackPrevious(MusicTrack track);
    public void onTrackPrepared(MusicTrack track);
    public void onTrackSeeked(MusicTrack track);
    public void onTrackCompleted(MusicTrack track);
    public void onTrackPaused(MusicTrack track);
}
