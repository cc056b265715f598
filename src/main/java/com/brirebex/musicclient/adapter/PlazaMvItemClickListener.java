package com.brirebex.musicclient.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.brirebex.musicclient.FragmentPlazaMV;

class PlazaMvItemClickListener implements AdapterView.OnItemClickListener {
	
	final PlazaMvGridAdapter adapter;
	PlazaMvItemClickListener(PlazaMvGridAdapter plazaMvGridAdapter)
	{
		adapter = plazaMvGridAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The fragment is fetched on each tap and cached on the adapter.
		adapter.fragment = FragmentPlazaMV.getInstance();
		adapter.fragment.openPlazaList(position, "BOUTIQUE");
	}
}
