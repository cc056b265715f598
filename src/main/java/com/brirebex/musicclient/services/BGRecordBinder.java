/*
 * Binder that hands the bound BGRecordService instance directly to in-process clients through
 * getService.
 */
package com.brirebex.musicclient.services;

import android.os.Binder;

public class BGRecordBinder extends Binder {

	final BGRecordService service;

	public BGRecordBinder(BGRecordService service) {
		this.service = service;
	}

	public BGRecordService getService() {
		return this.service;
	}
}
