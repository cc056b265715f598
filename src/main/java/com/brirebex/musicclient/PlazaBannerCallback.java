/*
 * Implements BannerCallback while holding only a FragmentPlazaMV reference, and declares no
 * methods of its own.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.banner.BannerCallback;

class PlazaBannerCallback implements BannerCallback
{
final FragmentPlazaMV fragment;

    PlazaBannerCallback(FragmentPlazaMV fragment)
    {
        this.fragment = fragment;
    }
}
