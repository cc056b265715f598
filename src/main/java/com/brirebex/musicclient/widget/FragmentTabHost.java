package com.brirebex.musicclient.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * TabHost whose tabs are fragments: each tab names a Fragment class, which is made the first time
 * its tab is selected and is put in the container given to setup. Changing tabs detaches the
 * fragment of the old tab and attaches the one of the new tab. The layout must hold the usual
 * TabHost children (android.R.id.tabs and android.R.id.tabcontent).
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final ArrayList<TabEntry> tabs = new ArrayList<TabEntry>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private TabEntry currentTab;

	static final class TabEntry {
		final String tag;
		final Class<?> fragmentClass;
		final Bundle args;
		Fragment fragment;

		TabEntry(String tag, Class<?> fragmentClass, Bundle args) {
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}

	/**
	 * Tab content is the fragment in the container, so each tab itself gets an empty view.
	 */
	static final class EmptyTabContent implements TabHost.TabContentFactory {
		private final Context context;

		EmptyTabContent(Context context) {
			this.context = context;
		}

		@Override
		public View createTabContent(String tag) {
			View view = new View(context);
			view.setMinimumWidth(0);
			view.setMinimumHeight(0);
			return view;
		}
	}

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		setOnTabChangedListener(this);
	}

	/**
	 * Adds a tab that shows a fragment of fragmentClass, made with args. A fragment that the
	 * manager still holds under the tag (after the activity was recreated) is taken over and
	 * detached until its tab is selected.
	 */
	public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
		tabSpec.setContent(new EmptyTabContent(context));
		TabEntry entry = new TabEntry(tabSpec.getTag(), fragmentClass, args);
		entry.fragment = fragmentManager.findFragmentByTag(entry.tag);
		if (entry.fragment != null && !entry.fragment.isDetached()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.detach(entry.fragment);
			ft.commit();
		}
		tabs.add(entry);
		// The first tab added becomes the current one, which calls onTabChanged.
		addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		TabEntry next = null;
		for (TabEntry entry : tabs) {
			if (entry.tag.equals(tabId)) {
				next = entry;
				break;
			}
		}
		if (next == null || next == currentTab) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (currentTab != null && currentTab.fragment != null) {
			ft.detach(currentTab.fragment);
		}
		if (next.fragment == null) {
			next.fragment = Fragment.instantiate(context, next.fragmentClass.getName(), next.args);
			ft.add(containerId, next.fragment, next.tag);
		} else {
			ft.attach(next.fragment);
		}
		currentTab = next;
		// a tab may be selected from a screen over this one (ActivityHistory's back button), after
		// this activity has saved its state
		ft.commitAllowingStateLoss();
	}
}
