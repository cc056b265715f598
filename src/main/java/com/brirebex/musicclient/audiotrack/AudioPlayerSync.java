/*
 * Plays a whole in-memory PCM byte array through a streaming AudioTrack on the calling thread.
 * Callers set the data and call prepare() to build the track. play() then blocks while it writes
 * the array chunk by chunk and posts the byte offset to a Handler after each chunk. pause() and
 * stop() only raise a volatile flag, so they end the loop from another thread; when the loop ends
 * for any reason the track is released and the state returns to MPS_UNINIT.
 */
package com.brirebex.musicclient.audiotrack;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.brirebex.musicclient.util.Logger;

public class AudioPlayerSync
{

    private static final String TAG = "AudioPlayer";

    private AudioParam mAudioParam;
    private AudioTrack mAudioTrack;

    private boolean mBReady = false;

    /**
     * Read by the write loop and set by pause() and stop() from other threads; volatile makes the
     * change visible without locking.
     */
    private volatile boolean mThreadExitFlag = false;

    /**
     * Bytes written per chunk, taken from AudioTrack.getMinBufferSize, which also sizes the
     * track's buffer.
     */
    private int mPrimePlaySize = 0;
    /**
     * Byte index of the next write, also sent to the handler as progress.
     */
    private int mPlayOffset = 0;
    private byte[] mData;

    private int mPlayState = PlayState.MPS_UNINIT;

    public AudioPlayerSync(AudioParam audioParam)
    {
        setAudioParam(audioParam);
    }

    public void setAudioParam(AudioParam audioParam)
    {
        mAudioParam = audioParam;
    }

    public int getStatus()
    {
        return mPlayState;
    }

    public void setStatus(int status)
    {
        setPlayState(PlayState.MPS_PLAYING);
    }

    public void setDataSource(byte[] data)
    {
        mData = data;
    }

    /**
     * The track is built only once while mBReady is set, so later calls just return true.
     */
    public boolean prepare()
    {
        if (null == mData)
            return false;
        if (null == mAudioParam)
            return false;

        if (!mBReady)
        {
            try
            {
                createAudioTrack();
            } catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            mBReady = true;
            setPlayState(PlayState.MPS_PREPARE);
        }
        return true;
    }

    public boolean release()
    {
        try
        {
            stop();
            releaseAudioTrack();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        mBReady = false;
        setPlayState(PlayState.MPS_UNINIT);
        return true;
    }

    public boolean play(String url, Handler handler) throws Exception
    {
        if (mBReady == false)
            return false;

        // From MPS_PREPARE playback restarts at offset 0; from MPS_PAUSE it keeps mPlayOffset. In
        // MPS_PLAYING nothing starts.
        switch (mPlayState)
        {
        case PlayState.MPS_UNINIT:
        case PlayState.MPS_PREPARE:
            mPlayOffset = 0;
            setPlayState(PlayState.MPS_PLAYING );
            startThread(url, handler);
            break;
        case PlayState.MPS_PAUSE:
            setPlayState(PlayState.MPS_PLAYING );
            startThread(url, handler);
            break;
        default:
            break;
        }
        return true;
    }

    public boolean pause()
    {
        if (mBReady == false)
            return false;

        if (mPlayState == PlayState.MPS_PLAYING )
        {
            setPlayState(PlayState.MPS_PAUSE);
            stopThread();
        }

        return true;
    }

    public boolean stop()
    {
        if (mBReady == false)
            return false;

        setPlayState(PlayState.MPS_PREPARE);
        stopThread();

        return true;
    }

    private synchronized void setPlayState(int playState)
    {
        mPlayState = playState;
    }

    private void createAudioTrack() throws Exception
    {
        // int sampleRateInHZ, int channelConfig, int audioFormat, int
        // bufferSizeInBytes, int mode
        // create the mAudioTrack

        int primePlaySize = AudioTrack.getMinBufferSize(
                mAudioParam.mFrequency, mAudioParam.mChannel,
                mAudioParam.mSampBit);

        mPrimePlaySize = primePlaySize;
        Logger.i(TAG, "mPrimePlaySize = " + mPrimePlaySize);

        mAudioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC, mAudioParam.mFrequency,
                mAudioParam.mChannel, mAudioParam.mSampBit,
                primePlaySize, AudioTrack.MODE_STREAM);
    }

    private void releaseAudioTrack()
    {
        if (null != mAudioTrack)
        {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    private void startThread(String url, Handler audioHandler)
            throws Exception
    {
        mThreadExitFlag = false;
        // Playback runs on this same thread, so play() returns only after the loop ends.
        playSync(url, audioHandler);
    }

    private void stopThread()
    {
        mThreadExitFlag = true;
    }

    private void playSync(final String url, final Handler audioHandler)
            throws Exception
    {

        Logger.d(TAG, "PlayAudioThread run mPlayOffset = " + mPlayOffset);

        mAudioTrack.play();

        // With a 640-byte chunk and 1500 bytes of data, writes cover 0–640, 640–1280, then
        // min(640, 220) = 220 bytes from 1280; the offset becomes 1920, which is at least 1500, so
        // the loop breaks.
        while (mThreadExitFlag == false)
        {
            mAudioTrack.write(mData, mPlayOffset,
                    Math.min(mPrimePlaySize, mData.length - mPlayOffset));
            // The offset always grows by a full chunk, so the last progress value can exceed
            // mData.length, as 1920 does above.
            mPlayOffset += mPrimePlaySize;

            if (audioHandler != null)
            {
                // The receiving handler treats code 32 as progress, with the offset boxed as an
                // Integer in obj.
                Message msg = audioHandler.obtainMessage(32);
                msg.obj = mPlayOffset;
                msg.sendToTarget();
            }

            if (mPlayOffset >= mData.length)
            {
                break;
            }

        }

        Logger.e(TAG, "total size:" + mData.length + "\ncurrent size:"
                + mPlayOffset);
        // release() also clears mBReady, so after a pause the player is unprepared too.
        setPlayState(PlayState.MPS_UNINIT);
        this.release();
        Logger.d(TAG, "PlayAudioThread complete...");

    }

}
