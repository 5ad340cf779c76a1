/*
 * A footer with one centred line that says whether more rows are loading. Whether that line is
 * visible is also what XListView checks before it starts a load. A static weak reference remembers
 * the footer that last began loading, so onLoadMore handlers can hide it without holding the list.
 */
package com.garrivex.rich.view;

import java.lang.ref.WeakReference;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The footer of {@link XListView}: "查看更多", or "正在加载" while loading more. */
public class XListViewFooter extends LinearLayout {
	/** The footer whose list last asked its listener to load more. */
	private static WeakReference<XListViewFooter> loading = new WeakReference<XListViewFooter>(null);
	private final TextView text;

	public XListViewFooter(Context context) {
		super(context);
		text = new TextView(context);
		int pad = (int) (14 * getResources().getDisplayMetrics().density);
		text.setPadding(0, pad, 0, pad);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.parseColor("#999999"));
		addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setLoading(false);
	}

	void setLoading(boolean isLoading) {
		text.setText(isLoading ? "正在加载" : "查看更多");
		if (isLoading) {
			// The weak reference does not keep a closed screen's footer alive. Only starting a
			// load changes it, so after loading stops it still names the footer that loaded last.
			loading = new WeakReference<XListViewFooter>(this);
		}
	}

	void show(boolean visible) {
		text.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	boolean isTextVisible() {
		return text.getVisibility() == View.VISIBLE;
	}

	/**
	 * Called from onLoadMore: shows or hides the footer that is loading. The lists have no further pages,
	 * so they hide it.
	 */
	public static void setLoadingVisible(boolean visible) {
		// Does nothing before any load has begun or once that footer has been collected.
		XListViewFooter footer = loading.get();
		if (footer != null) {
			footer.show(visible);
		}
	}
}
