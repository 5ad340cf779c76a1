/*
 * Routes a list's touches to the row under the finger first. On each press it finds that row,
 * gives it its account's sign so the row knows whether it may slide, and passes every later event
 * of the gesture to it. Once the row claims a drag, the list and the row's children get a single
 * cancel and then no further events.
 */
package com.garrivex.rich.view;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garrivex.rich.entity.TaoBao;

/** The bound-accounts list: hands sideways drags to the {@link SlideView} row under the finger. */
public class AutoListView extends ListView {
	private List<TaoBao> items;
	private SlideView focused;
	private boolean sliding;

	public AutoListView(Context context) {
		super(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The accounts the rows show; a row's account status decides whether it may slide open. */
	public void setAccounts(List<TaoBao> list) {
		items = list;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			sliding = false;
			int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
			// pointToPosition counts from the top of the data, so subtracting the first visible
			// position gives the child index on screen.
			View child = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
			focused = child instanceof SlideView ? (SlideView) child : null;
			// Adapter positions include header views; e.g. with one header, pos 3 maps to items
			// index 2. Misses and headers give an index that the range check skips.
			int index = pos - getHeaderViewsCount();
			if (focused != null && items != null && index >= 0 && index < items.size()) {
				focused.setSign(items.get(index).getSign());
			}
		}
		if (focused != null && focused.onRequireTouchEvent(ev)) {
			if (!sliding) { // the list and the row's own views stop following this gesture
				sliding = true;
				// A copy is made so the original event is left unchanged, and the copy is recycled
				// once the cancel has been dispatched.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
