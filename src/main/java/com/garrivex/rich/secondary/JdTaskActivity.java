/*
 * Shows two embedded task screens, GetTaskActivity and ThroughActivity, as the pages of a
 * ViewPagerCustom, and lets the user switch between them with two header tabs. Each page is a
 * child activity started through a LocalActivityManager with a task-type extra. The counts beside
 * each tab are read from UserInfoSaveUtil under the keys "jdcg" and "jdkc". IndexInfo fetches
 * fresh index data, saves it and redraws those counts, and it runs once at creation and again on
 * every "task" broadcast. onDestroy tears down the child activities and the receiver.
 */
package com.garrivex.rich.secondary;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.entity.IndexInfo;
import com.garrivex.rich.entity.IndexList;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.primary.MainConsts;
import com.garrivex.rich.view.ViewPagerCustom;
import com.zenqi.rich.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JdTaskActivity extends BaseActivity {
	private ViewPagerCustom viewpager_list;
	private LinearLayout conventional;
	private TextView conven_text;
	private TextView conven_view;
	private TextView conven_xian;
	private LinearLayout through;
	private TextView through_text;
	private TextView through_view;
	private TextView through_xian;
	private ImageView imageview;
	/**
	 * Owns the two child activities whose decor views become the pager pages; it is created in
	 * onCreate and destroyed in onDestroy.
	 */
	LocalActivityManager manager = null;
	/**
	 * Comes from the "type" extra and decides which page is selected when the screen opens.
	 */
	private String type;
    /**
     * Refilled by each accepted IndexInfo reply with the non-null list entries; it is cleared
     * first, so repeated refreshes do not pile up duplicates.
     */
    List<IndexList> infos = new ArrayList<IndexList>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_jd);
		// The queue must exist before IndexInfo runs at the end of onCreate.
		requestQueue = Volley.newRequestQueue(JdTaskActivity.this);
		registerBroadcastReceiver();
		manager = new LocalActivityManager(this, true); 
		// The saved state must reach the manager before initView starts the child activities
		// through getView.
		manager.dispatchCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		storeUserInfo();
		// findView must come before initView and setListener, because both use the fields it
		// assigns.
		findView();
		initView();
		setListener();
		IndexInfo();
	}

	private RequestQueue requestQueue;

	/**保存传入的淘宝名称*/
	private void storeUserInfo() {
		String taobao = getIntent().getStringExtra(
				"taobao");
		SharedPreferences sp = getSharedPreferences("taobao",
				getApplicationContext().MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tb", taobao);
		editor.commit();
	}

	private void initView() {
		// Shows the cached counts in parentheses, with "0" when nothing is saved yet; for example,
		// a stored 3 shows as "(3)".
		conven_view.setText("(" + UserInfoSaveUtil.getUserInfo(this, "jdcg", "0") + ")");

		through_view.setText("(" + UserInfoSaveUtil.getUserInfo(this, "jdkc", "0") + ")");

		// Page order matters: index 0 is the normal task page and index 1 the express page, and
		// both the tab listeners and the type check rely on these indices.
		ArrayList<View> listViews = new ArrayList<View>(); // 存放要滑动的View
		Intent intent = new Intent(this, GetTaskActivity.class);
		intent.putExtra(GetTaskActivity.INTENT_DATA_KEY_TYPE, MainConsts.TASK_TYPE_JD_NORMAL);
		listViews.add(getView("GetTaskActivity", intent));
		Intent throughIntent = new Intent(this, ThroughActivity.class);
		throughIntent.putExtra(ThroughActivity.INTENT_DATA_KEY_TYPE, MainConsts.TASK_TYPE_JD_EXPRESS);
		listViews.add(getView("ThroughActivity", throughIntent));
		viewpager_list.setAdapter(new MyViewpagerAdapter(listViews));
		// If type is null or matches neither constant, the pager stays on its default page and no
		// tab is highlighted.
		if (MainConsts.TASK_TYPE_JD_NORMAL.equals(type)) {
			viewpager_list.setCurrentItem(0);
			conven_text.setTextColor(getResources().getColor(R.color.cs_ff));
			conven_view.setTextColor(getResources().getColor(R.color.cs_ff));
			conven_xian.setTextColor(getResources().getColor(R.color.cs_ff));
		} else if (MainConsts.TASK_TYPE_JD_EXPRESS.equals(type)) {
			viewpager_list.setCurrentItem(1);
			through_text.setTextColor(getResources().getColor(R.color.cs_ff));
			through_view.setTextColor(getResources().getColor(R.color.cs_ff));
			through_xian.setTextColor(getResources().getColor(R.color.cs_ff));
			
		}
	}

	private void setListener() {
		// Each tab click selects its page, colours its own three labels cs_ff and resets the other
		// tab to zhongyao text with a xiantiao1 underline, so only one tab looks active.
		conventional.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewpager_list.setCurrentItem(0);
				conven_text.setTextColor(getResources().getColor(R.color.cs_ff));
				conven_view.setTextColor(getResources().getColor(R.color.cs_ff));
				conven_xian.setTextColor(getResources().getColor(R.color.cs_ff));
				through_text.setTextColor(getResources().getColor(R.color.zhongyao));
				through_view.setTextColor(getResources().getColor(R.color.zhongyao));
				through_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
			}
		});
		
		through.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewpager_list.setCurrentItem(1);
				through_text.setTextColor(getResources().getColor(R.color.cs_ff));
				through_view.setTextColor(getResources().getColor(R.color.cs_ff));
				through_xian.setTextColor(getResources().getColor(R.color.cs_ff));
				conven_text.setTextColor(getResources().getColor(R.color.zhongyao));
				conven_view.setTextColor(getResources().getColor(R.color.zhongyao));
				conven_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
			}
		});
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void findView() {
		viewpager_list = (ViewPagerCustom) findViewById(R.id.viewpager_list);
		conventional = (LinearLayout) findViewById(R.id.conventional);
		conven_text = (TextView) findViewById(R.id.conven_text);
		conven_view = (TextView) findViewById(R.id.conven_view);
		conven_xian = (TextView) findViewById(R.id.conven_xian);
		through = (LinearLayout) findViewById(R.id.through);
		through_text = (TextView) findViewById(R.id.through_text);
		through_view = (TextView) findViewById(R.id.through_view);
		through_xian = (TextView) findViewById(R.id.through_xian);
		imageview = (ImageView) findViewById(R.id.imageview);
	}

	/**
	 * 添加ViewPager的View
	 * */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Pages over a fixed list of views built in advance. The same View objects are added and
	 * removed as the user swipes. isViewFromObject compares by identity because instantiateItem
	 * returns the view itself as the page key.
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

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager vp = (ViewPager) container;
			View view = mlistview.get(position);
			vp.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mlistview.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	/**
	 * Does nothing when NetUtils reports no connection. Otherwise it sends a GET with an
	 * Authorization header. The reply is passed through DesWrapper.decodeValue with the key from
	 * getDecodeKey, then parsed as a JSON array. Its first object must have "start" and "sign"
	 * both equal to "1" before its "dataObject" string is used.
	 */
	public void IndexInfo() {
		if (NetUtils.isNetworkConnected(this)) {
			StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,
					"https://m.taskapp.example:801/mapi/web/helper91/api/indexInfo", new Response.Listener<String>() {
						private JSONObject result;

						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (null != response) {
								String afterData = DesWrapper.decodeValue(
										DesWrapper.getDecodeKey(), response);
								JSONArray jsonArray;
								try {
									jsonArray = new JSONArray(afterData);	
									// An empty array makes get(0) throw a JSONException, which the
									// catch below handles.
									result = (JSONObject) jsonArray.get(0);
									if (result.getString("start").equals("1")) {
										if (result.getString("sign").equals("1")) {
											String datastring = result.getString("dataObject");
											
										// dataObject is read twice: as a JSONObject whose "list"
										// array Gson turns into IndexList entries for infos, and
										// whole by Gson into an IndexInfo that is saved.
										JSONObject jsonObject = new JSONObject(datastring);
									if(infos != null){	
										infos.clear();
									}
									Gson gson = new Gson();
									Type listType = new TypeToken<LinkedList<IndexList>>() {
									}.getType();
									LinkedList<IndexList> accounts = gson
											.fromJson(jsonObject.getString("list"), listType);
									Iterator<IndexList> iterator = accounts
											.iterator();
									while (iterator.hasNext()) {
										IndexList user = iterator.next();
										// Null entries in the list are skipped, so infos only ever
										// holds real items.
										if (null != user) {
											//刷新信息 存放服务器数据
											infos.add(user);
										}
									}
									 IndexInfo indexInfo = gson.fromJson(datastring, IndexInfo.class);
									UserInfoSaveUtil.saveIndexInfo(JdTaskActivity.this, indexInfo);
									
									// Reads the counts back through UserInfoSaveUtil right after
									// saving, so the labels follow the freshly stored data.
									conven_view.setText("(" + UserInfoSaveUtil.getUserInfo(JdTaskActivity.this, "jdcg", "0") + ")");

									through_view.setText("(" + UserInfoSaveUtil.getUserInfo(JdTaskActivity.this, "jdkc", "0") + ")");
									
								}
										}
									// Shown whenever the reply parses this far, whatever the start
									// and sign flags hold.
									Toast.makeText(
											JdTaskActivity.this.getApplicationContext(),
											"已经刷新成功，请不要重复刷新，5秒以后才能刷新",
											Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									// A parse failure is only printed; the labels and infos keep
									// their previous contents.
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network failures are only logged, and the screen keeps showing the
							// cached counts.
							Log.e("test", error.getMessage(), error);
						}
					}) {
				@Override          
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					// The stored token is sent with every refresh request.
					headers.put("Authorization", UserInfoSaveUtil.getToken(JdTaskActivity.this));
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}
	}
	/**
	 * Any broadcast with action "task" triggers a refresh while this activity is registered.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("task".equals(action)) {
				IndexInfo();
			}
		}
	};
	
	public void registerBroadcastReceiver() {
	    IntentFilter myIntentFilter = new IntentFilter();
	    myIntentFilter.addAction("task");
	    // Paired with unRegisterBroadcastReceiver in onDestroy, so the receiver does not outlive
	    // the activity.
	    registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the embedded child activities along with this one, passing whether the activity
		// is finishing.
		manager.dispatchDestroy(isFinishing());
		unRegisterBroadcastReceiver();
	}
	public void unRegisterBroadcastReceiver() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}
}
