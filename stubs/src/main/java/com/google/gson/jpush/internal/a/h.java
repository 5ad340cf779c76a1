/*
 * Stand-in for the push SDK's repackaged tree reader: only what b.java calls, so that it compiles.
 */
package com.google.gson.jpush.internal.a;

public class h extends com.google.gson.jpush.b.a {
	public void o() {
	}
}
