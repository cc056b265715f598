/*
 * Holds a history record and, when run, hands it to FragmentPlazaMV.applyHistory. This lets the
 * record be captured now and applied whenever the runnable executes.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.orm.history.OrmHistory;

class LoadHistoryRunnable
            implements Runnable
    {

        final FragmentPlazaMV fragment;
        private final OrmHistory history;


        LoadHistoryRunnable(FragmentPlazaMV fragment, OrmHistory historyRecord)
        {
            this.fragment=fragment;
            history = historyRecord;
        }

        @Override
        public void run()
        {
            fragment.applyHistory(history);
        }
    }
