/*
 * Keeps recorded byte chunks in arrival order and tracks their total length, dropping the oldest
 * chunk once a configured limit is reached; getAllRecord drains every chunk into one array and
 * resets the total.
 */
package com.welnorel.sdk.record;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class RecordByteQueue {
	private Queue<byte[]> mRecordQueue;
	private int mLength;

	public RecordByteQueue() {
		mLength = 0;
		mRecordQueue = new LinkedList<byte[]>();
	}

	public void addRecord(byte[] chunk) {
		// Drops one oldest chunk per add, so with a limit of 1000 and 400-byte chunks the total
		// settles at 1200.
		if (mLength >= ConfigInfoUtils.ADVANCE_DURATION) {
			mLength -= mRecordQueue.poll().length;
		}
		mRecordQueue.offer(chunk);
		mLength += chunk.length;
	}

	public byte[] getAllRecord() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] chunk;
		int i = 0;
		// the queue shrinks while polling, so take its size once
		int size = getSize();
		try {
			while (i < size) {
				chunk = mRecordQueue.poll();
				os.write(chunk);
				i++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mLength = 0;
		return os.toByteArray();
	}

	public int getSize() {
		return mRecordQueue.size();
	}
	
	public void clear() {
		mLength = 0;
		mRecordQueue.clear();
	}
}
