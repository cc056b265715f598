/*
 * Declares no methods; only whether an instance was supplied matters to the banner code.
 */
package com.brirebex.musicclient.banner;

public interface BannerCallback {
}
