/*
 * Adds a header whose height follows a downward pull and a footer that can be tapped, and turns
 * these gestures into onRefresh and onLoadMore calls on the listener. The header's height is the
 * only record of how far it is pulled. onTouchEvent grows that height while the list is at the
 * top, and on release either holds it at headerHeight while refreshing or collapses it. refreshing
 * and loadingMore block repeat calls until the caller ends them with stopRefresh and stopLoadMore.
 */
package com.garrivex.rich.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header (pull down to refresh) and a footer (tap it or pull up at the end to load more).
 * Header and footer are not items: the adapter's rows start at position 1.
 */
public class XListView extends ListView {
	private final LinearLayout headerContent;
	private final TextView headerText, timeText;
	private final XListViewFooter footer;
	private final int headerHeight;
	private IXListViewListener listener;
	private boolean pullLoadEnable, refreshing, loadingMore;
	private float lastY = -1, pullUp;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels: the header height that arms a refresh, and the height the header is
		// held at while refreshing.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setTextColor(Color.parseColor("#666666"));
		timeText = new TextView(context);
		timeText.setTextColor(Color.parseColor("#999999"));
		timeText.setTextSize(12);
		headerContent.addView(headerText);
		headerContent.addView(timeText);
		LinearLayout header = new LinearLayout(context);
		// Only the inner content's height is ever changed; the outer wrapper is the view the list
		// holds as its header.
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footer = new XListViewFooter(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Collapses the header and hides the footer text until the caller enables loading.
		setHeaderVisibleHeight(0);
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.show(enable);
	}

	public void setRefreshTime(String time) {
		timeText.setText("最近更新：" + time);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderVisibleHeight(0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		footer.setLoading(false);
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
		// The label follows the state: refreshing comes first, then a height at or past
		// headerHeight asks the user to release, and anything lower asks them to pull.
		headerText.setText(refreshing ? "正在刷新" : lp.height >= headerHeight ? "释放立即刷新" : "下拉刷新");
	}

	private void startLoadMore() {
		// Requires the footer text to be showing, so hiding it through
		// XListViewFooter.setLoadingVisible(false) stops further loads even while loading is
		// enabled.
		if (pullLoadEnable && !loadingMore && footer.isTextVisible()) {
			loadingMore = true;
			footer.setLoading(true);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int visible = headerContent.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header is dragged only when no refresh is running, position 0 (the header) is in
			// view, and the finger moves down or the header is already open. Dividing by 1.8 makes
			// the header follow at a little over half the finger's speed; e.g. 90 px down adds 50
			// px.
			if (!refreshing && getFirstVisiblePosition() == 0 && (visible > 0 || dy > 0)) {
				setHeaderVisibleHeight(visible + (int) (dy / 1.8f));
				setSelection(0);
				return true;
			}
			// At the end of the list, upward moves add up in pullUp; dy is negative there, so
			// subtracting it adds the distance.
			if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				pullUp -= dy;
			}
			break;
		default: // up or cancel
			lastY = -1;
			if (!refreshing && visible > 0) {
				// Only a real release arms a refresh; a cancel past the threshold just collapses
				// the header.
				if (visible >= headerHeight && ev.getAction() == MotionEvent.ACTION_UP) {
					refreshing = true;
					setHeaderVisibleHeight(headerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
			} else if (pullUp > headerHeight) {
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		// Events the header drag did not claim still reach ListView, so ordinary scrolling and
		// taps keep working.
		return super.onTouchEvent(ev);
	}

	/** Told when the list is pulled down to refresh and when more rows are asked for. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
