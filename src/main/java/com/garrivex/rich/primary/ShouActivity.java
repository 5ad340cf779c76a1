/*
 * Builds a home screen that fills its task-count labels, earnings figures, banner carousel and
 * rotating notice line from three GET requests on one Volley queue. Each response is decoded with
 * DesWrapper and read as a JSON array whose first object must carry "start" and "sign" equal to
 * "1" before its payload is used. The index response fills infos and infoJds, which the task tiles
 * pass to Popshou, or show a Popban/Popbanjd popup when empty. A Handler loops every four seconds
 * through the notice list, and a "shou" broadcast refetches the index data while the activity is
 * alive.
 */
package com.garrivex.rich.primary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.entity.ADInfo;
import com.garrivex.rich.entity.IndexInfo;
import com.garrivex.rich.entity.IndexList;
import com.garrivex.rich.entity.Notice;
import com.garrivex.rich.mywo.PrizeActivity;
import com.garrivex.rich.mywo.WebActivity;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.MyLogger;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.pop.Popban;
import com.garrivex.rich.pop.Popbanjd;
import com.garrivex.rich.pop.Popshou;
import com.garrivex.rich.view.AutoTextView;
import com.garrivex.rich.view.ImageCycleView;
import com.zenqi.rich.R;

import java.io.Serializable;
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

public class ShouActivity extends BaseActivity{
	private LinearLayout ll_switcher02;
	private TextView tv_order_detail,throug,newpwd,bargain,snap,txJdNormalTaskCount,txJDExpressTaskCount;
	private RelativeLayout rl_my_gettask,rl_my_throug,rl_my_newpwd,rl_my_bargain,rl_tuijian,
			rl_my_snap,rl_my_gettaskjd,rl_my_througjd,rl_xinshougonglue;
	private ImageCycleView luenbo;
	private TextView cashMoney,nowMoney,yesterMoney;
	/**
	 * Tasks parsed from the index response's "list"; it holds an ArrayList, so the Serializable
	 * cast in the tile listeners is valid.
	 */
	List<IndexList> infos = new ArrayList<IndexList>();
	/**
	 * Same as infos but filled from "listjd" and used only by the two JD tiles.
	 */
	List<IndexList> infoJds = new ArrayList<IndexList>();
	private RequestQueue requestQueue;
	private String cg,ztc,tkl,jhs,tqg,cash,now,yest,jdNormalTaskCount,jdExpressTaskCount;
	/**
	 * Replaced wholesale by each successful banner response and handed to the carousel.
	 */
	ArrayList<ADInfo> infoss = new ArrayList<ADInfo>();
	/**
	 * Notices are appended by msgList and never removed in this class; the handler and the notice
	 * click both index it modulo its size.
	 */
	List<Notice> notice=new ArrayList<Notice>(); 
	/**
	 * Counts handler ticks; the notice shown is count modulo the list size, and it grows by one
	 * per tick even when no notice exists.
	 */
	int count = 0;
	private AutoTextView switcher02;
	/**
	 * Created on the main thread, so its messages run there and can touch the views directly; only
	 * message code 0 is used.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(notice.size()>0){
				// 取值
				int page = count % notice.size();
				Notice currentNotice = notice.get(page);
				nextpage(currentNotice.NEWS_TITLE);
			}else{
				switcher02.setClickable(false);
				switcher02.setText("暂无公告");	
			}
			// Incremented after showing, so count always points one past the notice on screen.
			count++;
		}

		protected void nextpage(String text) {
			switcher02.next();
			switcher02.setText(text);
			// Removing pending 0 messages first keeps only one tick queued, even when onResume and
			// msgList both posted one.
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 4000);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_shou);
		// The queue must exist before the three request methods below, which all add to it.
		requestQueue=Volley.newRequestQueue(this); //在创建时初始化  
		registerBroadcastReceiver();
		 // Its response arrives later on the main thread, after onCreate has returned, so the view
		 // fields set by findView are ready by then.
		 IndexInfo();
		findView();
		setListener();
		init();
		banner();
		msgList();
	}
	/**
	 * Gives the carousel its click and image-loading behaviour for each ADInfo.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		public void onImageClick(ADInfo info, int position, View imageView) {
			// Only URLs containing "http" anywhere open WebActivity; any other banner click does
			// nothing.
			if(info.getBanner_url().indexOf("http")!=-1){
			Intent intent=new Intent(ShouActivity.this,WebActivity.class);
			android.util.Log.e("url", ""+(info.getBanner_url()));
			intent.putExtra("url",info.getBanner_url());
			startActivity(intent);
			}
		}

		public void displayImage(String imageURL, ImageView imageView) {
			// Shows the myadd drawable while loading, for an empty URI and on failure, with memory
			// and disk caching off.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.myadd)
			.showImageForEmptyUri(R.drawable.myadd).showImageOnFail(R.drawable.myadd).cacheInMemory(false)
			.cacheOnDisc(false).build();
			// Configures and initialises the shared ImageLoader on every displayImage call, before
			// this view's image is requested.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).defaultDisplayImageOptions(options)
					.threadPriority(3)
					// 降低线程的优先级保证主UI线程不受太大影响
					.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();// 将保存的时候的URI名称用MD5加密
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageURL, imageView);
		}

	};

	/**
	 * Binds every view field; the two JD count labels are bound to tv_order_detail3 and throug3.
	 */
	private void findView() {
		rl_my_gettask=(RelativeLayout)findViewById(R. id.rl_my_gettask);
		rl_my_throug=(RelativeLayout)findViewById(R. id.rl_my_throug);
		rl_my_newpwd=(RelativeLayout)findViewById(R. id.rl_my_newpwd);
		rl_my_bargain=(RelativeLayout)findViewById(R. id.rl_my_bargain);
		rl_my_snap=(RelativeLayout)findViewById(R. id.rl_my_snap);
		rl_tuijian=(RelativeLayout)findViewById(R. id.rl_tuijian);
		rl_my_gettaskjd=(RelativeLayout)findViewById(R. id.rl_my_gettaskjd);
		rl_my_througjd=(RelativeLayout)findViewById(R. id.rl_my_througjd);
		luenbo=(ImageCycleView)findViewById(R. id.luenbo);
		cashMoney=(TextView)findViewById(R. id.cashMoney);
		nowMoney=(TextView)findViewById(R. id.nowMoney);
		yesterMoney=(TextView)findViewById(R. id.yesterMoney);
		tv_order_detail=(TextView)findViewById(R. id.tv_order_detail);
		throug=(TextView)findViewById(R. id.throug);
		newpwd=(TextView)findViewById(R. id.newpwd);
		bargain=(TextView)findViewById(R. id.bargain);
		snap=(TextView)findViewById(R. id.snap);
		txJdNormalTaskCount=(TextView)findViewById(R. id.tv_order_detail3);
		txJDExpressTaskCount=(TextView)findViewById(R. id.throug3);
		rl_xinshougonglue=(RelativeLayout)findViewById(R. id.rl_xinshougonglue);
		switcher02=(AutoTextView)findViewById(R. id.switcher02);
		ll_switcher02=(LinearLayout)findViewById(R. id.ll_switcher02);
	}

	private void init() {}
	/**
	 * Posts the first tick after four seconds; nextpage then reschedules each following tick.
	 */
	public void sendHandler(){
		handler.sendEmptyMessageDelayed(0, 4000);
		
	}
	public void stopHandler(){
		// A null token removes every pending message and callback, which stops the notice
		// rotation.
		handler.removeCallbacksAndMessages(null);
	}
	private void setListener() { 
		ll_switcher02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(notice.size()==0){
					return;
				}
				// Selects the notice currently on screen: with 3 notices and count 5 after showing
				// index 1, (5 + 3 - 1) % 3 = 1. Adding notice.size() keeps the value non-negative
				// when count is 0.
				startActivity(DeclarationActivity.getTargetIntent(ShouActivity.this,notice.get((count+notice.size()-1)%notice.size()).getID()));
			}
		});
		rl_my_gettask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty list means the index data is absent, either not loaded or returned no
				// entries, so a popup is shown instead of opening Popshou.
				if(infos.size()==0){
					Popban buyAppPop=new Popban(ShouActivity.this);
					buyAppPop.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0,0 );
				}else{
					Intent intent=new Intent(ShouActivity.this,Popshou.class);
					intent.putExtra("infos",(Serializable)infos);
					// Each Taobao tile differs only in the MainConsts type it passes with the same
					// infos list.
					intent.putExtra("type",MainConsts.TASK_TYPE_TB_NORMAL);
					startActivity(intent);
				}
				
			}
		});
		rl_my_throug.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(infos.size()==0){
					Popban buyAppPop=new Popban(ShouActivity.this);
					buyAppPop.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0,0 );
				}else{
					Intent intent=new Intent(ShouActivity.this,Popshou.class);
					intent.putExtra("infos",(Serializable)infos);
					intent.putExtra("type",MainConsts.TASK_TYPE_TB_DIRECT);
					startActivity(intent);
				}
			}
		});
		rl_my_newpwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(infos.size()==0){
					Popban buyAppPop=new Popban(ShouActivity.this);
					buyAppPop.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0,0 );
				}else{
					Intent intent=new Intent(ShouActivity.this,Popshou.class);
					intent.putExtra("infos",(Serializable)infos);
					intent.putExtra("type",MainConsts.TASK_TYPE_TB_COMMEND);
					startActivity(intent);
				}
			}
		});
		rl_my_bargain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(infos.size()==0){
					Popban buyAppPop=new Popban(ShouActivity.this);
					buyAppPop.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0,0 );
				}else{
					Intent intent=new Intent(ShouActivity.this,Popshou.class);
					intent.putExtra("infos",(Serializable)infos);
					intent.putExtra("type",MainConsts.TASK_TYPE_TB_PROFIT);
					startActivity(intent);
				}
			}
		});
		rl_my_snap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(infos.size()==0){
					Popban buyAppPop=new Popban(ShouActivity.this);
					buyAppPop.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0,0 );
				}else{
					Intent intent=new Intent(ShouActivity.this,Popshou.class);
					intent.putExtra("infos",(Serializable)infos);
					intent.putExtra("type",MainConsts.TASK_TYPE_TB_RUSH);
					startActivity(intent);
				}
			}
		});
		rl_xinshougonglue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ShouActivity.this,WebActivity.class);
				intent.putExtra("url","http://m.app.example/web/app/xsgl");
				startActivity(intent);
			}
		});
		rl_tuijian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(ShouActivity.this,PrizeActivity.class);
				startActivity(intent);
			}
		});
		rl_my_gettaskjd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The JD tiles check infoJds and use Popbanjd rather than Popban for the empty
				// case.
				if(infoJds.size()==0){
					Popbanjd buyAppPop=new Popbanjd(ShouActivity.this);
					buyAppPop.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0,0 );
				}else{
					Intent intent=new Intent(ShouActivity.this,Popshou.class);
					intent.putExtra("infos",(Serializable)infoJds);
					intent.putExtra("type",MainConsts.TASK_TYPE_JD_NORMAL);
					startActivity(intent);
				}
			}
		});
		rl_my_througjd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(infoJds.size()==0){
					Popbanjd buyAppPop=new Popbanjd(ShouActivity.this);
					buyAppPop.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0,0 );
				}else{
					Intent intent=new Intent(ShouActivity.this,Popshou.class);
					intent.putExtra("infos",(Serializable)infoJds);
					intent.putExtra("type",MainConsts.TASK_TYPE_JD_EXPRESS);
					startActivity(intent);
				}
					
				}
			
		});
	}
	   /**
	    * Used for index requests; it logs a fixed text and ignores the VolleyError, so a failure
	    * leaves the labels as they were.
	    */
	   private class spellErrorListener implements Response.ErrorListener{
			public void onErrorResponse(VolleyError error) {
				MyLogger.showloge("headers=xxxxxxxx");
			}
		}
		

		/**
		 * Fetches the index data and redraws the task counts and money labels; it is called from
		 * onCreate and again for each "shou" broadcast.
		 */
		public void IndexInfo(){
			// Without a connection no request is sent and nothing on screen changes.
			if(NetUtils.isNetworkConnected(this)){
				
				String url ="https://m.app.example:801/mapi/web/helper91/api/indexInfo"
						;
				StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							private JSONObject result;

							@Override
							public void onResponse(String response) {
								Log.i("test1",response);
								if(response != null){
									String decodedResponse =DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
										try {
											// Only the first element of the decoded array is read;
											// a cast failure there is not caught by the
											// JSONException handler.
											result=(JSONObject) new JSONArray(decodedResponse).get(0);
											System.out.println(result);
											// Both flags must be the string "1"; otherwise the
											// response is ignored and the current lists and labels
											// stay.
											if(result.getString("start").equals("1")&&
													result.getString("sign").equals("1")){
												String datastring=result.getString("dataObject");
												JSONObject jsonObject=new JSONObject(datastring);
												// Clearing before re-adding makes a refetch replace
												// the earlier tasks instead of appending duplicates.
												if(infos!=null){
													infos.clear();
												}
												Gson gson=new Gson();
												Type listType = new TypeToken<LinkedList<IndexList>>(){}.getType();
												LinkedList<IndexList> accounts = gson.fromJson(jsonObject.getString("list"),listType);
												Iterator<IndexList> iterator = accounts.iterator();
												IndexList account;
												while (iterator.hasNext()) {
													account = iterator.next();
													// Null entries from Gson, such as JSON nulls in the
													// array, are skipped so the lists hold only real
													// items.
													if (account != null) {
														
														infos.add(account);
													}
												}
												
												if(infoJds!=null){
													infoJds.clear();
												}
												LinkedList<IndexList> jdAccounts = gson.fromJson(jsonObject.getString("listjd"),listType);
												Iterator<IndexList> jdIterator = jdAccounts.iterator();
												IndexList jdAccount;
												while (jdIterator.hasNext()) {
													jdAccount = jdIterator.next();
													if (jdAccount != null) {
														infoJds.add(jdAccount);
													}
												}
												
												// The whole dataObject string is parsed again as an
												// IndexInfo and saved before the counts below are
												// read back from UserInfoSaveUtil.
												IndexInfo indexInfo=gson.fromJson(datastring,IndexInfo.class);	
												UserInfoSaveUtil.saveIndexInfo(ShouActivity.this, indexInfo);
												// A missing stored value is shown as "0" rather than
												// letting "null" be concatenated into the label.
												if(UserInfoSaveUtil.getUserInfo(ShouActivity.this, "cg")==null){
													cg="0";
												}else{
													cg=UserInfoSaveUtil.getUserInfo(ShouActivity.this, "cg");
												}
												if(UserInfoSaveUtil.getUserInfo(ShouActivity.this, "ztc")==null){
													ztc="0";
												}else{
													ztc=UserInfoSaveUtil.getUserInfo(ShouActivity.this, "ztc");
												}
												if(UserInfoSaveUtil.getUserInfo(ShouActivity.this, "tkl")==null){
													tkl="0";
												}else{
													tkl=UserInfoSaveUtil.getUserInfo(ShouActivity.this, "tkl");
												}
												if(UserInfoSaveUtil.getUserInfo(ShouActivity.this, "jhs")==null){
													jhs="0";
												}else{
													jhs=UserInfoSaveUtil.getUserInfo(ShouActivity.this, "jhs");
												}
												if(UserInfoSaveUtil.getUserInfo(ShouActivity.this, "tqg")==null){
													tqg="0";
												}else{
													tqg=UserInfoSaveUtil.getUserInfo(ShouActivity.this, "tqg");
												}
												// These two use the overload that takes a default,
												// doing in one call what the null checks above do.
												jdNormalTaskCount=UserInfoSaveUtil.getUserInfo(ShouActivity.this, "jdcg","0");
												jdExpressTaskCount=UserInfoSaveUtil.getUserInfo(ShouActivity.this, "jdkc","0");
												// Each label is the set_you_in string, the count,
												// then set_you_nei; a count of "3" is placed between
												// the two resource texts.
												tv_order_detail.setText( getResources().getString(R.string.set_you_in)+cg+ getResources().getString(R.string.set_you_nei));
												 throug.setText( getResources().getString(R.string.set_you_in)+ztc+ getResources().getString(R.string.set_you_nei));
												 newpwd.setText( getResources().getString(R.string.set_you_in)+tkl+ getResources().getString(R.string.set_you_nei));
												 bargain.setText( getResources().getString(R.string.set_you_in)+jhs+ getResources().getString(R.string.set_you_nei));
												 snap.setText( getResources().getString(R.string.set_you_in)+tqg+ getResources().getString(R.string.set_you_nei));
												 txJdNormalTaskCount.setText( getResources().getString(R.string.set_you_in)+jdNormalTaskCount+ getResources().getString(R.string.set_you_nei));
												 txJDExpressTaskCount.setText( getResources().getString(R.string.set_you_in)+jdExpressTaskCount+ getResources().getString(R.string.set_you_nei));
												 
												 // Money values fall back to "0.00", matching the
												 // two-decimal form.
												 if(UserInfoSaveUtil.getUserInfo(ShouActivity.this, "cashMoney")==null){
														cash="0.00";
													}else{
														cash=UserInfoSaveUtil.getUserInfo(ShouActivity.this, "cashMoney");
													}
												 if(UserInfoSaveUtil.getUserInfo(ShouActivity.this, "nowMoney")==null){
														now="0.00";
													}else{
														now=UserInfoSaveUtil.getUserInfo(ShouActivity.this, "nowMoney");
													}
												 if(UserInfoSaveUtil.getUserInfo(ShouActivity.this, "yesterMoney")==null){
														yest="0.00";
													}else{
														yest=UserInfoSaveUtil.getUserInfo(ShouActivity.this, "yesterMoney");
													}
												 cashMoney.setText(cash);
												 nowMoney.setText(now);
												 yesterMoney.setText(yest);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									
								}
							
							}
						}, new spellErrorListener()) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						HashMap<String, String> headers = new HashMap<String, String>();
						headers.put("Authorization", UserInfoSaveUtil.getToken(ShouActivity.this));
						MyLogger.showloge("headers=" + headers.keySet());
						return headers;
					}
		        
				};
				requestQueue.add(stringRequest);
			}
		}
		/**
		 * Loads the carousel entries; a failed or rejected response keeps the previous images.
		 */
		public void banner(){
			if(NetUtils.isNetworkConnected(this)){
				
				String url ="https://m.app.example:801/mapi/web/helper91/api/bannerlist"
						;
				StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							private JSONObject result;

							@Override
							public void onResponse(String response) {
								Log.i("test3",response);
								if(response != null){
									String decodedResponse =DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
										try {
											result=(JSONObject) new JSONArray(decodedResponse).get(0);
											if(result.getString("start").equals("1")&&
													result.getString("sign").equals("1")){
												Type listType = new TypeToken<ArrayList<ADInfo>>(){}.getType();
												Gson gson=new Gson();
												// The parsed list replaces infoss before being
												// passed, with the click and display listener, to
												// the carousel.
												infoss = gson.fromJson(result.getString("datalist"),listType);
												luenbo.setImageResources(infoss,mAdCycleViewListener);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									
								}
							
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("test4", error.getMessage(), error);
							}
						}) {
				};
				requestQueue.add(stringRequest);
			}
		}
		@Override
		public void onPause() {
			super.onPause();
			luenbo.pushImageCycle();
			stopHandler();
		}
		/**
		 * Any "shou" broadcast reloads the index data; other actions are ignored.
		 */
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("shou".equals(action)) {
					IndexInfo();
				}
			}
		};
		/** 
		 * 注册广播接收者 
		 */  
		public void registerBroadcastReceiver(){  
		// The filter accepts only the "shou" action.
		IntentFilter myIntentFilter = new IntentFilter();  
		myIntentFilter.addAction("shou");  
		//注册广播        
		registerReceiver(mBroadcastReceiver, myIntentFilter);  
		}  
		  
		/** 
		 * 取消注册广播接收者; 
		 */  
		public void unRegisterBroadcastReceiver()  
		{  
		 if(mBroadcastReceiver != null)  
		 {  
		  // Pairs with the registration in onCreate; it must run once in onDestroy, since the
		  // receiver field is never null.
		  unregisterReceiver(mBroadcastReceiver);     
		 }  
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			// 结束轮播
			luenbo.pushImageCycle();
			unRegisterBroadcastReceiver();
		}
		@Override
		public void onResume() {
			super.onResume();
			// 开始轮播
			luenbo.startImageCycle();
			// A 1 ms delay runs the first tick almost at once; if notices have not arrived yet it
			// shows the no-notice text and waits for msgList to restart it.
			handler.sendEmptyMessageDelayed(0, 1);
		}
		/**
		 * Loads the notices; each entry's "attrs" field holds the JSON that Gson maps to Notice.
		 */
		public void msgList(){
			if(NetUtils.isNetworkConnected(this)){
				String url ="https://m.app.example:801/mapi/web/helper91/api/noticeList";
				StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
						new Response.Listener<String>() {
							private JSONObject result;
						
							@Override
							public void onResponse(String response) {
								Log.e("test5",response);
								if(response != null){
									String decodedResponse =DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);

									try {
										result=(JSONObject) new JSONArray(decodedResponse).get(0);
										if(result.getString("start").equals("1")&&result.getString("sign").equals("1")){
											String datalist = result.getString("datalist");
											JSONArray jsonArray = new JSONArray(datalist);
											Gson gson=new Gson();
											for(int i=0;i<jsonArray.length();i++){
												 JSONObject object = (JSONObject) jsonArray.get(i);    
												 // "attrs" is read as a string and parsed separately,
												 // so each array element must contain that field or a
												 // JSONException ends the loop.
												 Notice noticeItem = gson.fromJson(object.getString("attrs"),Notice.class);
												  notice.add(noticeItem);

											}
											// Starts the rotation after the notices are added; a
											// tick already pending is replaced by nextpage, so
											// only one chain runs.
											sendHandler();
										}
											
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
							}
						},new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("test", error.getMessage(), error);
							}
						}){
					
				};
				
				requestQueue.add(stringRequest);	
			}
		}
	}
