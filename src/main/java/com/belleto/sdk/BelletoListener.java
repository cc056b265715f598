package com.belleto.sdk;

import com.brirebex.belleto.BelletoMusicTrack;

/**
 * The answers of a recognition: the matches (with the server's reply as JSON), or a failure with
 * the SDK's error code; onRecognizeEnd follows when a session is over.
 */
public interface BelletoListener {
	void onRecognizeSuccess(BelletoMusicTrack[] musicTrack, String musicTrackJSON);

	void onRecognizeFail(int errorCode, String errorMsg);

	void onRecognizeEnd();
}
