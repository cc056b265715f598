/*
 * Caches decoded audio as ".aid" files under StoragePaths.aidDir, each named by
 * PlayerDispatcher.md5Hex of the source path, so getPath, isExits and saveToSd agree on one file
 * per source. Callers check the cache with isExits, fetch raw bytes with getBytes, then call
 * decode, which runs them through its own SpeexWrapper and writes the output to that file.
 */
package com.brirebex.musicclient.audiotrack;

import com.brirebex.musicclient.nativemethod.SpeexWrapper;
import com.brirebex.musicclient.player.PlayerDispatcher;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SpeexPlayerUtil {
	private static final String TAG = "SpeexPlayerUtil";

	
	public static String getPath(String path){
			String md5 = PlayerDispatcher.md5Hex(path);
			return StoragePaths.aidDir + md5 + ".aid";
	}
	
	public static boolean isExits(String filePath){
		String md5 = PlayerDispatcher.md5Hex(filePath);
		
		Logger.e(TAG, md5);
		String path = StoragePaths.aidDir + md5 + ".aid";
		File file = new File(path);
		// Creates the cache directory as a side effect, so a later saveToSd can open its file
		// there.
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		return file.exists();
	}
	
	public static byte[] getBytes(String path){
		return HttpHelper.readBytes(path, null);
	}
	
	public static byte[] decode(byte[] encoded,String path){
		SpeexWrapper speex = new SpeexWrapper();
		speex.initDecoder(0);
		speex.setQuality(10, 10);
		byte[] decoded = speex.decode(encoded);
		speex.release();
		saveToSd(decoded,path);
		return decoded;
	}
	
	public static void saveToSd(byte[] data,String path){
		path = getPath(path);
		FileOutputStream fileOutputStream = null;
		try {
			if(data != null){
				// Null output, or output of 1024 bytes or fewer, writes nothing and creates no
				// file, so isExits stays false for that source.
				if(data.length > 1024){
				fileOutputStream = new FileOutputStream(new File(path));
				fileOutputStream.write(data);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(fileOutputStream != null){
				// Flush and close sit in separate try blocks, so a failed flush still lets the
				// stream close.
				try {
					fileOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
