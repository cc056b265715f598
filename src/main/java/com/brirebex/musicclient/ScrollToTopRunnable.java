/*
 * Scrolls the single-song screen's scroll view back to its top-left corner when run.
 */
package com.brirebex.musicclient;

class ScrollToTopRunnable
implements Runnable
{
    final ActivitySingle single;

    ScrollToTopRunnable(ActivitySingle single)
    {
        this.single = single;
    }

    public void run()
    {
        this.single.scrollView.scrollTo(0, 0);
    }
}
