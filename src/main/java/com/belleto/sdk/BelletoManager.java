/*
 * Runs music recognition for an app: startRecognize sets up a streaming search session that
 * doRecognize feeds with PCM chunks, and recognize_pcm and recognize_mp3 run one-shot tag
 * recognitions. The manager passes itself as the listener to each recognizer it creates.
 * Recognizers call back on their worker threads, so each callback is packed into a Message and
 * posted to a Handler, which relays it to mBelletoConfig.listener on the Handler's thread. At most
 * one search recognizer and one tag recognizer are held at a time, and starting a new one first
 * cancels the old one.
 */
package com.belleto.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.thirdparty.stats.StatsAgent;
import com.brirebex.belleto.BelletoMusicTrack;
import com.belleto.sdk.utils.BelletoSdk;
import com.belleto.sdk.utils.BelletoUtils;
import com.belleto.sdk.utils.GetIpAddress;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BelletoManager implements BelletoListener{
	private static final String TAG = "MRadarSdkManager";
	
	private final int RECORD_FINISH = 1001;
	private final int RECORD_END = 1002;
	private final int RECORD_ERROR = 1003;
	
	private Future<?> mFuture;
	
	private BelletoSearchRecognizer mBelletoSearchRecognizer;

    private ExecutorService mPool ;
    
    public BelletoManager(BelletoConfig config)
    {
    	// One worker thread with an unbounded queue, so submitted search sessions run one after
    	// another; allowCoreThreadTimeOut lets that thread end after 60 seconds idle.
    	ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
    			new LinkedBlockingQueue<Runnable>());
    	pool.allowCoreThreadTimeOut(true);
    	this.mPool = pool;
    	// Writes the shared static default IP before any recognizer builds its URL from it; when
    	// IsHasIp is not set, a GetIpAddress task is also executed.
    	BelletoSdk.IP_DEFAULT = BelletoUtils.getIp(config.context);
    	 if(!BelletoSdk.IsHasIp)
    	 {
    		 new GetIpAddress(config.context).execute();
    	 }
    	mBelletoConfig=config;
    	StatsAgent.init(config.context, "YOUR_APP_ID");
    }
    
    BelletoConfig mBelletoConfig;
    
    private BelletoTagRecognizer mBelletoTagRecognizer;
/**
 * 取消语音识别	
 */
    public void cancel() {
    	// Each recognizer is told to cancel before its reference is dropped, so a worker that is
    	// still running can see its flag and stop on its own.
    	if (mBelletoSearchRecognizer != null)
    	{
    		mBelletoSearchRecognizer.reqCancel();
    		mBelletoSearchRecognizer=null;
    	}
    	if(mBelletoTagRecognizer!=null)
    	{
    		mBelletoTagRecognizer.reqCancel();
    		mBelletoTagRecognizer=null;
    	}
    	
    	if(mBelletoTagRecognizer != null)
    	{
    		mBelletoTagRecognizer.reqCancel();
    		mBelletoTagRecognizer=null;
    	}

    	
	}
    
    /**
     * 发送pcm数据
     */
	public boolean doRecognize(byte[] pcmData)
	{
		// Returns false when no search session exists, so PCM sent before startRecognize or after
		// cancel is dropped.
		if(mBelletoSearchRecognizer!=null)
			return mBelletoSearchRecognizer.addBuffer(pcmData);
		else
			return false;
	}


    
	
	
    @Override
	public void onRecognizeEnd() {
		// Runs on the recognizer's worker thread; posting hands the call to the Handler's thread.
		handler.sendEmptyMessage(RECORD_END);
	}
	

	@Override
	public void onRecognizeFail(int errorCode, String errorMsg) {
		// The error text goes in obj and the code in arg1, which is where the RECORD_ERROR case
		// reads them back.
		Message message = new Message();
		message.obj = errorMsg;
		message.arg1=errorCode;
		message.what=RECORD_ERROR;
		handler.sendMessage(message);
	}
	
	
	@Override
	public void onRecognizeSuccess(BelletoMusicTrack[] musicTrack,
			String musicTrackJSON) {
		// The track array travels as obj and the raw JSON in the Bundle under "result", the key
		// handleMessage reads.
		Message message = new Message();
		message.obj = musicTrack;
		Bundle bundle = new Bundle();
		bundle.putString("result", musicTrackJSON);
		message.setData(bundle);
		message.what = RECORD_FINISH;
		handler.sendMessage(message);
	}
	
	
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the manager, so the manager must be created on a thread that has one, and the app listener
     * is called there. If no listener is configured, every message is dropped.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (mBelletoConfig.listener == null) {
				return;
			}
			switch (msg.what) {
			case RECORD_FINISH:
				BelletoMusicTrack[] musicTrack = (BelletoMusicTrack[]) msg.obj;
				String musicTrackJSON = msg.getData().getString("result");
				mBelletoConfig.listener.onRecognizeSuccess(musicTrack, musicTrackJSON);
				break ;
			case RECORD_END:
				mBelletoConfig.listener.onRecognizeEnd();
				break;	
			case RECORD_ERROR:
				int errorCode = msg.arg1;
				String errorMsg = msg.obj.toString();
				mBelletoConfig.listener.onRecognizeFail(errorCode, errorMsg);
				break;
			default:
				break;
			}
		}
    };
    
    
   /**
    * 发送pcm音乐文件识别指纹	
    */
    public void recognize_pcm(byte[] pcmData,int length,boolean isFinished)
    {
		// Each call discards any running tag recognizer and builds a new one, so every chunk
		// passed here starts a separate recognition.
		if(mBelletoTagRecognizer!=null)
		{
			mBelletoTagRecognizer.reqCancel();
			mBelletoTagRecognizer=null;
		}
		mBelletoTagRecognizer=new BelletoTagRecognizer(mBelletoConfig, this);
		mBelletoTagRecognizer.recognize(pcmData,length,isFinished);
    }
    
    /**
     * 发送mp3音乐文件识别指纹
     * @param mp3Path 文件路径
     */
    public void recognize_mp3(final String mp3Path)
    {
    	if(mBelletoTagRecognizer!=null)
		{
			mBelletoTagRecognizer.reqCancel();
			mBelletoTagRecognizer=null;
		}
		mBelletoTagRecognizer=new BelletoTagRecognizer(mBelletoConfig, this);
		mBelletoTagRecognizer.recognize(mp3Path);
    	
    }
    
	/**
	 * 启动识别
	 */
    public boolean startRecognize()
    {
    	// Needs network access and a non-empty appSecret; otherwise it returns false and nothing
    	// is submitted.
    	if(!BelletoUtils.isNetworkEnable(mBelletoConfig.context)||mBelletoConfig.appSecret==null||TextUtils.isEmpty(mBelletoConfig.appSecret) )
    	{
    		return false;
    	}
    	
    	// Passing false to Future.cancel does not interrupt a run that is already going; that run
    	// ends through the cancel flag set on the line above.
    	if (mBelletoSearchRecognizer != null)
    	{
    		mBelletoSearchRecognizer.reqCancel();
    		mBelletoSearchRecognizer=null;
    		mFuture.cancel(false);
    	}


		mBelletoSearchRecognizer = new BelletoSearchRecognizer(mBelletoConfig,this);

		// The recognizer is a Thread, but submit only calls its run() on the pool's worker thread
		// and never starts it as a thread of its own.
		mFuture = mPool.submit(mBelletoSearchRecognizer);
    	if(!BelletoSdk.IsHasIp)
   	 	{
    		 new GetIpAddress(mBelletoConfig.context).execute();
   	 	}
    	return true;
    }
    
    /**
     * 停止识别
     */
    public void stopRecognize()
    {
    	// Only sets a flag. The worker loop then drains queued audio, sends the stop request and
    	// reports the result. Does nothing when there is no session.
    	if(mBelletoSearchRecognizer!=null)
    	{
    		mBelletoSearchRecognizer.reqStop();
    	}
    	
    }

}
