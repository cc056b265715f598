// Stand-in for the outside recognition client library that thread/RecognizeThread uses (no
// registry serves it): a small working replacement in plain Java. It sends a recording to the
// recognition endpoint that com.d.a.recognition.RecognitionEndpoints names and hands the parsed
// reply to the listener:
//   1. POST <recognizeUrl>, a form: appkey, sample (the recording as a WAV file, Base64),
//      sample_bytes, duration (ms), lat and lng (ClientConfig) -> {"status":1,"sid":"..."}, or
//      {"status":0,"errorcode":...,"error":"..."}.
//   2. GET <host of recognizeUrl><resultPathPrefix><sid>&appkey=<appkey> -> a JSON array of
//      tracks in the shape com.d.a.recognition.TrackParser reads; [] when no song matches.
// When the host name of recognizeUrl does not resolve, the alternate address of the settings
// (ConfigInfo.alternateIp, which the config reply sets) is used. The timeouts are the settings'
// start (connect), resume (upload) and stop (result) timeouts.
package com.sdk.audio.recognition;

import android.content.Context;
import android.util.Base64;

import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.d.a.recognition.ConfigInfo;
import com.d.a.recognition.RecognitionEndpoints;
import com.d.a.recognition.RecognitionListener;
import com.d.a.recognition.TrackParser;
import com.sdk.client.core.ClientConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Recognizer {

	/** The server found no song in the recording. */
	private static final int ERROR_NO_RESULT = 4001;
	/** The server could not be reached, or its reply could not be read. */
	private static final int ERROR_NETWORK = 4002;
	/** The file is missing or unreadable. */
	private static final int ERROR_FILE = 4006;
	/** The file holds no audio. */
	private static final int ERROR_EMPTY = 4021;

	/** The recordings are 8000 Hz, mono, 16-bit PCM: 16 bytes a millisecond. */
	private static final int SAMPLE_RATE = 8000;

	private final String appKey;
	private RecognitionListener listener;
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public Recognizer(Context context, String appKey) {
		this.appKey = appKey;
		ConfigInfo.loadConfig(context);
	}

	public void setRecognitionListener(RecognitionListener listener) {
		this.listener = listener;
	}

	/** Stops a running recognition: the listener hears onStop2 and no result or error. */
	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	/** Recognizes the recording in file, on the calling thread. */
	public void recognize(File file) {
		byte[] audio;
		try {
			audio = readAll(new FileInputStream(file));
		} catch (IOException e) {
			fail(ERROR_FILE, "cannot read " + file + ": " + e.getMessage());
			return;
		}
		byte[] wav = toWav(audio);
		int pcmBytes = wav.length - 44;
		if (pcmBytes <= 0) {
			fail(ERROR_EMPTY, "the recording is empty");
			return;
		}

		String base;
		try {
			base = serverBase();
		} catch (IOException e) {
			fail(ERROR_NETWORK, e.toString());
			return;
		}

		String sid;
		try {
			StringBuilder form = new StringBuilder();
			form.append("appkey=").append(URLEncoder.encode(appKey, "UTF-8"));
			form.append("&sample=").append(URLEncoder.encode(Base64.encodeToString(wav, Base64.NO_WRAP), "UTF-8"));
			form.append("&sample_bytes=").append(pcmBytes);
			form.append("&duration=").append(pcmBytes / (SAMPLE_RATE * 2 / 1000));
			form.append("&lat=").append(ClientConfig.latitude);
			form.append("&lng=").append(ClientConfig.longitude);
			String reply = request(base + RecognitionEndpoints.recognizePath, form.toString().getBytes("UTF-8"),
					ConfigInfo.resumeTimeout);
			if (reply == null) {
				return;
			}
			JSONObject json = new JSONObject(reply);
			if (json.optInt("status") != 1) {
				fail(json.optInt("errorcode", ERROR_NETWORK), json.optString("error", reply));
				return;
			}
			sid = json.getString("sid");
		} catch (IOException e) {
			fail(ERROR_NETWORK, e.toString());
			return;
		} catch (JSONException e) {
			fail(ERROR_NETWORK, e.toString());
			return;
		}

		String result;
		try {
			result = request(base + RecognitionEndpoints.resultPathPrefix + URLEncoder.encode(sid, "UTF-8")
					+ "&appkey=" + URLEncoder.encode(appKey, "UTF-8"), null, ConfigInfo.stopTimeout);
		} catch (IOException e) {
			fail(ERROR_NETWORK, e.toString());
			return;
		}
		if (result == null) {
			return;
		}
		BelletoMusicTrack[] tracks = TrackParser.parseTracks(result);
		if (tracks == null) {
			fail(ERROR_NETWORK, "unreadable result: " + result);
		} else if (tracks.length == 0) {
			fail(ERROR_NO_RESULT, "no result");
		} else if (!isCancelled()) {
			listener.onResult(tracks, result);
		}
	}

	/** http://host[:port] of the recognition URL, or of the alternate address if host does not resolve. */
	private String serverBase() throws IOException {
		URL url = new URL(RecognitionEndpoints.recognizeUrl);
		String host = url.getHost();
		try {
			InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			host = ConfigInfo.alternateIp;
		}
		return url.getProtocol() + "://" + host + (url.getPort() < 0 ? "" : ":" + url.getPort());
	}

	/**
	 * POSTs body as a form when it is not null, else GETs; returns the reply's text, or null once
	 * cancelled (the listener has then heard onStop2).
	 */
	private String request(String address, byte[] body, int readTimeout) throws IOException {
		if (isCancelled()) {
			stopped();
			return null;
		}
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		connection = c;
		try {
			c.setConnectTimeout(ConfigInfo.startTimeout);
			c.setReadTimeout(readTimeout);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				c.setFixedLengthStreamingMode(body.length);
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = c.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " from " + address);
			}
			String text = new String(readAll(c.getInputStream()), "UTF-8");
			if (isCancelled()) {
				stopped();
				return null;
			}
			return text;
		} catch (IOException e) {
			if (isCancelled()) {
				stopped();
				return null;
			}
			throw e;
		} finally {
			connection = null;
			c.disconnect();
		}
	}

	private boolean isCancelled() {
		return cancelled || listener.isCancelled();
	}

	private void stopped() {
		listener.onStop2();
	}

	private void fail(int code, String detail) {
		if (isCancelled()) {
			stopped();
		} else {
			listener.onError(code, detail);
		}
	}

	/** The file as a WAV: kept when it is one, else its bytes are PCM and get a header. */
	private static byte[] toWav(byte[] audio) {
		if (audio.length >= 44 && audio[0] == 'R' && audio[1] == 'I' && audio[2] == 'F' && audio[3] == 'F') {
			return audio;
		}
		ByteBuffer wav = ByteBuffer.allocate(44 + audio.length).order(ByteOrder.LITTLE_ENDIAN);
		wav.put(new byte[] { 'R', 'I', 'F', 'F' }).putInt(36 + audio.length);
		wav.put(new byte[] { 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ' }).putInt(16);
		wav.putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2);
		wav.putShort((short) 2).putShort((short) 16);
		wav.put(new byte[] { 'd', 'a', 't', 'a' }).putInt(audio.length);
		wav.put(audio);
		return wav.array();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
