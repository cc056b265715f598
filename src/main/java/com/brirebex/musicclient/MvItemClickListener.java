/*
 * Opens the plaza list for the tapped row by passing its adapter position and the mode string
 * SELECT to FragmentPlazaMV.openPlazaList. The view and the row id are not used.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

class MvItemClickListener
        implements android.widget.AdapterView.OnItemClickListener
    {

        final FragmentPlazaMV fragment;

        MvItemClickListener(FragmentPlazaMV fragment)
        {
            this.fragment=fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            fragment.openPlazaList(position, "SELECT");
        }
    }
