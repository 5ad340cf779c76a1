/*
 * Sets a new login password in the forgot-password flow. onCreate reads the phone number and SMS
 * code from the Intent. The confirm button checks the two password fields and calls getbackpwd,
 * which posts phone, code and new password with a sign and decodes the reply. On success it
 * returns to LoginActivity and closes this screen; on a refusal it shows the server's error text.
 */
package com.garrivex.rich.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.network.UrlConstant;
import com.zenqi.rich.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 找回登录密码: 设置新密码
public class UpdatePwdActivity extends BaseActivity {
	private EditText xpwd;
	private EditText cpwd;
	private LinearLayout immediately_login;
	private RequestQueue requestQueue;
	/**
	 * Both come from the starting Intent's "sms" and "phone" extras and are sent unchanged; they
	 * stay null if the Intent lacks them.
	 */
	private String sms;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_pwd);
		requestQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		if (intent != null) {
			sms = intent.getStringExtra("sms");
			phone = intent.getStringExtra("phone");
		}
		xpwd = (EditText) findViewById(R.id.xpwd);
		cpwd = (EditText) findViewById(R.id.cpwd);
		immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		immediately_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checks run in order and stop at the first failure, so only one toast shows.
				// The comparison is exact with no trimming, so "abc " and "abc" count as
				// different.
				if ("".equals(xpwd.getText().toString())) {
					Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(cpwd.getText().toString())) {
					Toast.makeText(getApplicationContext(), "重复密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!xpwd.getText().toString().equals(cpwd.getText().toString())) {
					Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
				} else {
					getbackpwd();
				}
			}
		});
	}

	public void getbackpwd() {
		// With no connected network, nothing is sent and no message is shown.
		if (NetUtils.isNetworkConnected(this)) {
			// Only the new password is sent; the repeat field serves only the match check. It is
			// final so that getParams can read it later.
			final String passw = xpwd.getText().toString();
			StringRequest stringRequest = new StringRequest(Method.POST, UrlConstant.RQ_BACKPWD,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (response != null) {
								// decodeValue returns an empty string when the reply can't be
								// decrypted, which makes the JSONArray parse below throw and land
								// in the catch.
								String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								try {
									JSONArray jsonArray = new JSONArray(decodedResponse);
									JSONObject result = (JSONObject) jsonArray.get(0);
									// Success needs all three flags to equal "1". optString gives
									// "" for a missing datastring, so a reply without it takes the
									// error branch.
									if (result.getString("start").equals("1") && result.getString("sign").equals("1")
											&& "1".equals(result.optString("datastring"))) {
										Toast.makeText(UpdatePwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
										// 回到登录页, 关掉它上面的找回密码页
										Intent intent = new Intent(UpdatePwdActivity.this, LoginActivity.class);
										// With CLEAR_TOP, an existing LoginActivity in the task
										// has everything above it finished and comes to the front
										// instead of a second copy starting.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									} else {
										Toast.makeText(UpdatePwdActivity.this, result.getString("error"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("test", error.getMessage(), error);
							Toast.makeText(UpdatePwdActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("phone", phone);
					map.put("smscode", sms);
					map.put("pwd", passw);
					// The sign covers exactly the three sent fields. It is built from a separate
					// map, so the "sign" entry itself is not hashed.
					HashMap<String, String> mapSign = new HashMap<String, String>();
					mapSign.put("phone", phone);
					mapSign.put("smscode", sms);
					mapSign.put("pwd", passw);
					map.put("sign", Encoder.getSign(mapSign));
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}
	}
}
