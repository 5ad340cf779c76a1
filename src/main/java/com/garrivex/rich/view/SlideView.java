/*
 * A horizontal row whose content fills its width while right_holder sits beyond the right edge;
 * sliding means scrolling the row between 0 and the holder's width. The owning list feeds it every
 * touch through onRequireTouchEvent. A mostly sideways move past the touch slop starts a drag, and
 * release snaps the row open or shut at the halfway point. Each status change is reported to the
 * listener once.
 */
package com.garrivex.rich.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenqi.rich.R;

/**
 * A list row that slides left to reveal its {@code right_holder}. {@link AutoListView} hands it the touches.
 */
public class SlideView extends LinearLayout {
	public static final int STATUS_OFF = 0, STATUS_MOVING = 1, STATUS_ON = 2;
	private final ViewGroup content, holder;
	private final int touchSlop;
	private OnSlideListener listener;
	/**
	 * slidable is true until setSign says otherwise. dragging is true only from the start of a
	 * drag until the next up or cancel.
	 */
	private boolean slidable = true, dragging;
	private int status = STATUS_OFF;
	private float downX, downY, lastX;

	public SlideView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		inflate(context, R.layout.slide_view_merge, this);
		content = (ViewGroup) findViewById(R.id.view_content);
		holder = (ViewGroup) findViewById(R.id.right_holder);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		content.addView(view);
	}

	/** The row's account status (TaoBao.sign): only a failed review ("4") may be slid open. */
	public void setSign(String sign) {
		// Any other sign, null included, also closes a row that was left open, because list rows
		// are reused for other accounts.
		slidable = "4".equals(sign);
		if (!slidable) {
			shrink();
		}
	}

	public void setOnSlideListener(OnSlideListener l) {
		listener = l;
	}

	public void shrink() {
		scrollTo(0, 0);
		setStatus(STATUS_OFF);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// the content fills the row; the holder keeps its own width beyond the right edge
		holder.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	/** Called by the list with each touch on this row; true while the row is being dragged sideways. */
	boolean onRequireTouchEvent(MotionEvent ev) {
		boolean wasDragging = dragging;
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only when the row may slide, the holder has width, the finger has
			// passed the slop, and horizontal travel is more than twice the vertical. E.g. 30 px
			// across with 10 px down passes, while 30 across with 20 down does not.
			if (!dragging && slidable && holder.getMeasuredWidth() > 0 && Math.abs(x - downX) > touchSlop
					&& Math.abs(x - downX) > 2 * Math.abs(ev.getY() - downY)) {
				dragging = true;
				setStatus(STATUS_MOVING);
			}
			if (dragging) {
				// Moving the finger left raises scrollX, and the result is clamped to 0 through
				// the holder width. E.g. with width 200 and scroll 180, a 40 px move left gives
				// 220, clamped to 200.
				int to = getScrollX() + (int) (lastX - x);
				scrollTo(Math.max(0, Math.min(to, holder.getMeasuredWidth())), 0);
			}
			lastX = x;
			break;
		default: // up or cancel
			if (dragging) {
				dragging = false;
				// Snaps at half the holder width: with width 200, a release at 101 opens fully and
				// one at 100 closes.
				if (getScrollX() > holder.getMeasuredWidth() / 2) {
					scrollTo(holder.getMeasuredWidth(), 0);
					setStatus(STATUS_ON);
				} else {
					shrink();
				}
			}
			break;
		}
		// Counting wasDragging means the up or cancel that ends a drag is also reported as
		// consumed, so the list does not also receive it.
		return dragging || wasDragging;
	}

	private void setStatus(int newStatus) {
		if (newStatus != status) {
			status = newStatus;
			if (listener != null) {
				listener.onSlide(this, newStatus);
			}
		}
	}

	public interface OnSlideListener {
		/** status: {@link #STATUS_OFF}, {@link #STATUS_MOVING} or {@link #STATUS_ON} (slid open). */
		void onSlide(View view, int status);
	}
}
