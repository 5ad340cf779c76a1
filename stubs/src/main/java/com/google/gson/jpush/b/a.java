/*
 * Stand-in for the push SDK's repackaged JSON reader: only the members that b.java calls, so that it compiles.
 * Nothing in the app uses it.
 */
package com.google.gson.jpush.b;

public class a {
	int i;

	int doPeek() {
		return i;
	}

	String f() {
		return "";
	}

	static String access$4300(a reader) {
		return "";
	}

	String u() {
		return "";
	}

	String q() {
		return "";
	}
}
