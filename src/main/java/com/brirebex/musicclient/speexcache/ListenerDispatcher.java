/*
 * Handler that turns message codes into calls on every listener registered in PlaybackManager: 1
 * start, 32 progress, 0 complete, 2 stop, 3 resume, 4 pause and 5 error. Any other code is
 * dropped, as is every message while no listener is registered.
 */
package com.brirebex.musicclient.speexcache;

import android.os.Handler;
import android.os.Message;

import java.util.Set;

class ListenerDispatcher
extends Handler {
	final PlaybackManager manager;

	ListenerDispatcher(PlaybackManager manager) {
		// The no-argument Handler constructor binds to the looper of the creating thread, so the
		// callbacks run on that thread.
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message message) {
		if (this.manager.listeners.size() == 0) {
			return;
		}
		switch (message.what) {
		case 1: {
			// A null obj becomes "unknown error"; otherwise its text is passed on.
			String err = message.obj != null ?message.obj.toString()
					: "unknown error";
			Set<String> names=	manager.listeners.keySet();
			for(String name: names){			
				manager.listeners.get(name).onPlayStart(err);
			}

			break;
		}
		case 32: {
			// obj must be an Integer, or the unboxing cast fails.
			int play=(Integer)message.obj;
			Set<String> names=	manager.listeners.keySet();
			for(String name: names){			
				manager.listeners.get(name).onProgress(play);
				
			}
			break;
		}
		case 0:
		{
			Set<String> names=	manager.listeners.keySet();
			for(String name: names){			
				manager.listeners.get(name).onPlayComplete();
			}
			break;
		}
		case 2:{
			
			Set<String> names=	manager.listeners.keySet();
			for(String name: names){			
				manager.listeners.get(name).onPlayStop();
			}
			break;
		}
		case 3:{
			
			Set<String> names=	manager.listeners.keySet();
			for(String name: names){			
				manager.listeners.get(name).onResume2();
			}
			
			break;
		}
		case 4:{
			
			Set<String> names=	manager.listeners.keySet();
			for(String name: names){			
				manager.listeners.get(name).onPause2();
			}
	

			break;
		}
		case 5:
			String msg = message.obj.toString();
			String err = msg == null ? "unknown error" : msg;
			Set<String> names=	manager.listeners.keySet();
			for(String name: names){			
				manager.listeners.get(name).onPlayError(err);
			}
			break;
		}
	}
}
