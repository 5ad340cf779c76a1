/*
 * Shows the user's task progress screen, with six rows each holding a count and a money amount.
 * onCreate binds the views, registers a receiver and calls TaskSchedule. TaskSchedule sends an
 * authenticated Volley GET, decodes the body and writes each map's count and money into its row.
 * The wMap data is also kept in sched, so the ongoing row can open DetailsActivity for that task.
 * Broadcasts with action pro or pass rerun TaskSchedule. onDestroy unregisters the receiver and
 * stops the queue, so both must be set up in onCreate first.
 */
package com.garrivex.rich.primary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.details.DetailsActivity;
import com.garrivex.rich.entity.TaskSched;
import com.garrivex.rich.failure.FailureActivity;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UrlUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.zenqi.rich.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The queue has to exist before TaskSchedule runs further down; onDestroy stops it.
		requestQueue = Volley.newRequestQueue(this);
		setContentView(R.layout.activity_progress);

		// The receiver stays registered for the whole life of the activity, including while it is
		// in the background, until onDestroy unregisters it.
		registerBroadcastReceiver();

		goto_imageivew_btn1 = (ImageView) findViewById(R.id.goto_imageivew_btn1);
		goto_buy_btn1 = (TextView) findViewById(R.id.goto_buy_btn1);

		goto_imageivew_btn2 = (ImageView) findViewById(R.id.goto_imageivew_btn2);
		goto_imageivew_btn3 = (ImageView) findViewById(R.id.goto_imageivew_btn3);
		goto_imageivew_btn4 = (ImageView) findViewById(R.id.goto_imageivew_btn4);
		goto_imageivew_btn5 = (ImageView) findViewById(R.id.goto_imageivew_btn5);
		goto_imageivew_btn6 = (ImageView) findViewById(R.id.goto_imageivew_btn6);

		ongoing_dan = (TextView) findViewById(R.id.ongoing_dan);
		ongoing_money = (TextView) findViewById(R.id.ongoing_money);
		audit_view = (TextView) findViewById(R.id.audit_view);
		audit_money = (TextView) findViewById(R.id.audit_money);
		failure_view = (TextView) findViewById(R.id.failure_view);
		failure_money = (TextView) findViewById(R.id.failure_money);
		timeout_view = (TextView) findViewById(R.id.timeout_view);
		timeout_money = (TextView) findViewById(R.id.timeout_money);
		issue_view = (TextView) findViewById(R.id.issue_view);
		issue_money = (TextView) findViewById(R.id.issue_money);
		yf_view = (TextView) findViewById(R.id.yf_view);
		yf_money = (TextView) findViewById(R.id.yf_money);
		zhuanqu = (TextView) findViewById(R.id.zhuanqu);



		ongoing = (LinearLayout) findViewById(R.id.ongoing);
		audit = (LinearLayout) findViewById(R.id.audit);
		audit.setFocusable(false);
		// The audit, timeout, issue and issued rows have their arrow icons hidden, and their click
		// listeners below are empty. Only the ongoing and failure rows navigate anywhere.
		goto_imageivew_btn2.setVisibility(View.GONE);
		failure = (LinearLayout) findViewById(R.id.failure);
		timeout = (LinearLayout) findViewById(R.id.timeout);


		timeout.setClickable(false);
		goto_imageivew_btn4.setVisibility(View.GONE);
		issue = (LinearLayout) findViewById(R.id.issue);
		issue.setClickable(false);
		goto_imageivew_btn5.setVisibility(View.GONE);
		issued = (LinearLayout) findViewById(R.id.issued);
		issued.setClickable(false);
		goto_imageivew_btn6.setVisibility(View.GONE);


		// The request is asynchronous, so the listeners below are attached before any response
		// arrives, and sched stays null until then.
		TaskSchedule();
		ongoing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// sched is set only by a successful response, so a tap before that does nothing.
				if (sched != null) {
					Intent intent = new Intent(ProgressActivity.this,
							DetailsActivity.class);
					// The task id comes from the wMap data that Gson parsed, passed under the key
					// "id".
					intent.putExtra("id", sched.getTask_id());
					startActivity(intent);
				}
			}
		});
		audit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		failure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProgressActivity.this,
						FailureActivity.class);
				startActivity(intent);

			}
		});
		timeout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		issue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		issued.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
	}

	/**
	 * When NetUtils reports no connection, nothing is sent. The screen keeps its previous values
	 * until a pro or pass broadcast calls this again.
	 */
	public void TaskSchedule() {
		if (NetUtils.isNetworkConnected(this)) {
			String url = "https://api.taskhub.example:801/mapi/web/helper91/api/taskSchedule-1";
			StringRequest stringrequest = new StringRequest(Request.Method.GET,
					url, new Response.Listener<String>() {
						private JSONObject result;
						private JSONObject jsonObject01;

						@Override
						public void onResponse(String response) {
							Log.e("testProgressActivity", response);
							if (response != null) {
								// The raw body and the key from DesWrapper.getDecodeKey() go to
								// DesWrapper.decodeValue. The result must be a JSON array whose
								// first element carries start, sign and dataObject.
								String decodedResponse = DesWrapper.decodeValue(
										DesWrapper.getDecodeKey(), response);
								JSONArray result_array;
								try {
									result_array = new JSONArray(decodedResponse);

									result = (JSONObject) result_array.get(0);
									// Data is applied only when both start and sign are the string
									// "1". Any other value leaves every view unchanged and logs
									// nothing.
									if (result.getString("start").equals("1")
											&& result.getString("sign").equals(
													"1")) {

										// dataObject is itself a JSON string holding wMap, dMap,
										// nMap, yMap, cMap and yfMap, each with count and money
										// read as strings.
										String dataobject = result
												.getString("dataObject");
										JSONObject jsonObject = new JSONObject(
												dataobject);
										String wMap = jsonObject
												.getString("wMap");
										Gson gson = new Gson();
										// The same wMap text is parsed twice: Gson maps it onto
										// TaskSched for the ongoing row's listener, and org.json
										// reads count and money from it below.
										sched = gson
												.fromJson(
														jsonObject
																.getString("wMap"),
														TaskSched.class);
										JSONObject wmap = new JSONObject(wMap);

										String wmapcount = wmap
												.getString("count");
										String wmapmoney = wmap
												.getString("money");

										// The count is compared as a string. Exactly "0" greys the
										// button and disables the row, while any other value, such
										// as "3", enables it with the join style.
										if (wmapcount.equals("0")) {
											goto_buy_btn1
													.setBackgroundDrawable(getResources()
															.getDrawable(
																	R.drawable.fillet_hui));
											goto_buy_btn1
													.setTextColor(getResources()
															.getColor(
																	R.color.grayish));
											ongoing.setClickable(false);
										} else {
											ongoing.setClickable(true);
											goto_buy_btn1
													.setBackgroundDrawable(getResources()
															.getDrawable(
																	R.drawable.fillet_join));
											goto_buy_btn1
													.setTextColor(getResources()
															.getColor(
																	R.color.white_color));
										}
										Log.e("jsonObject", "==" + jsonObject);
										String dMap = jsonObject
												.getString("dMap");
										JSONObject dmap = new JSONObject(dMap);

										String dmapcount = dmap
												.getString("count");
										String dmapmoney = dmap
												.getString("money");

										String nMap = jsonObject
												.getString("nMap");
										JSONObject nmap = new JSONObject(nMap);
										String nmapcount = nmap
												.getString("count");
										String nmapmoney = nmap
												.getString("money");

										String yMap = jsonObject
												.getString("yMap");
										JSONObject ymap = new JSONObject(yMap);
										String ymapcount = ymap
												.getString("count");
										String ymapmoney = ymap
												.getString("money");

										// 超时数据
										String cMap = jsonObject
												.getString("cMap");
										JSONObject cmap = new JSONObject(cMap);
										String cmapcount = cmap
												.getString("count");
										String cmapmoney = cmap
												.getString("money");
										// wMap goes to ongoing, dMap to audit, nMap to failure,
										// cMap to timeout and yMap to issue. Each money value
										// passes through UrlUtils.moneyTorid and is framed by "("
										// and R.string.g_money.
										ongoing_dan.setText(wmapcount);
										ongoing_money.setText("("+ UrlUtils.moneyTorid(wmapmoney)+ getString(R.string.g_money));
										audit_view.setText(dmapcount);
										audit_money.setText("("+ UrlUtils.moneyTorid(dmapmoney)+ getString(R.string.g_money));
										failure_view.setText(nmapcount);
										failure_money.setText("("+ UrlUtils.moneyTorid(nmapmoney)+ getString(R.string.g_money));
										timeout_view.setText(cmapcount);
										timeout_money.setText("("+ UrlUtils.moneyTorid(cmapmoney)+ getString(R.string.g_money));
										issue_view.setText(ymapcount);
										issue_money.setText("("+ UrlUtils.moneyTorid(ymapmoney)+ getString(R.string.g_money));
										// yf_view
										String yfMap = jsonObject
												.getString("yfMap");
										JSONObject yfmap = new JSONObject(yfMap);
										String yfmapcount = yfmap
												.getString("count");
										String yfmapmoney = yfmap
												.getString("money");
										yf_view.setText(yfmapcount);
										yf_money.setText("("+ UrlUtils.moneyTorid(yfmapmoney)+ getString(R.string.g_money));
										yf_money.setText("("+ UrlUtils.moneyTorid(yfmapmoney)+ getString(R.string.g_money));
										// The zhuanqu text joins
										// R.string.title_activity_title_pro6, the converted yfMap
										// money and R.string.g_money1.
										zhuanqu.setText(getString(R.string.title_activity_title_pro6)+""+UrlUtils.moneyTorid(yfmapmoney)+""+getString(R.string.g_money1));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request is only logged, so the views keep whatever they
							// showed before.
							Log.e("test", error.getMessage(), error);
						}
					}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization",
							UserInfoSaveUtil.getToken(ProgressActivity.this));
					return headers;
				}
			};
			requestQueue.add(stringrequest);
		}

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			// Both actions lead to the same full refresh, and each broadcast adds a new request to
			// the queue.
			if ("pro".equals(action)) {
				TaskSchedule();
			}
			if ("pass".equals(action)) {
				TaskSchedule();
			}

		}
	};

	// 动态注册广播
	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("pro");
		myIntentFilter.addAction("pass");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 注销广播
	public void unRegisterBroadcastReceiver() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with registerBroadcastReceiver in onCreate; Android reports a
		// leaked receiver if an activity is destroyed while still registered.
		unRegisterBroadcastReceiver();
		requestQueue.stop();
	}

	private ImageView goto_imageivew_btn1;
	private TextView goto_buy_btn1;
	private RequestQueue requestQueue;
	/**
	 * Holds the task parsed from wMap; it is null until the first successful response and is
	 * replaced on every later one.
	 */
	private TaskSched sched;
	private LinearLayout ongoing;
	private String task_id;
	private ImageView goto_imageivew_btn2, goto_imageivew_btn3,
			goto_imageivew_btn4, goto_imageivew_btn5, goto_imageivew_btn6;

	private LinearLayout audit, failure, timeout, issue, issued;

	private TextView ongoing_dan, ongoing_money, audit_view, audit_money,
			failure_view, failure_money, timeout_view, timeout_money,
			issue_view, issue_money, yf_view, yf_money, zhuanqu;

}
