/*
 * Pairs an integer key with a PlayerEngineListener. The static helpers do a linear scan of the
 * shared ActivityBase.mListeners list by key.
 */
package com.brirebex.musicclient.api;

import com.brirebex.musicclient.ActivityBase;
import com.brirebex.musicclient.player.PlayerEngineListener;

public class Listener {
	public int key;
	public PlayerEngineListener listener;
	
	public static boolean containsKey(int key){
		boolean contain = false;
		for(int i = 0;i<ActivityBase.mListeners.size();i++){
			if(ActivityBase.mListeners.get(i).key == key){
				contain = true;
			}
		}
		return contain;
	}

	/**
	 * When several entries share a key, only the last matching one is removed; a missing key
	 * changes nothing.
	 */
	public static void remove(int key){
		int index = -1;
		for(int i = 0;i<ActivityBase.mListeners.size();i++){
			if(ActivityBase.mListeners.get(i).key == key){
				index = i;
			}
		}
		if(index != -1){
			ActivityBase.mListeners.remove(index);
		}
	}


}
