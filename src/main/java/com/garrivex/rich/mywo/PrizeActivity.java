/*
 * Shows the signed-in user's referral screen: an invite link and key built from the stored series
 * number, plus two counters filled from a server call. onCreate queues an authorized GET through
 * recommendinfo(), looks up the views and then installs click handlers with setListener(). The
 * call is only queued at that point. Volley delivers the reply on the main thread after onCreate
 * returns, so the counter TextViews it writes to are already assigned. The handlers close the
 * screen, open other screens, show a purchase popup, or copy the key to the clipboard.
 */
package com.garrivex.rich.mywo;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.entity.RecommendInfo;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.pop.BuyRecommendPop;
import com.zenqi.rich.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizeActivity extends BaseActivity {

	private LinearLayout tuijianyoujiang;
	private LinearLayout yongjinsy;
	private LinearLayout immediately_login;
	private TextView mTxtLink;
	private TextView keys;
	private TextView fuzhi;
	private RequestQueue requestQueue;
	private TextView tuijianrenshu;
	private TextView gbijiangli;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android throws if a window
		// feature is requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除Title 
		setContentView(R.layout.activity_prize);
		// Each instance of this screen gets its own queue, and recommendinfo() sends its request
		// through it.
		requestQueue = Volley.newRequestQueue(this);

		// This only queues the request. The response callback cannot run until onCreate has
		// finished, so gbijiangli and tuijianrenshu are set by then.
		recommendinfo();
		tuijianyoujiang = (LinearLayout) findViewById(R.id.tuijianyoujiang);
		yongjinsy = (LinearLayout) findViewById(R.id.yongjinsy);
		immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
		fuzhi = (TextView) findViewById(R.id.fuzhi);
		mTxtLink = (TextView) findViewById(R.id.link);
		// The stored series number becomes the code query parameter of the invite link, and the
		// same value is shown in keys below.
		mTxtLink.setText("http://m.app.example:80/web/reg/register?code="
				+ UserInfoSaveUtil.getUserInfo(this, "BUYER_SERIESNUMBER"));
		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		imageview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		keys = (TextView) findViewById(R.id.keys);
		 tuijianrenshu = (TextView) findViewById(R.id.tuijianrenshu);
		 gbijiangli = (TextView) findViewById(R.id.Gbijiangli);
		// The copy handler later reads the clipboard text from this view.
		keys.setText(UserInfoSaveUtil.getUserInfo(getApplicationContext(), "BUYER_SERIESNUMBER"));
		setListener();
	}

	/**
	 * Called once from onCreate after every view field has been found; each listener below would
	 * throw on a null field if it ran earlier.
	 */
	public void setListener() {

		yongjinsy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PrizeActivity.this,
						HireActivity.class);
				startActivity(intent);
			}
		});
		tuijianyoujiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PrizeActivity.this,
						SuccessfullyActivity.class);
				startActivity(intent);
			}
		});
		// 购买助手
		immediately_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BuyRecommendPop menuWindow = new BuyRecommendPop(
						PrizeActivity.this);
				// The popup is anchored to the container view at the bottom centre, with zero x
				// and y offsets.
				menuWindow.showAtLocation(
						(View) findViewById(R.id.container),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		fuzhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Copies whatever keys currently displays, which is the series number set in
				// onCreate, and then shows a short confirmation toast.
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cm.setText(keys.getText().toString());
			    Toast.makeText(PrizeActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
			}

		});
	}

	// 推荐信息
	public void recommendinfo() {
		// With no connection nothing is sent, and both counters keep the text from the layout.
		if (NetUtils.isNetworkConnected(this)) {
			StringRequest stringRequest = new StringRequest(Method.GET,
					"https://m.app.example:801/mapi/web/helper91/api/recommendInfo",
					new Response.Listener<String>() {

						private JSONObject result;
						private JSONObject jsonObject01;

						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (response != null) {
								String decodedResponse = DesWrapper
										.decodeValue(DesWrapper.getDecodeKey(),
												response);
								try {
								 	// The decrypted body is expected to be a JSON array whose
								 	// first element holds start, sign and dataObject. An empty
								 	// array makes get(0) throw JSONException, which is caught
								 	// below.
								 	JSONArray jsonArray = new JSONArray(decodedResponse);
									result = (JSONObject) jsonArray.get(0);
									// Both flags must be "1" to show real values. Any other pair,
									// such as start "1" with sign "0", shows "0" in both counters.
									// A missing key throws and leaves the labels unchanged.
									if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
										Gson gson = new Gson();
										// dataObject holds JSON text, which Gson parses into
										// RecommendInfo. Brokerage goes to gbijiangli and children
										// goes to tuijianrenshu.
										RecommendInfo info = gson.fromJson(result.getString("dataObject"), RecommendInfo.class);
										gbijiangli.setText(info.getBrokerage());
										tuijianrenshu.setText(info.getChildren());
									}else{
										gbijiangli.setText("0");
										tuijianrenshu.setText("0");
									}
								} catch (JSONException e) {
									// Parse failures are only printed, so the screen keeps
									// whatever it showed before.
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network and HTTP errors are only logged; the user sees no message.
							Log.e("test", error.getMessage(), error);
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization",
							UserInfoSaveUtil.getToken(PrizeActivity.this));
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}
	}
	
}
