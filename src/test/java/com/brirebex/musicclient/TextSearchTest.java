/*
 * Tests ActivityTextSearch against StubServer's songs: suggestions while typing, a search that
 * lists matching titles and stores its keyword in the history, a history row that searches again,
 * a result that opens its song, and the refusals for a blank keyword, no network and no match.
 * setUp builds a fresh activity for each test and tearDown destroys it. Replies arrive off the
 * main thread, so await alternates idling the main looper with real sleeps until a condition
 * holds.
 */
package com.brirebex.musicclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.brirebex.musicclient.record.BelletoMusicTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Text search (ActivityTextSearch) against the stand-in server's songs. */
@RunWith(RobolectricTestRunner.class)
public class TextSearchTest {

	/**
	 * Kept so tearDown can destroy the activity that setUp built.
	 */
	private ActivityController<ActivityTextSearch> controller;
	private ActivityTextSearch search;

	@Before
	public void setUp() {
		StubServer.start();
		controller = Robolectric.buildActivity(ActivityTextSearch.class).setup();
		search = controller.get();
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	/**
	 * Polls up to 200 times with 50 ms real sleeps (about ten seconds), idling the main looper
	 * before each check so that posted reply handlers run; throws AssertionError "no reply" if the
	 * condition never holds.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no reply");
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		// Reads the activity's results field directly, in list order, so the assertions also check
		// the order of the titles.
		for (BelletoMusicTrack track : search.results) {
			titles.add(track.getTitle());
		}
		return titles;
	}

	/** Types kw and taps the search button, then waits for the songs listed. */
	private void searchFor(String kw, String... songs) throws Exception {
		search.keywordInput.setText(kw);
		search.findViewById(R.id.iv_edittext_search_new).performClick();
		// Needs exact equality, so extra or reordered titles end in the "no reply" timeout rather
		// than an immediate mismatch.
		await(() -> titles().equals(Arrays.asList(songs)));
	}

	@Test
	public void typingShowsSuggestions() throws Exception {
		search.keywordInput.setText("harb");
		// Waits only until the suggestion adapter has items, then compares the whole tips list.
		await(() -> search.tipAdapter.getCount() > 0);

		assertEquals(Arrays.asList("The Quiet Harbour", "Harbour Lights", "Harbour Lights Live"), search.tips);
	}

	@Test
	public void aSearchListsTheMatchingSongsAndKeepsTheKeyword() throws Exception {
		// None of these titles contains the keyword; they are the songs of the artist The Quiet
		// Harbour (see TrackActionsTest), so the match is not on titles alone.
		searchFor("harbour", "Paper Boats", "Late Train Home", "Late Train Home (Live)");

		ListView history = (ListView) search.findViewById(R.id.search_history_listview);
		assertEquals(1, history.getAdapter().getCount());
		// The row's holder is read from the tag of a row view built fresh by the adapter.
		SearchHistoryViewHolder row = (SearchHistoryViewHolder) history.getAdapter().getView(0, null, history).getTag();
		assertEquals("harbour", row.keywordView.getText().toString());
	}

	@Test
	public void aHistoryWordSearchesAgain() throws Exception {
		// Two searches leave two history rows; since the newest comes first, position 1 is the
		// first keyword.
		searchFor("林小舟", "晨光小路", "远山");
		searchFor("neon", "Neon Garden");
		ListView history = (ListView) search.findViewById(R.id.search_history_listview);

		// newest first: "neon", then "林小舟"
		history.performItemClick(history.getAdapter().getView(1, null, history), 1, 1);
		await(() -> titles().equals(Arrays.asList("晨光小路", "远山")));

		assertEquals("林小舟", search.keywordInput.getText().toString());
	}

	@Test
	public void aResultOpensItsSong() throws Exception {
		searchFor("night bloom", "Neon Garden");

		// An item click with a null view at position 0: the listener has to take the track from
		// the results by position.
		search.resultList.performItemClick(null, 0, 0);

		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(ActivitySingle.class.getName(), next.getComponent().getClassName());
		BelletoMusicTrack track = next.getParcelableExtra("tosingle");
		assertEquals("Neon Garden", track.getTitle());
		assertEquals("55a928fe10d072bc969e36960de82133", track.getMd5());
	}

	@Test
	public void anEmptyKeywordSearchesNothing() throws Exception {
		// A keyword of spaces only, sent through the keyboard's search action rather than the
		// button; every check runs without waiting, so the refusal must be immediate.
		search.keywordInput.setText("   ");
		search.keywordInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		assertEquals(search.getString(R.string.text_search_invalid_keyword), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) search.findViewById(R.id.search_history_listview)).getAdapter().getCount());
		assertTrue(search.results.isEmpty());
	}

	@Test
	public void withoutNetworkNothingIsSearched() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the activity treat the device as offline; nothing is
		// awaited, so the connect_error toast must appear during the click itself.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		search.keywordInput.setText("harbour");
		search.findViewById(R.id.iv_edittext_search_new).performClick();

		assertEquals(search.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) search.findViewById(R.id.search_history_listview)).getAdapter().getCount());
	}

	@Test
	public void noMatchingSongShowsNoInfo() throws Exception {
		search.keywordInput.setText("zzz");
		search.findViewById(R.id.iv_edittext_search_new).performClick();
		// Waits for any toast at all, then requires it to be noinfo, with the result list still
		// empty and no activity started.
		await(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals(search.getString(R.string.noinfo), ShadowToast.getTextOfLatestToast());
		assertTrue(search.results.isEmpty());
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
