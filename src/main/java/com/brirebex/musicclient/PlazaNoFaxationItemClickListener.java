/*
 * Records the tapped list entry and its position on the activity, then asks the activity to show
 * that entry.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

class PlazaNoFaxationItemClickListener implements AdapterView.OnItemClickListener{

    final ActivityPlazaNoFaxation faxation;


    PlazaNoFaxationItemClickListener(ActivityPlazaNoFaxation faxation) {
        this.faxation = faxation;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mvList is indexed without a check here, so it must be non-null and hold an element at
        // every position the list can report.
        faxation.currentItem = faxation.mvList.get(position);
        faxation.position = position;
        faxation.showMvItem(faxation.currentItem);
    }

}
