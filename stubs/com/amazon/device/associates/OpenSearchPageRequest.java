// Stand-in for the Amazon Mobile Associates API: a request for a store search page, holding the
// category and keyword it was built with.
package com.amazon.device.associates;

public class OpenSearchPageRequest {

	private final String category;
	private final String keyword;

	public OpenSearchPageRequest(String category, String keyword) {
		this.category = category;
		this.keyword = keyword;
	}
}
