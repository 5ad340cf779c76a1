/*
 * Stand-in for the push SDK's repackaged reader-access hook: only what b.java overrides, so that it compiles.
 */
package com.google.gson.jpush.internal;

import com.google.gson.jpush.b.a;

public abstract class u_2 {
	public abstract void a(a reader);
}
