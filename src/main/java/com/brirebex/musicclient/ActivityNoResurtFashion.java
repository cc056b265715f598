/*
 * Shows the fashion rank MV list held by the FragmentPlazaMV singleton, with buttons that switch
 * ActivityMain's tab and close this screen. onCreate loads the tab animation, creates an empty
 * list, wires the views to an adapter over that list, and then fills the list. onNewIntent fills
 * it again. Exits go through the shared ActivityMain instance, selecting a tab and, for every exit
 * except record-again, playing the move-up animation on its tabs before finishing.
 */
package com.brirebex.musicclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.musicclient.adapter.RankMvWithAdAdapter;
import com.brirebex.musicclient.api.RankMVItem;

import java.util.ArrayList;
import java.util.List;

public class ActivityNoResurtFashion extends ActivityBase implements	View.OnClickListener {

	private Button recordAgainButton, historyButton;
	private ListView listView;
	private TextView backButton;
	private ActivityMain activityMain;
	private FragmentPlazaMV plazaFragment;
	/**
	 * The adapter holds this same list instance. Items are added in place so that
	 * notifyDataSetChanged can show them, and the field must not be reassigned after initViews.
	 */
	List<RankMVItem> rankItems;
	private RankMvWithAdAdapter rankAdapter;
	private Animation moveUpAnimation;
	private void initViews() {
		recordAgainButton = (Button) findViewById(R.id.bt_record_again);
		historyButton = (Button) findViewById(R.id.bt_history);
		recordAgainButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
		
		backButton = (TextView) findViewById(R.id.btn_back_fashion);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.mv_listview);
		plazaFragment = FragmentPlazaMV.getInstance();
		// rankItems must already exist here, because the adapter keeps the reference it is given.
		// onCreate creates the list just before calling initViews.
		rankAdapter = new RankMvWithAdAdapter(context, rankItems);
		listView.setAdapter(rankAdapter);
		listView.setOnItemClickListener(new FashionItemClickListener(this));
	}
	
	/**
	 * The intent argument is not read, because the data comes from the fragment singleton. addAll
	 * appends, so each call adds the fragment's ranks again on top of any already in the list.
	 */
	private void loadFromIntent(Intent intent) {
		if (plazaFragment.getFashionRanks() != null) {
			rankItems.addAll(plazaFragment.getFashionRanks());
			if (rankItems != null)
				rankAdapter.notifyDataSetChanged();
		}
	}


	@Override
	protected void onLoadData() {
		super.onLoadData();
	}

	@Override
	public void onBackPressed() {
		// The tab switch and animation run after the default back handling and before the explicit
		// finish.
		super.onBackPressed();
		activityMain.selectTab(0);
		ActivityMain.getInstance().startTabAnimation(moveUpAnimation, false);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Record-again selects tab 2 and skips the tab animation.
		case R.id.bt_record_again:
			activityMain.selectTab(2);
			finish();
			break;
		case R.id.bt_history:
			activityMain.selectTab(3);
			ActivityMain.getInstance().startTabAnimation(moveUpAnimation, false);
			finish();
			break;
		case R.id.btn_back_fashion:
			activityMain.selectTab(0);
			ActivityMain.getInstance().startTabAnimation(moveUpAnimation, false);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_resurt_faxation);
		moveUpAnimation = AnimationUtils.loadAnimation(context,	R.anim.move_up_in);
        // The animation lasts 1000 ms and starts after a 200 ms delay.
        moveUpAnimation.setDuration(1000);
        moveUpAnimation.setStartOffset(200);
		activityMain = ActivityMain.getInstance();
		// The list is created before initViews because the adapter captures it there.
		// loadFromIntent then needs the plazaFragment and rankAdapter that initViews sets.
		rankItems = new ArrayList<RankMVItem>();
		initViews();
		loadFromIntent(getIntent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}


	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadFromIntent(intent);
	}
	
	/**
	 * Returns the 11 characters at indexes 35 to 45 of the href. For example, a 46-character href
	 * yields its last 11 characters. A shorter href throws StringIndexOutOfBoundsException.
	 */
	String extractShortId(RankMVItem item) {
		return item.getHref().substring(35, 46);
	}

}
