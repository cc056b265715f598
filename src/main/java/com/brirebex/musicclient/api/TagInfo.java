/*
 * Holds three strings named first, second and third. first and second have getters and setters,
 * while third has only a setter.
 */
package com.brirebex.musicclient.api;

public class TagInfo {
	private String first;

	private String second;

	private String third;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public void setThird(String third) {
		this.third = third;
	}
}
