/*
 * Walks a directory tree breadth-first from one starting path and reports every non-directory
 * entry to a ScanObserver. scanFile keeps a list of pending entries, expands each directory into
 * its children and passes everything else to onScanning. The cancel flag is shared between
 * cancel() and that loop. Each scan calls onScanStart once, then ends with either onScanCancel or
 * onScanEnd, never both.
 */
package com.brirebex.musicclient.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扫描指定目录下所有子文件夹和文件
 */
public class PathScanner {
    public interface ScanObserver {
        public abstract void onScanStart();

        public abstract void onScanning(File file);

        public abstract void onScanEnd();

        public abstract void onScanCancel();
    }

    /**
     * Checked before each entry is taken and never reset, so after cancel() any later scan on this
     * instance stops right after onScanStart.
     */
    private boolean mIsCancel = false;
    private ScanObserver mScanObserver;

    public PathScanner(ScanObserver scanObserver) {
        mScanObserver = scanObserver;
    }
    
    public void cancel() {
        mIsCancel = true;
    }

    public void scanFile(File path) {
        List<File> scanFiles = new ArrayList<File>();
        scanFiles.add(path);

        if (mScanObserver != null) {
            mScanObserver.onScanStart();
        }

        // Taking from index 0 while children are appended at the end gives breadth-first order, so
        // a directory's direct children come before its grandchildren.
        while (scanFiles.size() > 0) {
            if (!mIsCancel) {
                File file = scanFiles.remove(0);
                if (file.isDirectory()) {
                    File[] tempFiles = file.listFiles();
                    // listFiles() returns null for unreadable directories
                    if (tempFiles != null) {
                        Collections.addAll(scanFiles, tempFiles);
                    }
                } else {
                    // The starting path lands here too when it is not a directory, so a single
                    // file is reported once.
                    if (mScanObserver != null) {
                        mScanObserver.onScanning(file);
                    }
                }
            } else {
                if (mScanObserver != null) {
                    mScanObserver.onScanCancel();
                }
                break;

            }
        }

        scanFiles.clear();

        // Skipped after a cancel, so observers get onScanCancel instead of onScanEnd.
        if (null != mScanObserver && !mIsCancel) {
            mScanObserver.onScanEnd();
        }

    }
}
