// Stand-in for the Amazon Mobile Associates API's link service: there is no store in this build,
// so opening a retail page opens nothing.
package com.amazon.device.associates;

public class LinkService {

	LinkService() {
	}

	public void openRetailPage(OpenSearchPageRequest request) {
	}
}
