package com.brirebex.musicclient;

import com.brirebex.musicclient.orm.main.DbObserverManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * The program as each test runs it: a test is a new start of the program, as a new process is on a
 * device, so the database observers' registry, which a process keeps in a static, starts empty
 * (else the screens of earlier tests would still hear this one's changes).
 */
public class TestAppMRadar extends AppMRadar {

	@Override
	public void onCreate() {
		ReflectionHelpers.setStaticField(DbObserverManager.class, "mManager", null);
		super.onCreate();
	}
}
