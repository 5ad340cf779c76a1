/*
 * A two-TextView switcher for one line of changing text. makeView builds each child as a single
 * line, ellipsized at the end. setText writes into the hidden child and flips to it. next()
 * installs vertical slide animations that every later flip uses.
 */
package com.garrivex.rich.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/** The home notice ticker: after {@link #next()}, setText slides the old line up and the new one in. */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(14);
		textView.setTextColor(Color.parseColor("#333333"));
		return textView;
	}

	/** Writes the text into the child that is not shown, then shows it. */
	@Override
	public void setText(CharSequence text) {
		((TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0)).setText(text);
		// getDisplayedChild is always 0 or 1 because the factory gives the switcher exactly two
		// children, so the other index exists. showNext then plays the in and out animations
		// currently set.
		showNext();
	}

	/** Sets the animations for the next setText: the new text comes up from below. */
	public void next() {
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	/**
	 * Offsets are fractions of the view's own height: 1 is one height below and -1 one height
	 * above. The old line therefore leaves upward while the new one rises into place over 500 ms.
	 */
	private Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}
}
