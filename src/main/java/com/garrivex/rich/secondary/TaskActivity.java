/*
 * Hosts five task pages in a swipeable pager, each page being the window of a child activity run
 * through a LocalActivityManager, under a row of five clickable tab headers. onCreate stores an
 * incoming string extra in preferences, looks up the views, builds the pages and picks the opening
 * tab from the "type" extra, then wires clicks that switch page and recolour the headers. Each
 * header shows a count read through UserInfoSaveUtil under the keys cg, ztc, tkl, jhs and tqg. A
 * broadcast with action "task" runs IndexInfo, which fetches and decrypts index data, saves it and
 * refreshes those counts; the receiver lives from onCreate to onDestroy.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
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

public class TaskActivity extends BaseActivity{
	private LinearLayout conventional;
	private LinearLayout through;
	private LinearLayout newpwd;
	private LinearLayout bargain;
	private LinearLayout snap;
	private ImageView imageview;
	private TextView conven_text;
	private TextView conven_xian;
	private TextView through_text;
	private TextView through_xian;
	private TextView newpwd_text;
	private TextView newpwd_xian;
	private TextView bargain_text;
	private TextView bargain_xian;
	private TextView snap_text;
	private TextView snap_xian;
	private TextView conven_view;
	private TextView through_view;
	private TextView newpwd_view;
	private TextView bargain_view;
	private TextView snap_view;
	private ViewPagerCustom viewpager_list;
	/**
	 * Read from the "type" extra in init and compared with the MainConsts task type constants to
	 * choose the opening page and highlighted header.
	 */
	private String type;
	/**
	 * Created in onCreate and needed by getView, so it must exist before init builds the pages;
	 * onDestroy forwards the destroy to it.
	 */
	LocalActivityManager manager = null;
	private RequestQueue requestQueue;
	/**
	 * Filled only by IndexInfo with the non-null entries of the response's "list", cleared before
	 * each fill.
	 */
	List<IndexList> infos = new ArrayList<IndexList>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task);
		// One queue for the activity's lifetime; IndexInfo adds its request here, so it must be
		// created before the receiver can fire.
		requestQueue = Volley.newRequestQueue(this);
		// Registered without a handler, so broadcasts are delivered on the main thread and cannot
		// run IndexInfo until onCreate has returned and the views are bound.
		registerBroadcastReceiver();
		// The true argument puts the manager in single mode, so at most one child activity is
		// resumed at a time.
		manager = new LocalActivityManager(this, true);
		// Must precede the startActivity calls made by getView in init, and restores any saved
		// child state.
		manager.dispatchCreate(savedInstanceState);
		String taobao = getIntent().getStringExtra("taobao");
		SharedPreferences sp = getSharedPreferences("taobao", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// If the extra is absent the value is null, and putString with null removes the "tb" key
		// rather than storing anything.
		edit.putString("tb", taobao);
		// commit writes synchronously, so the value is stored before init starts the child
		// activities.
		edit.commit();
		// findView must run first because init and setListener dereference every view field it
		// fills.
		findView();
		init();
		setListener();
	}
	private void init() {
		
		//计算常规任务数量
		String cg;
		// A stored value of 3 gives the label "(3)"; no stored value gives "(0)". The other four
		// counts follow the same pattern.
		if (UserInfoSaveUtil.getUserInfo(TaskActivity.this, "cg") == null) {
			cg="(0)";
		}else {
			cg="("+UserInfoSaveUtil.getUserInfo(TaskActivity.this, "cg")+")";
		}
		conven_view.setText(cg);
		//计算直通车数量
		String ztc;
		if (UserInfoSaveUtil.getUserInfo(TaskActivity.this, "ztc") == null) {
			ztc="(0)";
		}else {
			ztc="("+UserInfoSaveUtil.getUserInfo(TaskActivity.this, "ztc")+")";
		}
		through_view.setText(ztc);
		//计算淘口令数量
		String tkl;
		if (UserInfoSaveUtil.getUserInfo(TaskActivity.this, "tkl") == null) {
			tkl="(0)";
		}else {
			tkl="("+UserInfoSaveUtil.getUserInfo(TaskActivity.this, "tkl")+")";
		}
		newpwd_view.setText(tkl);
		//计算聚划算数量
		String jhs;
		if (UserInfoSaveUtil.getUserInfo(TaskActivity.this, "jhs") == null) {
			jhs="(0)";
		}else {
			jhs="("+UserInfoSaveUtil.getUserInfo(TaskActivity.this, "jhs")+")";
		}
		bargain_view.setText(jhs);
		//计算天天抢购
		String tqg;
		if (UserInfoSaveUtil.getUserInfo(TaskActivity.this, "tqg") == null) {
			tqg="(0)";
		}else {
			tqg="("+UserInfoSaveUtil.getUserInfo(TaskActivity.this, "tqg")+")";
		}
		snap_view.setText(tqg);
		Intent intent = getIntent();
		if(intent!=null){
			type = intent.getStringExtra("type");
			
		}
		// Page order fixes the indexes used everywhere else: 0 conventional, 1 through, 2 newpwd,
		// 3 bargain, 4 snap; reordering here means changing every setCurrentItem call and colour
		// block too.
		ArrayList<View> listviews = new ArrayList<View>();
		Intent conventionalIntent = new Intent(this,GetTaskActivity.class);
		// Only the first two pages receive a type extra; the other three children start from a
		// bare intent.
		conventionalIntent.putExtra(GetTaskActivity.INTENT_DATA_KEY_TYPE,MainConsts.TASK_TYPE_TB_NORMAL);
		// Each child needs a distinct id string, since the manager tracks its children by that id.
		View conventionalPage = getView("GetTaskActivity", conventionalIntent);
		listviews.add(conventionalPage);
		
		Intent throughIntent = new Intent(this,ThroughActivity.class);
		throughIntent.putExtra(ThroughActivity.INTENT_DATA_KEY_TYPE, MainConsts.TASK_TYPE_TB_DIRECT);
		View throughPage = getView("ThroughActivity", throughIntent);
		listviews.add(throughPage);
		
		Intent newpwdIntent = new Intent(this, NewpasswordhActivity.class);
		View newpwdPage = getView("NewpasswordhActivity", newpwdIntent);
		listviews.add(newpwdPage);
		
		Intent bargainIntent = new Intent(this, BargainActivity.class);
		View bargainPage = getView("BargainActivity", bargainIntent);
		listviews.add(bargainPage);
		
		Intent snapIntent = new Intent(this, SnapActivity.class);
		View snapPage = getView("SnapActivity", snapIntent);
		listviews.add(snapPage);
		
		viewpager_list.setAdapter(new MyViewpagerAdapter(listviews));
		// The constant is the receiver of equals, so a null type falls through to the else branch
		// and opens page 0. Only the chosen header is recoloured here; the others keep the colours
		// set in the layout.
		if(MainConsts.TASK_TYPE_TB_NORMAL.equals(type)){
			viewpager_list.setCurrentItem(0);
			conven_text.setTextColor(getResources().getColor(R.color.cs_ff));
			conven_view.setTextColor(getResources().getColor(R.color.cs_ff));
			conven_xian.setTextColor(getResources().getColor(R.color.cs_ff));
		}else if(MainConsts.TASK_TYPE_TB_DIRECT.equals(type)){
			viewpager_list.setCurrentItem(1);
			through_text.setTextColor(getResources().getColor(R.color.cs_ff));
			through_view.setTextColor(getResources().getColor(R.color.cs_ff));
			through_xian.setTextColor(getResources().getColor(R.color.cs_ff));
		}else if(MainConsts.TASK_TYPE_TB_COMMEND.equals(type)){
			viewpager_list.setCurrentItem(2);
			newpwd_text.setTextColor(getResources().getColor(R.color.cs_ff));
			newpwd_view.setTextColor(getResources().getColor(R.color.cs_ff));
			newpwd_xian.setTextColor(getResources().getColor(R.color.cs_ff));
		}else if(MainConsts.TASK_TYPE_TB_PROFIT.equals(type)){
			viewpager_list.setCurrentItem(3);
			bargain_text.setTextColor(getResources().getColor(R.color.cs_ff));
			bargain_view.setTextColor(getResources().getColor(R.color.cs_ff));
			bargain_xian.setTextColor(getResources().getColor(R.color.cs_ff));
		}else if(MainConsts.TASK_TYPE_TB_RUSH.equals(type)){
			viewpager_list.setCurrentItem(4);
			snap_text.setTextColor(getResources().getColor(R.color.cs_ff));
			snap_view.setTextColor(getResources().getColor(R.color.cs_ff));
			snap_xian.setTextColor(getResources().getColor(R.color.cs_ff));
		}else{
			viewpager_list.setCurrentItem(0);
			conven_text.setTextColor(getResources().getColor(R.color.cs_ff));
			conven_view.setTextColor(getResources().getColor(R.color.cs_ff));
			conven_xian.setTextColor(getResources().getColor(R.color.cs_ff));
		}
	}

	private void setListener() {
		// Each header click selects its page, paints its own three views cs_ff and resets the
		// others to zhongyao with xiantiao1 underlines. No page-change listener is set, so header
		// colours follow clicks only, not swipes.
		conventional.setOnClickListener(new OnClickListener() {
			
			@Override
			//viewpager页面滚动事件
			public void onClick(View v) {
				viewpager_list.setCurrentItem(0);
				conven_text.setTextColor(getResources().getColor(R.color.cs_ff));
				conven_view.setTextColor(getResources().getColor(R.color.cs_ff));
				conven_xian.setTextColor(getResources().getColor(R.color.cs_ff));
				through_text.setTextColor(getResources().getColor(R.color.zhongyao));
				through_view.setTextColor(getResources().getColor(R.color.zhongyao));
				through_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				newpwd_text.setTextColor(getResources().getColor(R.color.zhongyao));
				newpwd_view.setTextColor(getResources().getColor(R.color.zhongyao));
				newpwd_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				bargain_text.setTextColor(getResources().getColor(R.color.zhongyao));
				bargain_view.setTextColor(getResources().getColor(R.color.zhongyao));
				bargain_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				snap_text.setTextColor(getResources().getColor(R.color.zhongyao));
				snap_view.setTextColor(getResources().getColor(R.color.zhongyao));
				snap_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
			}
		});
		
		through.setOnClickListener(new OnClickListener() {
			
			@Override
			//viewpage滚动事件
			public void onClick(View v) {
				viewpager_list.setCurrentItem(1);
				through_text.setTextColor(getResources().getColor(R.color.cs_ff));
				through_view.setTextColor(getResources().getColor(R.color.cs_ff));
				through_xian.setTextColor(getResources().getColor(R.color.cs_ff));
				conven_text.setTextColor(getResources().getColor(R.color.zhongyao));
				conven_view.setTextColor(getResources().getColor(R.color.zhongyao));
				conven_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				newpwd_text.setTextColor(getResources().getColor(R.color.zhongyao));
				newpwd_view.setTextColor(getResources().getColor(R.color.zhongyao));
				newpwd_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				bargain_text.setTextColor(getResources().getColor(R.color.zhongyao));
				bargain_view.setTextColor(getResources().getColor(R.color.zhongyao));
				bargain_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				snap_text.setTextColor(getResources().getColor(R.color.zhongyao));
				snap_view.setTextColor(getResources().getColor(R.color.zhongyao));
				snap_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
			}
		});
		
		newpwd.setOnClickListener(new OnClickListener() {
			
			@Override
			//viewpager滚动页面
			public void onClick(View v) {
				viewpager_list.setCurrentItem(2);
				newpwd_text.setTextColor(getResources().getColor(R.color.cs_ff));
				newpwd_view.setTextColor(getResources().getColor(R.color.cs_ff));
				newpwd_xian.setTextColor(getResources().getColor(R.color.cs_ff));
				conven_text.setTextColor(getResources().getColor(R.color.zhongyao));
				conven_view.setTextColor(getResources().getColor(R.color.zhongyao));
				conven_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				through_text.setTextColor(getResources().getColor(R.color.zhongyao));
				through_view.setTextColor(getResources().getColor(R.color.zhongyao));
				through_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				bargain_text.setTextColor(getResources().getColor(R.color.zhongyao));
				bargain_view.setTextColor(getResources().getColor(R.color.zhongyao));
				bargain_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				snap_text.setTextColor(getResources().getColor(R.color.zhongyao));
				snap_view.setTextColor(getResources().getColor(R.color.zhongyao));
				snap_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
			}
		});
		
		bargain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//viewpager滚动页面
				viewpager_list.setCurrentItem(3);
				bargain_text.setTextColor(getResources().getColor(R.color.cs_ff));
				bargain_view.setTextColor(getResources().getColor(R.color.cs_ff));
				bargain_xian.setTextColor(getResources().getColor(R.color.cs_ff));
				conven_text.setTextColor(getResources().getColor(R.color.zhongyao));
				conven_view.setTextColor(getResources().getColor(R.color.zhongyao));
				conven_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				through_text.setTextColor(getResources().getColor(R.color.zhongyao));
				through_view.setTextColor(getResources().getColor(R.color.zhongyao));
				through_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				newpwd_text.setTextColor(getResources().getColor(R.color.zhongyao));
				newpwd_view.setTextColor(getResources().getColor(R.color.zhongyao));
				newpwd_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				snap_text.setTextColor(getResources().getColor(R.color.zhongyao));
				snap_view.setTextColor(getResources().getColor(R.color.zhongyao));
				snap_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
			}
		});
		
		
		snap.setOnClickListener(new OnClickListener() {
			
			@Override
			//viewpager滚动页面
			public void onClick(View v) {
				viewpager_list.setCurrentItem(4);
				snap_text.setTextColor(getResources().getColor(R.color.cs_ff));
				snap_view.setTextColor(getResources().getColor(R.color.cs_ff));
				snap_xian.setTextColor(getResources().getColor(R.color.cs_ff));
				conven_text.setTextColor(getResources().getColor(R.color.zhongyao));
				conven_view.setTextColor(getResources().getColor(R.color.zhongyao));
				conven_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				through_text.setTextColor(getResources().getColor(R.color.zhongyao));
				through_view.setTextColor(getResources().getColor(R.color.zhongyao));
				through_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				newpwd_text.setTextColor(getResources().getColor(R.color.zhongyao));
				newpwd_view.setTextColor(getResources().getColor(R.color.zhongyao));
				newpwd_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
				bargain_text.setTextColor(getResources().getColor(R.color.zhongyao));
				bargain_view.setTextColor(getResources().getColor(R.color.zhongyao));
				bargain_xian.setTextColor(getResources().getColor(R.color.xiantiao1));
			}
		});
		// Closing the activity leads to onDestroy, which tears down the child pages and the
		// receiver.
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		newpwd = (LinearLayout) findViewById(R.id.newpwd);
		newpwd_text= (TextView) findViewById(R.id.newpwd_text);
		newpwd_view= (TextView) findViewById(R.id.newpwd_view);
		newpwd_xian= (TextView) findViewById(R.id.newpwd_xian);
		imageview= (ImageView) findViewById(R.id.imageview);
		bargain = (LinearLayout) findViewById(R.id.bargain);
		bargain_text= (TextView) findViewById(R.id.bargain_text);
		bargain_view= (TextView) findViewById(R.id.bargain_view);
		bargain_xian= (TextView) findViewById(R.id.bargain_xian);
		snap = (LinearLayout) findViewById(R.id.snap);
		snap_text= (TextView) findViewById(R.id.snap_text);
		snap_view= (TextView) findViewById(R.id.snap_view);
		snap_xian= (TextView) findViewById(R.id.snap_xian);
	}
	
	/**
	 * Starts the child activity under the given id and returns its window's decor view so the
	 * pager can host it; requires dispatchCreate to have run.
	 */
	private View getView(String id,Intent intent){
		return manager.startActivity(id,intent).getDecorView();
	}
	/**
	 * Serves a fixed list of already-built page views; the page object for each position is the
	 * view itself.
	 */
	public class MyViewpagerAdapter extends PagerAdapter{
		public List<View> mlistview;
		public MyViewpagerAdapter(List<View> views) {
			mlistview = views;
		};
		@Override
		public int getCount() {
			return mlistview.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the very view it added.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mlistview.get(position), 0);
			return mlistview.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView(mlistview.get(position));
		}
	}

	/**
	 * json解析
	 */
	public void IndexInfo(){
		// When there is no network nothing is sent and nothing is shown to the user.
		if(NetUtils.isNetworkConnected(TaskActivity.this)){
			// A GET whose Authorization header is supplied by the getHeaders override below.
			StringRequest stringRequest = new StringRequest(Method.GET,
					"https://m.taskapi.example:801/mapi/web/helper91/api/indexInfo",
					new Response.Listener<String>() {
				private JSONObject result;
				private JSONObject dataJson;
				@Override
				public void onResponse(String response) {
					// The raw, still encrypted body is logged before decoding.
					Log.i("test", response);
					if(response != null){
						//解密
						String afterData = DesWrapper.decodeValue(DesWrapper.getDecodeKey(),response);


						try {
							JSONArray jsonArray = new JSONArray(afterData);
							result = (JSONObject) jsonArray.get(0);
							String start =  result.getString("start");
							// The list and counts are refreshed only when both "start" and "sign"
							// equal "1"; otherwise control falls straight to the toast.
							if(start.equals("1")){
								String sign = result.getString("sign");
								if(sign.equals("1")){
									String	datastring = result.getString("dataObject");
									// "dataObject" holds JSON as a string, parsed twice: here as a
									// JSONObject to pull out "list", and again by Gson into
									// IndexInfo.
									JSONObject jsonObject = new JSONObject(datastring);
									if(infos!=null){
										infos.clear();
									}

									//Gson解析
									Gson gson = new Gson();
									Type listType = new TypeToken<LinkedList<IndexList>>() {}.getType();
									// A missing "list" makes getString throw JSONException, caught
									// below after infos has already been cleared. Null elements in
									// the array are skipped by the loop.
									LinkedList<IndexList> accounts = gson.fromJson(jsonObject.getString("list"), listType);
									Iterator<IndexList> iterator = accounts.iterator();
									while (iterator.hasNext()) {
										IndexList user = iterator.next();
										if(user != null){
											infos.add(user);
										}
									}
									IndexInfo indexinfo = gson.fromJson(datastring, IndexInfo.class);
									//保存首页返回数据
									UserInfoSaveUtil.saveIndexInfo(TaskActivity.this,indexinfo);
									String cg;
									if (UserInfoSaveUtil.getUserInfo(TaskActivity.this, "cg") == null) {
										cg="(0)";
									}else {
										cg="("+UserInfoSaveUtil.getUserInfo(TaskActivity.this, "cg")+")";
									}
									conven_view.setText(cg);
									//计算直通车数量
									String ztc;
									if (UserInfoSaveUtil.getUserInfo(TaskActivity.this, "ztc") == null) {
										ztc="(0)";
									}else {
										ztc="("+UserInfoSaveUtil.getUserInfo(TaskActivity.this, "ztc")+")";
									}
									through_view.setText(ztc);
									//计算淘口令数量
									String tkl;
									if (UserInfoSaveUtil.getUserInfo(TaskActivity.this, "tkl") == null) {
										tkl="(0)";
									}else {
										tkl="("+UserInfoSaveUtil.getUserInfo(TaskActivity.this, "tkl")+")";
									}
									newpwd_view.setText(tkl);

									//计算聚划算数量
									String jhs;
									if (UserInfoSaveUtil.getUserInfo(TaskActivity.this, "jhs") == null) {
										jhs="(0)";
									}else {
										jhs="("+UserInfoSaveUtil.getUserInfo(TaskActivity.this, "jhs")+")";
									}
									bargain_view.setText(jhs);

									//计算天天抢购
									String tqg;
									if (UserInfoSaveUtil.getUserInfo(TaskActivity.this, "tqg") == null) {
										tqg="(0)";
									}else {
										tqg="("+UserInfoSaveUtil.getUserInfo(TaskActivity.this, "tqg")+")";
									}
									snap_view.setText(tqg);
								}
							}
							// Shown whenever parsing got this far without an exception, including
							// when "start" or "sign" was not "1".
							Toast.makeText(getApplicationContext(), "已经刷新成功，请不要重复刷新，5秒以后才能刷新", Toast.LENGTH_SHORT).show();

						} catch (JSONException e) {
							// Parse failures are only printed; the header labels keep their
							// previous values.
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network or server errors are only logged; the user sees no message and the
					// labels are unchanged.
					Log.e("test", error.getMessage(),error);
				}
			}){
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headerMap = new HashMap<String, String>();
					// The token is read at send time, so the header carries whatever token is
					// stored when the request is dispatched.
					headerMap.put("Authorization", UserInfoSaveUtil.getToken(TaskActivity.this));
					return headerMap;
				}
			};
			// Volley delivers the response on the main thread, which is why onResponse can set the
			// TextViews directly.
			requestQueue.add(stringRequest);
		}

	}


	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "task" action, the one registered in the filter, triggers a refresh.
			if("task".equals(action)){
				IndexInfo();
			}
		}
	};

	public void registerBroadcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("task");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes isFinishing so the child activities learn whether this is a final finish or a
		// teardown such as a configuration change.
		manager.dispatchDestroy(isFinishing());
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unRegisterBroadcastReceiver();
	}
	public void unRegisterBroadcastReceiver(){
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
		}
	}
}
