/*
 * Ends a search in FragmentPlazaMV that took too long. It logs a search_timeout analytics event,
 * opens the no-result page with the argument 200, clears the fragment's searchTimeout reference
 * and dispatches state 0, in that order.
 */
package com.brirebex.musicclient;

import com.umeng.analytics.MobclickAgent;

class SearchTimeoutRunnable
            implements Runnable
    {

        final FragmentPlazaMV fragment;

        @Override
        public void run()
        {
            MobclickAgent.onEvent(fragment.activity, "search_timeout");
            fragment.openNoResultPage(200);
            if(fragment.searchTimeout != null)
                fragment.searchTimeout = null;
            fragment.dispatchState(0);
        }

        SearchTimeoutRunnable(FragmentPlazaMV fragment)
        {
            this.fragment=fragment;
        }
    }
