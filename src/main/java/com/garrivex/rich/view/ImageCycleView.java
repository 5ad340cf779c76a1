/*
 * Hosts a ViewPager that shows one ImageView per ADInfo and moves one page forward every DELAY ms,
 * wrapping from the last page to the first. Image loading and taps are left to the caller's
 * listener. A single Runnable posted on this view's message queue drives the turning. Both start
 * and stop remove any pending post first, so at most one chain runs.
 */
package com.garrivex.rich.view;

import java.util.ArrayList;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrivex.rich.entity.ADInfo;

/** The home banner carousel: one page per ADInfo, turning every few seconds while cycling. */
public class ImageCycleView extends FrameLayout {
	private static final long DELAY = 3000;
	private final ViewPager pager;
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Re-posts itself on every run, even with one banner or none, so the chain continues until
	 * pushImageCycle removes it; e.g. with 3 banners the pages go 0, 1, 2, 0.
	 */
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (infos.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % infos.size());
			}
			postDelayed(this, DELAY);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Shows the banners (each image loaded through the listener's displayImage) and starts cycling. */
	public void setImageResources(ArrayList<ADInfo> list, final ImageCycleViewListener listener) {
		// A null list becomes an empty one, so getCount returns 0 and turn never changes the page.
		infos = list == null ? new ArrayList<ADInfo>() : list;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return infos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				final ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onImageClick(infos.get(position), position, v);
					}
				});
				// Each page is built fresh when the pager asks for it, and destroyItem drops it
				// later, so the listener may be asked to load the same URL more than once.
				listener.displayImage(infos.get(position).getBanner_img(), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		startImageCycle();
	}

	/** Starts (or restarts) the automatic turning. */
	public void startImageCycle() {
		// Removing first stops a second call from starting a parallel chain, which would turn
		// pages twice as often.
		removeCallbacks(turn);
		postDelayed(turn, DELAY);
	}

	/** Stops the automatic turning. */
	public void pushImageCycle() {
		removeCallbacks(turn);
	}

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(ADInfo info, int position, View imageView);
	}
}
