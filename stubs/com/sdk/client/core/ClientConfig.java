// Stand-in for the outside recognition client library (see com.sdk.audio.recognition.Recognizer):
// its settings holder. The app's LocationHelper puts the last location fix here; the recognizer
// sends it along with each recording.
package com.sdk.client.core;

public class ClientConfig {

	public static double latitude;

	public static double longitude;
}
