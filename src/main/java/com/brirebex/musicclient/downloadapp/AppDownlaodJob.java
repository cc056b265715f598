/*
 * Tracks one recommended app's download: its state, total and downloaded sizes, and the task
 * running it. startDownload queues an AppDownloadTask on the manager's thread pool, and the notify
 * methods are the hooks that move the state and then tell the optional listener and the manager's
 * observers. Construction checks whether the APK is downloaded and installed, so a job for an app
 * fetched earlier starts as downloaded or installed. Equality and hash depend only on the app, so
 * two jobs for the same app compare equal.
 */
package com.brirebex.musicclient.downloadapp;

import android.content.Context;

import com.brirebex.musicclient.recommend.app.AppRecommand;

import java.io.Serializable;

public class AppDownlaodJob implements Serializable{

    /**
     * mState starts at 0, so a new job is idle unless refreshState finds the APK.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 3;
    public static final int STATE_DOWNLOADED = 4;
    public static final int STATE_INSTALLED = 5;
    private static final long serialVersionUID = 1L;

    private AppRecommand mApp;
    private int mState;
    /**
     * Null until startDownload, so cancelDownload does nothing before a start.
     */
    private AppDownloadTask task;
    private int mTotalSize;
    private int mProgress;

    private AppDownloadListener listener;
    
    public AppDownlaodJob(Context context,AppRecommand app){
        mApp = app;
        // Only raises the state; with no downloaded APK the state is left unchanged.
        refreshState(context);
    }    
        
    public void refreshState(Context context){
        // Installation is checked only when the APK is already present.
        if(AppDownloadManager.isApkDownloaded(mApp.getName())){
            if (AppDownloadManager.isAppInstalled(context,mApp.getName())) {
                setState(STATE_INSTALLED);
            }else{
                setState(STATE_DOWNLOADED);
            }
        }
    }

    public AppRecommand getAppRecommand(){
        return mApp;
    }
    
    
    private void setState(int state) {
        mState = state;
    }
    
    public int getState() {
        return mState;
    }
    
    
    public void startDownload() {
        // Set before queuing so observers notified below see the job as waiting.
        setState(STATE_WAITING);
        task = new AppDownloadTask(this);
        AppDownloadManager.getInstance().getThreadPool().execute(task);
        AppDownloadManager.getInstance().notifyObserver(this);
    }
    
    public void cancelDownload() {
        // Only asks the task to stop; the state changes when notifyDownloadCancel is called.
        if(task!=null)task.reqCancel();
    }
    
    
    public void setTotalSize(int size) {
        mTotalSize = size;
    }
    
    public int getTotalSize() {
        return mTotalSize;
    }
    
    /**
     * 已下载的大小
     * @param size
     */
    public void setDownloadSize(int size){
        mProgress = size;
    }
    
    public int getDownloadSize() {
        return mProgress;
    }
    
    public int getProgress() {
        // A zero total returns 0 instead of dividing by zero; 30,000,000 of 60,000,000 bytes gives
        // 3,000,000,000 / 60,000,000 = 50.
        if (mTotalSize != 0) {
            // long arithmetic so large sizes don't overflow
            return (int) ((long) mProgress * 100 / mTotalSize);
        } else {
            return 0;
        }
    }   
    
    /**
     * Each notify method sets the state first, so the listener and observers read the new state.
     */
    public void notifyDownloadStart() {
        setState(STATE_DOWNLOADING);
        if(listener!=null)listener.onDownloadStart(this);
        AppDownloadManager.getInstance().notifyObserver(this);        
    }
    
    public void notifyDownloadComplete() {
        setState(STATE_DOWNLOADED);
        if(listener!=null)listener.onDownloadEnd(this);
        AppDownloadManager.getInstance().notifyObserver(this);      
    }
    
    public void notifyDownloadProgress() {
        setState(STATE_DOWNLOADING);
        if(listener!=null)listener.onDownloadProgress(this);
        AppDownloadManager.getInstance().notifyObserver(this);      
    }
    
    public void notifyDownloadFailed() {
        // Failure and cancel both return to idle, so the job can be started again.
        setState(STATE_IDLE);
        if(listener!=null)listener.onDownloadFailed(this);
        AppDownloadManager.getInstance().notifyObserver(this);       
    }
    
    public void notifyDownloadCancel() {
        setState(STATE_IDLE);
        if(listener!=null)listener.onDownloadCancel(this);
        AppDownloadManager.getInstance().notifyObserver(this);       
    }
    
    public void setListener(AppDownloadListener l){
        // Holds one listener; a second call replaces the first.
        listener = l;
    }

    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses only mApp, matching equals.
        result = prime * result + ((mApp == null) ? 0 : mApp.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes, so a subclass instance never equals this job.
        if (getClass() != obj.getClass())
            return false;
        AppDownlaodJob other = (AppDownlaodJob) obj;
        if (mApp == null) {
            if (other.mApp != null)
                return false;
        } else if (!mApp.equals(other.mApp))
            return false;
        return true;
    }

}
