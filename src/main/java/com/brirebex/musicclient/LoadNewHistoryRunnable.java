/*
 * Holds a history record and, when run, hands it to FragmentPlazaNew.applyHistoryPost. This lets
 * the record be captured now and applied whenever the runnable executes.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.orm.history.OrmHistory;

class LoadNewHistoryRunnable  implements Runnable
    {

        final FragmentPlazaNew fragment;

        private final OrmHistory history;

        LoadNewHistoryRunnable(FragmentPlazaNew fragment, OrmHistory ormhistory)
        {
            this.fragment=fragment;
            history = ormhistory;
        }

        @Override
        public void run()
        {
            fragment.applyHistoryPost(history);
        }
    }
