package com.brirebex.musicclient;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
