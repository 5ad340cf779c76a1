/*
 * Returns false from both touch hooks, so swipes never change the page. Pages change only when
 * code calls setCurrentItem.
 */
package com.garrivex.rich.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that does not page by swiping: its hosts switch pages from their tab buttons only. */
public class ViewPagerCustom extends ViewPager {

	public ViewPagerCustom(Context context) {
		super(context);
	}

	public ViewPagerCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
