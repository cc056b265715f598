/*
 * Loads Speex audio for a URL, from a local file or by fetching and decoding it, and plays it as 8
 * kHz mono 16-bit PCM through AudioPlayerSync. play() hands each URL to a single-thread executor.
 * Its task loads the bytes, plays them synchronously and then releases the player. Lifecycle and
 * progress events go to a Handler, which passes each one to every registered listener on the
 * handler's thread. The shared url field lets a queued or loading task see that the request has
 * moved on and skip playback.
 */
package com.brirebex.musicclient.audiotrack;

import android.media.AudioFormat;
import android.os.Handler;
import android.os.Message;

import com.brirebex.musicclient.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SpeexPlayerManager
{

    /**
     * Handler message codes; the progress code 32 used by AudioPlayerSync lies outside this range.
     */
    static final int    ONTHREADSTART        = 0X000000;
    static final int    ONTHREADERROR        = 0X000001;
    static final int    ONTHREADCOMPLETE    = 0X000002;
    static final int    ONPLAYERSTART        = 0X000003;
    static final int    ONPLAYERCOMPLETE    = 0X000004;
    static final int    ONPLAYERERROR        = 0X000005;

    private static final String TAG = "SpeexPlayerManager";

    private String url;
    /**
     * URLs that have a task loading or playing them. A URL leaves only when its task finishes, so
     * a play() for it meanwhile just reports a thread start.
     */
    private Map<String, Integer> map = new ConcurrentHashMap<String, Integer>();
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the manager. Messages that arrive with no listeners are dropped.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
        	if (mapListener.size() == 0)
                return;
        	switch (msg.what)
            {
			case ONTHREADERROR:
			{
					String error = "unknown error";
					if (msg.obj != null) {
						error = msg.obj.toString();
					}
					for (String type : mapListener.keySet()) {
						mapListener.get(type).onThreadError(error);
					}
				}
				break;
			case ONTHREADSTART:
				for (String type : mapListener.keySet()) {
					mapListener.get(type).onThreadStart();
				}
				break;
			case ONTHREADCOMPLETE:
				for (String type : mapListener.keySet()) {
					mapListener.get(type).onThreadComplete();
				}
				break;
			case ONPLAYERSTART:
				for (String type : mapListener.keySet()) {
					mapListener.get(type).onPlayerStart();
				}
				break;
			case ONPLAYERCOMPLETE:
				for (String type : mapListener.keySet()) {
					mapListener.get(type).onPlayerComplete();
				}
				break;
			case 32: // playback progress sent by AudioPlayerSync
			{
				// The offset counts bytes of 16-bit mono PCM at 8000 Hz, which is 16000 bytes per
				// second, so 32000 means two seconds played.
				int current = (Integer)msg.obj;
				for (String type : mapListener.keySet())
				{
					mapListener.get(type).onPlayerProgress(current);
				}
			}
			break;
			case ONPLAYERERROR:
				{
					String error = msg.obj.toString();
					if (error == null)
						error = "unknown error";
					for (String type : mapListener.keySet()) {
						mapListener.get(type).onPlayerError(error);
					}
				}
				break;
			}
		};
	};

	public String getCurrentUrl()
	{
		return url == null ? "" : url;
	}

	public interface SpeexPlayerListener
	{
		void onThreadStart();

		void onThreadError(String error);

		void onThreadComplete();

		void onPlayerStart();

		void onPlayerProgress(int current);

		void onPlayerComplete();

		void onPlayerError(String error);
	}

	private Map<String, SpeexPlayerListener> mapListener = new HashMap<String, SpeexPlayerListener>();

	public Map<String, SpeexPlayerListener> getListeners()
	{
		return mapListener;
	}

	private AudioPlayerSync mAudioPlayerSync;

	private static SpeexPlayerManager mSpeexPlayerManager;

	private AudioParam getAudioParam()
	{
		AudioParam mAudioParam = new AudioParam();

		mAudioParam.mFrequency = 8000;// 音频采样率
		mAudioParam.mChannel = AudioFormat.CHANNEL_OUT_MONO;// 音频的声道设置
		mAudioParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;// 采样精度

		return mAudioParam;
	}

	public static SpeexPlayerManager getInstance()
	{
		if (mSpeexPlayerManager == null)
		{
			mSpeexPlayerManager = new SpeexPlayerManager();
		}
		return mSpeexPlayerManager;
	}

	public void addListener(String key, SpeexPlayerListener listener)
	{
		Logger.e("key", key);
		// A second listener under an existing key is ignored, and the first one stays.
		if (!mapListener.containsKey(key))
		{
			mapListener.put(key, listener);
		}
	}

	public void removeListener(String key)
	{
		if (mapListener.containsKey(key))
		{
			mapListener.remove(key);
		}
	}

    /**
     * 判断是否正在播放
     */
    public boolean isPlaying()
    {
        // Also true while the data is still loading, because the task sets the new player to
        // MPS_PLAYING before it reads anything.
        if (mAudioPlayerSync != null && mAudioPlayerSync.getStatus() == PlayState.MPS_PLAYING )
        {
            return true;
        } else
        {
            return false;
        }
    }

	public void play(String url)
	{
		this.url = url;
		if (!map.containsKey(url))
		{
			map.put(url, 0);
			if (mGetArrayByte != null)
			{
				// Stopping the current player makes its write loop exit, which frees the single
				// executor thread for the new task. cancel(false) keeps a queued task from
				// starting but does not interrupt one that is already running.
				if (mAudioPlayerSync != null)
				{
					mAudioPlayerSync.stop();
				}
				mGetArrayByte = null;
				mFuture.cancel(false);
			}
			mGetArrayByte = new GETArrayByte(url);
			mFuture = mPool.submit(mGetArrayByte);
		} else
		{
			handler.sendEmptyMessage(ONTHREADSTART);
		}
	}

	public void pause()
	{
		if (mAudioPlayerSync != null)
		{
			mAudioPlayerSync.pause();
		}
	}

	public void stop()
	{
		// Clearing url makes a loading task fail its URL check and skip playback.
		url = "";
		if (mAudioPlayerSync != null)
		{
			mAudioPlayerSync.stop();
		}
	}

	private GETArrayByte mGetArrayByte;
	private Future<?> mFuture;
	private ExecutorService mPool = Executors.newSingleThreadExecutor();

	class GETArrayByte extends Thread
	{

		private String url;

		public GETArrayByte(String url)
		{
			this.url = url;
		}

		@SuppressWarnings("resource")
		@Override
		public void run()
		{
			// Thread.run does nothing without a target; the executor uses this object only as a
			// Runnable.
			super.run();

			mAudioPlayerSync = null;

			mAudioPlayerSync = new AudioPlayerSync(getAudioParam());
			// 在数据加载之前先标记为播放状态
			mAudioPlayerSync.setStatus(PlayState.MPS_PLAYING);

			handler.sendEmptyMessage(ONTHREADSTART);

			byte[] data = null;
			if (SpeexPlayerUtil.isExits(url))
			{
				File file = new File(SpeexPlayerUtil.getPath(url));
				FileInputStream fis = null;
				try
				{
					// The buffer is sized from the file length and filled by one read call.
					data = new byte[(int) file.length()];
					fis = new FileInputStream(file);
					fis.read(data);
					Message msg = new Message();
					msg.what = ONTHREADCOMPLETE;
					msg.obj = url;
					handler.sendMessage(msg);
				} catch (Exception e)
				{
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ONTHREADERROR;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				} finally
				{
					if (fis != null)
					{
						try
						{
							fis.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				Logger.e(TAG, "true");
			} else
			{
				try
				{
					byte[] encoded = SpeexPlayerUtil.getBytes(url);

					if (encoded != null)
					{
						data = SpeexPlayerUtil.decode(encoded, url);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ONTHREADERROR;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
				// Sent even after an error, so listeners can get ONTHREADERROR followed by
				// ONTHREADCOMPLETE.
				Message msg = new Message();
				msg.what = ONTHREADCOMPLETE;
				msg.obj = url;
				handler.sendMessage(msg);

				Logger.e(TAG, "false");
			}

			// Playback happens only if the manager still points at this URL. A stop() or a play()
			// for another URL in the meantime skips it.
			if (data != null && SpeexPlayerManager.this.url.equals(url))
			{
				Logger.e(TAG, "data length=" + data.length);
				try
				{
					Message msg = new Message();
					msg.what = ONPLAYERSTART;
					handler.sendMessage(msg);

					mAudioPlayerSync.setDataSource(data);
					mAudioPlayerSync.prepare();
					mAudioPlayerSync.play(url, handler);
					Logger.e(TAG, "play complete");
				} catch (Exception e)
				{
					e.printStackTrace();
					Message msg = new Message();
					msg.what = ONPLAYERERROR;
					msg.obj = "play error\n" + e.getMessage();
					Logger.e(TAG, msg.obj.toString());
					handler.sendMessage(msg);
				}
				// Sent once the synchronous play call returns, including after ONPLAYERERROR.
				Message msg = new Message();
				msg.what = ONPLAYERCOMPLETE;
				handler.sendMessage(msg);
			}
			// Releasing the player and removing the URL let a new task play the same URL again.
			mAudioPlayerSync.release();
			map.remove(url);
		}
	}
}
