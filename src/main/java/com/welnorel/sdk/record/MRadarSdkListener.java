/*
 * Callback interface for results with a tag, error codes with messages, volume values and the end
 * of recording.
 */
package com.welnorel.sdk.record;

import com.brirebex.musicclient.record.BelletoMusicTrack;

public interface MRadarSdkListener {

	public void onFinish(BelletoMusicTrack[] track,String tag);

	public void onError(int err, String message);

	public void onVolumeChanged(double volume);

	public void onRecordEnd();

	public boolean isNeedVolumeChangedNotify();

}
