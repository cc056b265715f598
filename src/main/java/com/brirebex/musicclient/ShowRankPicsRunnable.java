/*
 * Applies the fragment's selectedRanks only when the list holds exactly four items. With any other
 * count, including three or five, nothing is applied.
 */
package com.brirebex.musicclient;

class ShowRankPicsRunnable
            implements Runnable
    {

        final RankMvPicHandler handler;

        @Override
        public void run()
        {
            if(handler.fragment.selectedRanks.size() == 4)
                handler.fragment.applySelectedRanks(handler.fragment.selectedRanks);
        }

        ShowRankPicsRunnable(RankMvPicHandler picHandler)
        {
            handler = picHandler;
        }
    }
