/*
 * Builds a three-tab home screen. Each tab hosts a child activity (ShouActivity, ProgressActivity,
 * MyActivity) started through a LocalActivityManager, and that activity's decor view becomes a
 * page of a ViewPagerCustom. A RadioGroup drives the page index and the tab colors, and it
 * broadcasts a per-tab action on each change. The pager and buttons are kept in static fields so
 * that the static tiao, man and mys methods can switch tabs from other screens. A "logins" extra
 * of "99" opens on the third tab.
 */
package com.garrivex.rich;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garrivex.rich.netutils.UpdateController;
import com.garrivex.rich.primary.MyActivity;
import com.garrivex.rich.primary.ProgressActivity;
import com.garrivex.rich.primary.ShouActivity;
import com.garrivex.rich.view.ViewPagerCustom;
import com.zenqi.rich.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	/**
	 * Static, so the static tab-switching methods can reach them; they hold the views of the most
	 * recently created instance.
	 */
	private static RadioGroup rg;
	private static ViewPagerCustom pager;
	private static RadioButton rb1, rb2, rb4;
	LocalActivityManager manager = null;
	private String logintype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The second argument true is single mode, so at most one hosted child activity is kept
		// resumed. dispatchCreate must run before getView starts any child activity.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		pager = (ViewPagerCustom) findViewById(R.id.vPager);
		// pager has to be assigned before initViewpager, because that method sets its adapter and
		// current item.
		initViewpager();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 检测是否需要更新
		new UpdateController(MainActivity.this).checkUpdateInfo(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes on whether this activity is finishing, so the hosted child activities are
		// destroyed together with it.
		manager.dispatchDestroy(isFinishing());
	}

	/**
	 * Page order fixes the indices used everywhere else: 0 is ShouActivity, 1 is ProgressActivity,
	 * 2 is MyActivity.
	 */
	private void initViewpager() {
		List<View> listViews = new ArrayList<View>();
		Intent intent1 = new Intent(this, ShouActivity.class);
		listViews.add(getView("ShouActivity", intent1));
		Intent intent2 = new Intent(this, ProgressActivity.class);
		listViews.add(getView("ProgressActivity", intent2));
		Intent intent4 = new Intent(this, MyActivity.class);
		listViews.add(getView("MyActivity", intent4));
		MyViewpagerAdapter adapter = new MyViewpagerAdapter(listViews);
		pager.setAdapter(adapter);
		// Without the extra, logintype stays null, and "99".equals(null) is false, so the first
		// page is chosen.
		if(getIntent().getStringExtra("logins")!=null){
			logintype=getIntent().getStringExtra("logins");
		}
		if(!"99".equals(logintype)){
			pager.setCurrentItem(0); // 设置当前为第一页
		}
		// initData assigns rg, so it must run before the listener is attached. Because
		// rb1.setChecked(true) runs before the listener exists, the first start sends no "shou"
		// broadcast.
		initData();
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				Intent mIntent=null;
				// Each case selects the matching page, gives the chosen button cs_ff and the other
				// two money_amount_text_color, and broadcasts "shou", "pass" or "mys"
				// respectively.
				switch (checkedId) {
				case R.id.rb1:
					pager.setCurrentItem(0);
					rb1.setTextColor(getResources().getColor(R.color.cs_ff));
					rb2.setTextColor(getResources().getColor(R.color.money_amount_text_color));
					rb4.setTextColor(getResources().getColor(R.color.money_amount_text_color));
					 mIntent = new Intent("shou");
			         sendBroadcast(mIntent);
					break;
				case R.id.rb2:
					// 选择第二个radioButton时跳到viewPager的第二页
					pager.setCurrentItem(1);
					rb1.setTextColor(getResources().getColor(R.color.money_amount_text_color));
					rb2.setTextColor(getResources().getColor(R.color.cs_ff));
					rb4.setTextColor(getResources().getColor(R.color.money_amount_text_color));
					 Intent mIntents = new Intent("pass");
			         sendBroadcast(mIntents);
					break;
				case R.id.rb4:
					pager.setCurrentItem(2);
					rb1.setTextColor(getResources().getColor(R.color.money_amount_text_color));
					rb2.setTextColor(getResources().getColor(R.color.money_amount_text_color));
					rb4.setTextColor(getResources().getColor(R.color.cs_ff));
			         Intent Intents = new Intent("mys");
			         sendBroadcast(Intents);
					break;
				}
			}
		});
	}

	private void initData() {
		rg = (RadioGroup) findViewById(R.id.rg);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		if("99".equals(logintype)){
			mys();
		}else{
			rb1.setChecked(true);
		}
	}

	/**
	 * Starts the child activity under the given id, or reuses the one already started under it,
	 * and returns its window's decor view to use as a page.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Wraps a fixed list of views. Each view is its own page key, so isViewFromObject is a plain
	 * identity check.
	 */
	public class MyViewpagerAdapter extends PagerAdapter {

		public List<View> mlistview;

		public MyViewpagerAdapter(List<View> mlistview) {
			this.mlistview = mlistview;
		}

		@Override
		public int getCount() {
			return mlistview.size();
		}

		/**
		 * Inserts the page at child index 0 and returns the view itself as the key, which matches
		 * the identity check in isViewFromObject.
		 */
		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(mlistview.get(position), 0);

			return mlistview.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			((ViewPager) container).removeView(mlistview.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Selects page 1 with literal colors: orange (255,121,0) for the active button and gray
	 * (128,128,128) for the others. Checking rb2 can also fire the group listener set in
	 * initViewpager.
	 */
	public static void tiao() {
		pager.setCurrentItem(1);
		rb1.setTextColor(Color.rgb(128, 128, 128));
		rb2.setTextColor(Color.rgb(255, 121, 0));
		rb4.setTextColor(Color.rgb(128, 128, 128));
		rb2.setChecked(true);
		rb1.setChecked(false);
		rb4.setChecked(false);
	}

	/**
	 * Same as tiao, but for page 0 and rb1. Atijiao calls this to return to the first tab.
	 */
	public static void man() {
		pager.setCurrentItem(0);
		rb1.setTextColor(Color.rgb(255, 121, 0));
		rb2.setTextColor(Color.rgb(128, 128, 128));
		rb4.setTextColor(Color.rgb(128, 128, 128));
		rb2.setChecked(false);
		rb1.setChecked(true);
		rb4.setChecked(false);
	}
	/**
	 * Selects page 2. initData calls this when logintype is "99".
	 */
	public static void mys() {
		pager.setCurrentItem(2);
		rb1.setTextColor(Color.rgb(128, 128, 128));
		rb2.setTextColor(Color.rgb(128, 128, 128));
		rb1.setChecked(false);
		rb2.setChecked(false);
		rb4.setTextColor(Color.rgb(255, 121, 0));
		rb4.setChecked(true);
	}
}
