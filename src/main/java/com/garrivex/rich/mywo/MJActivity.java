/*
 * Hosts two fragment pages in a ViewPager, with two tappable tab areas above it. onCreate must run
 * findView before setListener and init, because both use the views it looks up. Tapping a tab
 * moves the pager to its page and swaps the styling: the chosen tab's text and underline take
 * cs_ff with a 3-pixel underline, and the other tab takes zhongyao with a 1-pixel one. The order
 * of the fragments list fixes which tab maps to which page.
 */
package com.garrivex.rich.mywo;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenqi.rich.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费宝与可提现界面
 */
@SuppressLint("ResourceAsColor")
public class MJActivity extends FragmentActivity {
	/**
	 * The index in this list is the pager position: 0 for the first tab, 1 for the second; the
	 * adapter reads it directly.
	 */
	protected List<Fragment> fragments;
	private ImageView register_success_return_back;
	private ViewPager detail;
	private TextView xiaofeibao;
	private TextView xfb_st;
	private TextView xian_text1, xian_text2;
	LocalActivityManager manager = null;
	private LinearLayout xfb_max, xfbst_max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mj);

		manager = new LocalActivityManager(this, true);

		findView();
		setListener();
		init();
	}

	private void findView() {

		detail = (ViewPager) findViewById(R.id.detail);

		xfb_max = (LinearLayout) findViewById(R.id.xfb_max);
		xfbst_max = (LinearLayout) findViewById(R.id.xfbst_max);
		xiaofeibao = (TextView) findViewById(R.id.xiaofeibao);
		xfb_st = (TextView) findViewById(R.id.xfb_st);
		xian_text1 = (TextView) findViewById(R.id.xian_text1);
		xian_text2 = (TextView) findViewById(R.id.xian_text2);

		register_success_return_back = (ImageView) findViewById(R.id.imageview);

	}

	private void setListener() {

		// 返回按钮
		register_success_return_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xfb_max.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				detail.setCurrentItem(0);
				// These colors and heights are set only by taps, since this class registers no
				// page-change listener on the pager.
				xiaofeibao.setTextColor(getResources().getColor(R.color.cs_ff));
				xian_text2.setBackgroundColor(getResources().getColor(
						R.color.cs_ff));
				xfb_st.setTextColor(getResources().getColor(R.color.zhongyao));
				xian_text1.setBackgroundColor(getResources().getColor(
						R.color.zhongyao));
				// LayoutParams here is LinearLayout's, with heights in pixels: the chosen tab's
				// underline is 3 high and the other is 1.
				xian_text1.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, 1));
				xian_text2.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, 3));
			}
		});

		xfbst_max.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				detail.setCurrentItem(1);
				xfb_st.setTextColor(getResources().getColor(R.color.cs_ff));
				xian_text1.setBackgroundColor(getResources().getColor(
						R.color.cs_ff));
				xiaofeibao.setTextColor(getResources()
						.getColor(R.color.zhongyao));
				xian_text2.setBackgroundColor(getResources().getColor(
						R.color.zhongyao));
				xian_text1.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, 3));
				xian_text2.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, 1));
			}
		});

	}

	private void init() {
		fragments = new ArrayList<Fragment>();
		// 消费宝
		WeekActivity weekActivity = new WeekActivity();
		fragments.add(weekActivity);

		WeebActivity weekingActivity = new WeebActivity();
		fragments.add(weekingActivity);

		// The adapter is set only after fragments is filled, because getCount reads its size; page
		// 0 is shown first to match the first tab.
		detail.setAdapter(new MyViewpagerAdapter(getSupportFragmentManager()));
		detail.setCurrentItem(0);
	}

	public class MyViewpagerAdapter extends FragmentStatePagerAdapter {
		public MyViewpagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Because super is not called, the superclass never removes a page's fragment when that
		 * page leaves the window, and the same instances held in fragments keep being returned.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

	}

}
