/*
 * A worker that streams captured audio to the recognition server. Producers push PCM chunks with
 * addBuffer into a queue. run() starts a session, then keeps moving queued audio into the native
 * client and posting resume requests until there is a result, a cancel or a stop. The cancel, stop
 * and isHasResult flags are volatile because other threads write them. Every run ends with
 * onRecognizeEnd and the release of the native client.
 */
package com.belleto.sdk;

import com.belleto.sdk.utils.BelletoSdk;
import com.belleto.sdk.utils.BelletoUtils;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BelletoSearchRecognizer extends Thread{
	private final String TAG = "BelletoSearchRecognizer";
	private BlockingQueue<byte[]> cmdQueue ;
	private BelletoRecognizer  mBelletoRecognizer;
	private BelletoListener listener;
	private boolean resume=true;
	private volatile boolean cancel;
	final int ONESEC=16;
	private volatile boolean stop;
	private volatile boolean isHasResult;
	/**
	 * Returns true only if the chunk was queued and no result has arrived yet; chunks queued after
	 * a result are never read.
	 */
	public boolean addBuffer(byte[] audio)
	{
		boolean added;
		
		added = cmdQueue.add(audio);
		if(!isHasResult&&added)
		{
			return true;
		}

		return false;
	}
	
	public BelletoSearchRecognizer(BelletoConfig config,BelletoListener listener)
    {
		cmdQueue = new LinkedBlockingQueue<byte[]>();
    	this.listener=listener;
    	mBelletoRecognizer=new BelletoRecognizer(config);
    	mBelletoRecognizer.setUrl(BelletoUtils.getRecordHttp(BelletoSdk.IP_DEFAULT, BelletoSdk.IP_FUNCTION2)+config.appkey+"&partner="+BelletoSdk.SEARCH_PARTNER);
    }
	
	
	
	
	
	public void reqCancel()
	{
		cancel = true;
	}
	
	public void reqStop()
	{
		stop=true;
	}
	
	@Override
	public void run() {
		// The thread was built without a Runnable, so super.run() does nothing here.
		super.run();
		if(mBelletoRecognizer.start())
    	{
    		// The config decoded from the start reply must reach the native client before any
    		// audio is fed to it.
    		mBelletoRecognizer.getmDClient().setConfig(mBelletoRecognizer.getParam().config);
    		
    		while(!cancel&&!isHasResult)
    		{
    			// stop_recognize sets isHasResult, so the continue that follows leaves the loop.
    			if(stop)
                {
                    stop_recognize();
                    continue;
                }
    			
    			resume_recognize();
    		}
    	}
		//start 返回false
    	else
    	{
    		// start failed, so the failure stored in httpres is reported, unless the session was
    		// cancelled.
    		mBelletoRecognizer.processResult(listener, cancel);
    	}
		
		// Called on every path, after any success or failure callback.
		if(listener!=null)
	     	listener.onRecognizeEnd();
		mBelletoRecognizer.release(false);
	}
	
	private void  resume_recognize()
	{
		if(resume)
		{
			while(cmdQueue.size()>0)
			{
				byte[] audio=cmdQueue.poll();
				mBelletoRecognizer.getmDClient().resume(audio, audio.length);
			}
			// A resume is posted only when the wav length goes past retry*ONESEC; with retry 2 it
			// must exceed 32. Otherwise the thread sleeps 50 ms before the next pass.
			if(mBelletoRecognizer.getmDClient().getWavDataLength()-mBelletoRecognizer.getParam().retry*ONESEC>0)
			{
				Map<String, Object> params=null;
				switch (mBelletoRecognizer.resume(params)) {
				case BelletoRecognizer.RESULT_CONTINUE:
									
					break;
				case BelletoRecognizer.RESULT_SUCCESS:
					mBelletoRecognizer.processResult(listener, cancel);
					isHasResult=true;
					break;
				case BelletoRecognizer.RESULT_ERROR:
					break;
				case BelletoRecognizer.RESULT_NORESULT:
					break;
				case BelletoRecognizer.RESULT_NORESUME:
					// After this, resume_recognize does nothing, so the loop only ends through
					// stop or cancel.
					resume=false;
					break;
				case BelletoRecognizer.RESULT_CANCEL:
					break;
				default:
					break;
				}
			}
			else
			{
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
   /**
    * The remaining audio is fed to the native client before the stop request, so it is part of the
    * final sample. A result is reported whatever stop returns.
    */
   public void stop_recognize()
   {
	   while(cmdQueue.size()>0)
	    {
	    	byte[] audio=cmdQueue.poll();
	    	mBelletoRecognizer.getmDClient().resume(audio, audio.length);
	    }
		mBelletoRecognizer.stop();
		mBelletoRecognizer.processResult(listener, cancel);
		isHasResult=true;
   }
}
