/*
 * Shows the MV entry the user tapped by storing it as the activity's mvItem and passing it to
 * showMv.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

class PlazaFaxationItemClickListener implements AdapterView.OnItemClickListener{

    final ActivityPlazaFaxation faxation;


    PlazaFaxationItemClickListener(ActivityPlazaFaxation faxation) {
        this.faxation = faxation;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Ignores taps while mvList is null or holds no element at the tapped position.
        if (faxation.mvList != null && faxation.mvList.size() > position) {
            faxation.mvItem = faxation.mvList.get(position);
            faxation.showMv(faxation.mvItem);
        }
    }

}
