// Stand-in for the Amazon Mobile Associates API: thrown when the API is used before initialize.
package com.amazon.device.associates;

public class NotInitializedException extends Exception {

	private static final long serialVersionUID = 1L;

	NotInitializedException(String message) {
		super(message);
	}
}
