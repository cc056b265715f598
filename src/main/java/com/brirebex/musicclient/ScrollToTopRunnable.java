package com.brirebex.musicclient;

/**
 * Posted so the scroll takes place after layout.
 */
class ScrollToTopRunnable
implements Runnable
{
    final ActivitySingle single;

    ScrollToTopRunnable(ActivitySingle paramActivitySingle)
    {
        this.single = paramActivitySingle;
    }

    public void run()
    {
        this.single.scrollView.scrollTo(0, 0);
    }
}
