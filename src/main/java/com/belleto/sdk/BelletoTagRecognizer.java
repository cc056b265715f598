/*
 * Recognizes audio taken either from a local file or from a caller-supplied byte buffer, using a
 * BelletoRecognizer whose request URL the constructor builds. Each recognize call first runs
 * start() and caches getParam() in mParam, then loops: it builds a buffer and sends it through
 * resume. On code 100 or 104 it hands the outcome to processResult and stops; any other code calls
 * release(true) and tries again. Once the loop is entered, every way out (a null buffer, a
 * matching code, or cancel set by reqCancel) passes through release(false).
 */
package com.belleto.sdk;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.belleto.sdk.utils.BelletoSdk;
import com.belleto.sdk.utils.BelletoUtils;
import com.belleto.sdk.utils.Logger;
import com.brirebex.musicclient.nativemethod.AudioDecoder;
import com.brirebex.musicclient.nativemethod.DClientSessionWrapper;
import com.brirebex.musicclient.nativemethod.DecoderFactory;

import java.io.File;

/**
 * 识别本地音频文件
 *@ClassName: BelletoTagRecognizer
 */
public class BelletoTagRecognizer {

	private final String TAG = "BelletoTagRecognizer";
	/**
	 * Volatile so a reqCancel call from another thread is seen by the recognize loops at their
	 * next check; it is never reset, so once set, every later recognize loop on this instance is
	 * skipped.
	 */
	private volatile boolean cancel;
	/**
	 * Filled from the recognizer after a successful start(); getByteFromMp3 and the buffer loop
	 * read config and retry from it, so start() must have run first.
	 */
	private StartParam mParam;
	/**
	 * Upper bound on the raw buffer length accepted by the byte-array recognize: 256 * 1024 =
	 * 262144 bytes.
	 */
	private final int MAX_LEN = 256 * 1024;
	/**
	 * Target format for decoded files is 8000 Hz mono; any other rate or channel count is
	 * resampled.
	 */
	final int SAMPLE = 8000;
	final int CHANNEL = 1;
	private BelletoRecognizer mBelletoRecognizer;
	private volatile BelletoListener mListener;

	public BelletoTagRecognizer(BelletoConfig config, BelletoListener listener) {
		this.mBelletoRecognizer = new BelletoRecognizer(config);
		this.mListener = listener;
		// An empty tag server name falls back to the default IP plus the first function path;
		// either way, appkey and the file-tag partner are appended as query parameters.
		if (TextUtils.isEmpty(BelletoSdk.SERVERS_NAME_TAG)) {
			mBelletoRecognizer.setUrl(BelletoUtils
					.getRecordHttp(BelletoSdk.IP_DEFAULT,
							BelletoSdk.IP_FUNCTION1)
					+ "?appkey="
					+ config.appkey + "&partner=" + BelletoSdk.TAG_PARTNER);
		} else {
			mBelletoRecognizer.setUrl(BelletoSdk.SERVERS_NAME_TAG + "?appkey="
					+ config.appkey + "&partner=" + BelletoSdk.TAG_PARTNER);
		}
	}

	/**
	 * Decodes the file, converts it to the target format and turns it into a matrix with
	 * mParam.config; returns null when the file type is not recognized or decoding yields nothing.
	 */
	private byte[] getByteFromMp3(String path, int retry) {
		Logger.e("path", path);
		// Decode file
		byte[] input = null;
		// getMp3Type runs twice here, and each run also pushes the file's duration into the
		// recognizer.
		if (TextUtils.isEmpty(getMp3Type(path))) {
			return null;
		}

		AudioDecoder decoder = DecoderFactory.createDecoder(getMp3Type(path));
		// retry is integer-divided by 1000, so 2500 becomes 2.
		input = decoder.decode(path, (retry / 1000), true);
		int sample = decoder.getSampleRate();
		int channel = decoder.getChannelCount();
		Logger.e(TAG, "sample:" + sample + "//channel:" + channel);
		// Resampling happens if either value differs, for example 44100 Hz stereo or 8000 Hz
		// stereo.
		if (sample != SAMPLE || channel != CHANNEL) {
			if (input != null) {
				input = BelletoUtils
						.resample(input, input.length, sample, channel, true);
			}
		}
		if (input == null) {
			Logger.e(TAG, "mp3 is isnull");
		} else {
			input = BelletoUtils.genNiceMatrix(input, // The audio buffer to
					// check
					input.length, // The buffer's byte length
					mParam.config // The config
					) ;
			
		return input;
		
	}
	return null;
}

	

	/**
	 * Reads the file's metadata to pass its duration to the recognizer and to map its MIME type to
	 * a decoder key: audio/aac to aac, audio/mp4 to m4a, audio/mpeg to mp3, and anything else to
	 * an empty string.
	 */
	private String getMp3Type(String name) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(name);
			String duration = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			mBelletoRecognizer.setDuration(duration);

			String mimeType = retriever.extractMetadata(
					MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
			// A missing MIME type makes equals throw; the catch below swallows it and the method
			// returns an empty string.
			if (mimeType.equals("audio/aac")) {
				return "aac";
			} else if (mimeType.equals("audio/mp4")) {
				return "m4a";
			} else if (mimeType.equals("audio/mpeg")) {
				return "mp3";
			}
		} catch (Exception e) {
		} finally {
			// release can itself throw, so it has its own catch to keep the finally block from
			// failing.
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}

		return "";
	}

	/**
	 * Recognizes a local file; a missing path reports 4006 plus onRecognizeEnd and returns without
	 * starting the recognizer.
	 */
	public void recognize(String path) {
		if (!new File(path).exists()) {
			// Reading mListener once into a local keeps a concurrent reqCancel, which nulls the
			// field, from causing a failure between the check and the calls.
			BelletoListener listener = mListener;
			if (listener != null) {
				listener.onRecognizeFail(4006, "Cannot find the file");
				listener.onRecognizeEnd();
			}
			return;
		}

		int resume = 0;
		byte[] mMp3buf = null;
		// If start fails, the listener and cancel flag go to processResult and nothing else runs.
		if (mBelletoRecognizer.start()) {
			mParam = mBelletoRecognizer.getParam();
		} else {
			// 初始化失败
			mBelletoRecognizer.processResult(mListener, cancel);
			return;
		}

		// Each pass decodes the whole file again with the same retry value.
		while (!cancel) {
			Logger.e("path", "while");
			mMp3buf = getByteFromMp3(path, mBelletoRecognizer.getParam().retry);

			// A null buffer reports 4021 and leaves the loop, which still reaches the final
			// release.
			if (mMp3buf == null) {
				BelletoListener listener = mListener;
				if (listener != null) {
					listener.onRecognizeFail(4021,
							"The buffer is empty or length is illegal");
				}
				break;
			}
			//
			// 每次只返回一首歌的结果
			//
			resume = resume(mMp3buf, mMp3buf.length);
			Logger.e("path", resume + "resume" + mMp3buf.length);
			if (resume == 100 || resume == 104) {
				mBelletoRecognizer.processResult(mListener, cancel);
				break;
			}
			//
			// 未识别到或者失败
			//
			mBelletoRecognizer.release(true);
		}

		Logger.e("path", "release");
		mBelletoRecognizer.release(false);
	}

	/**
	 * 
	 * @param pcminfo
	 *            采样点
	 * @param length
	 *            长度
	 * @param isMatrix
	 *            是否已经mf过
	 */
	public void recognize(byte[] pcminfo, int length, boolean isMatrix) {
		Logger.e(TAG, (pcminfo == null ? 0 : pcminfo.length) + "len:" + length);
		// 返回结果
		int resume = 0;
		// 分割数组
		byte[] buffer = null;

		// Null or empty input, or any length over MAX_LEN, is rejected before start is called; a
		// length of 300000, for example, fails here.
		if (pcminfo == null || pcminfo.length == 0 || length > MAX_LEN) {
			BelletoListener listener = mListener;
			if (listener != null) {
				listener.onRecognizeFail(4021,
						"The buffer is empty or length is illegal");
			}
			return;
		}
		if (mBelletoRecognizer.start()) {
			mParam = mBelletoRecognizer.getParam();
		} else {
			// 初始化失败
			mBelletoRecognizer.processResult(mListener, cancel);
			return;
		}

		// When isMatrix is true the caller has already produced the matrix, and length is taken as
		// given.
		if (!isMatrix) {
			// The native call replaces pcminfo with its matrix; a null result reports 4021 and
			// returns, skipping release(false).
			pcminfo = DClientSessionWrapper.genNiceMatrix(pcminfo, length,
					mParam.config);
			if (pcminfo == null) {
				BelletoListener listener = mListener;
				if (listener != null) {
					listener.onRecognizeFail(4021,
							"The buffer is empty or length is illegal");
				}
				return;
			}
			length = pcminfo.length;
		}

		while (!cancel) {
			Logger.e(TAG, "while");
			// splitFd takes the matrix and retry divided by 1000, and supplies the chunk sent to
			// resume on this pass.
			buffer = DClientSessionWrapper.splitFd(pcminfo,
					(mParam.retry / 1000));

			resume = resume(buffer, buffer.length);
			Logger.e(TAG, resume + "resume" + buffer.length);
			if (resume == 100 || resume == 104) {
				mBelletoRecognizer.processResult(mListener, cancel);
				break;
			}
			//
			// 未识别到或者失败
			//
			mBelletoRecognizer.release(true);
		}

		Logger.e(TAG, "release");
		mBelletoRecognizer.release(false);
	}

	/**
	 * Sets the stop flag and clears the listener; a running loop sees the flag at its next check,
	 * and the null checks in recognize then skip the direct failure callbacks.
	 */
	public void reqCancel() {
		cancel = true;
		mListener = null;
	}

	/**
	 * Wraps the buffer and length in tag-type resume parameters and returns the recognizer's
	 * result code.
	 */
	public int resume(byte[] arrayByte, int len) {
		Logger.e(TAG, "len:" + len + "//buffer.len:" + arrayByte.length);
		return mBelletoRecognizer.resume(mBelletoRecognizer.getResumeParams_Tag(
				arrayByte, len));
	}
}
