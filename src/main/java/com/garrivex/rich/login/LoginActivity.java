/*
 * Signs the user in with phone and password, and checks for a newer app version when the screen
 * opens. onCreate binds the views, sets the click handlers and starts appUpdate. login posts the
 * form with a sign; on success, saveSignIn stores the user, token and credentials before
 * MainActivity opens and this screen finishes. appUpdate compares the server's version with the
 * installed versionCode and, when the server's is newer, stores the download address in apkUrl and
 * shows the update popup through showUpdate. Both requests share one Volley queue and are sent
 * only while a network is connected.
 */
package com.garrivex.rich.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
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
import com.garrivex.rich.MainActivity;
import com.garrivex.rich.entity.UserInformation;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.SharedPrefsUtil;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.network.UrlConstant;
import com.garrivex.rich.pop.RegisterqiangzhiPop;
import com.zenqi.rich.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 登录
public class LoginActivity extends BaseActivity {
	/** 新版本的下载地址, RegisterqiangzhiPop 打开它 */
	public static String apkUrl;

	private EditText phone;
	private EditText pwd;
	private LinearLayout immediately_login;
	private TextView zhuce;
	private TextView wangji;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate and before setContentView; BaseActivity sets no content,
		// so this is still allowed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// One queue for this screen, used by both login and appUpdate.
		requestQueue = Volley.newRequestQueue(this);
		findView();
		setListener();
		// The version check starts as soon as the screen is created, and showUpdate makes its
		// popup wait for the layout.
		appUpdate();
	}

	public void findView() {
		phone = (EditText) findViewById(R.id.phone);
		pwd = (EditText) findViewById(R.id.pwd);
		immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
		zhuce = (TextView) findViewById(R.id.zhuce);
		wangji = (TextView) findViewById(R.id.wangji);
	}

	public void setListener() {
		// 登录
		immediately_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Empty fields are rejected locally in this order, so with both empty only the
				// phone message appears. A field holding only spaces is not empty and is sent.
				if ("".equals(phone.getText().toString())) {
					Toast.makeText(LoginActivity.this.getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(pwd.getText().toString())) {
					Toast.makeText(LoginActivity.this.getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					login();
				}
			}
		});
		// 注册
		zhuce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this, ZhuceActivity.class));
			}
		});
		// 忘记密码
		wangji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this, BackActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
	}

	public void login() {
		if (NetUtils.isNetworkConnected(this)) {
			// Phone and password are read once when the request is built, so edits made while it
			// is in flight change neither what getParams sends nor what saveSignIn stores.
			final String phones = phone.getText().toString();
			final String passw = pwd.getText().toString();
			StringRequest stringRequest = new StringRequest(Method.POST, UrlConstant.RQ_LOGIN,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (response != null) {
								// The reply is passed through DesWrapper.decodeValue before
								// parsing. The first element of the resulting JSON array carries
								// start, sign and either the user data or an error text.
								String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								try {
									JSONArray array = new JSONArray(decodedResponse);
									JSONObject result = (JSONObject) array.get(0);
									// Both flags must be "1"; any other pair shows the server's
									// error text and keeps the screen open.
									if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
										// Saving comes first, so MainActivity starts with the user
										// and token already stored; a JSONException in saveSignIn
										// skips the navigation.
										saveSignIn(getApplicationContext(), result, phones, passw);
										startActivity(new Intent(LoginActivity.this, MainActivity.class));
										// Finishing removes the login screen, so going back from
										// MainActivity does not return here.
										finish();
									} else {
										Toast.makeText(LoginActivity.this, result.getString("error"), Toast.LENGTH_SHORT).show();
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
							Toast.makeText(LoginActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// The form sends phone and pwd plus a sign that Encoder.getSign computes from
					// a map of the same two values.
					Map<String, String> map = new HashMap<String, String>();
					map.put("phone", phones);
					map.put("pwd", passw);
					HashMap<String, String> mapSign = new HashMap<String, String>();
					mapSign.put("phone", phones);
					mapSign.put("pwd", passw);
					map.put("sign", Encoder.getSign(mapSign));
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}
	}

	/**
	 * 检查新版本, 服务器的版本比安装的新时弹出强制更新框
	 */
	public void appUpdate() {
		if (NetUtils.isNetworkConnected(this)) {
			StringRequest stringRequest = new StringRequest(Method.GET, UrlConstant.RQ_APPUPDATE,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (response != null) {
								String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								try {
									JSONArray array = new JSONArray(decodedResponse);
									JSONObject result = (JSONObject) array.get(0);
									if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
										JSONObject versionInfo = new JSONObject(result.getString("dataObject"));
										// The server's version is compared as an integer. For
										// example, "12 " trims to 12, which is newer than an
										// installed 11 and shows the popup; a value that is not a
										// number is caught and shows nothing.
										int version = Integer.parseInt(versionInfo.getString("version").trim());
										int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
										if (version > versionCode) {
											// Set before showUpdate, so the popup can read the
											// address from the static field without a reference to
											// this screen.
											apkUrl = versionInfo.getString("url");
											showUpdate();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (NumberFormatException e) {
									e.printStackTrace();
								} catch (NameNotFoundException e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed version check is only logged, and login works as usual.
							Log.e("test", error.getMessage(), error);
						}
					});
			requestQueue.add(stringRequest);
		}
	}

	/** Saves the signed-in user and its token, and the phone and password the splash signs in with next time. */
	static void saveSignIn(Context context, JSONObject result, String phones, String passw) throws JSONException {
		// dataObject is JSON text inside a string, and its attrs field is again text that Gson
		// maps to UserInformation.
		String attrs = new JSONObject(result.getString("dataObject")).getString("attrs");
		UserInfoSaveUtil.saveInfo(context, new Gson().fromJson(attrs, UserInformation.class));
		UserInfoSaveUtil.saveToken(context, result.getString("token"));
		SharedPrefsUtil.putValue(context, "userInfo", "phones", phones);
		SharedPrefsUtil.putValue(context, "userInfo", "passw", passw);
	}

	private void showUpdate() {
		// The reply may arrive after the screen was closed; in that case no popup is shown.
		if (isFinishing()) {
			return;
		}
		// The popup is centered over the root container.
		final View root = findViewById(R.id.container);
		// the popup needs an attached window: post() runs once the view is attached
		root.post(new Runnable() {

			@Override
			public void run() {
				// Checked again because the posted code runs later, when the screen may already be
				// finishing.
				if (!isFinishing()) {
					RegisterqiangzhiPop pop = new RegisterqiangzhiPop(LoginActivity.this);
					pop.showAtLocation(root, Gravity.CENTER, 0, 0);
				}
			}
		});
	}
}
