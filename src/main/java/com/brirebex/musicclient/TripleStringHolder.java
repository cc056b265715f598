/*
 * Holds three package-visible strings, each null until assigned.
 */
package com.brirebex.musicclient;

class TripleStringHolder {

	String value1;
	String value2;
	String value3;
}
