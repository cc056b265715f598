/*
 * Checks that PlazaBottomMVItem.parseList skips entries of a JSON array that are not objects and
 * reads each entry's nested jsonp items.
 */
package com.brirebex.musicclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlazaBottomMVItemTest {

	@Test
	public void parseListReadsEntriesAndTheirJsonpItems() throws Exception {
		JSONArray arr = new JSONArray("[{\"id\":\"7\",\"title\":\"Live\",\"jsonp\":{\"items\":[{\"kw\":\"Song\",\"icode\":\"u1\"},3]}},"
				+ "\"skip\",{\"id\":\"8\"}]");

		List<PlazaBottomMVItem> list = PlazaBottomMVItem.parseList(arr);

		// The bare string "skip" is dropped, so three array entries give two items.
		assertEquals(2, list.size());
		assertEquals("7", list.get(0).getItemId());
		List<PlazaNoFaxationItem> items = list.get(0).getJsonp().getItems();
		// The number 3 in items still counts, giving two items; the entry with only an id gets a
		// null jsonp.
		assertEquals(2, items.size());
		assertEquals("Song", items.get(0).getTitle());
		assertEquals("u1", items.get(0).getUrl());
		assertNull(list.get(1).getJsonp());
	}
}
