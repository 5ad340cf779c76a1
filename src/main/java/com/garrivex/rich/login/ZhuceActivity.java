/*
 * Registers a new account by phone number. The user first passes a local picture-code check, which
 * lets sendSmsZc request an SMS code. A successful send stores the returned token and starts a
 * 60-second countdown on the send button, driven by handler. The register button then validates
 * the fields and calls regist, which posts phone, SMS code and password with a sign. On success
 * the reply goes to LoginActivity.saveSignIn and the user moves on to BangdingActivity.
 */
package com.garrivex.rich.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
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
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.mywo.BangdingActivity;
import com.garrivex.rich.netutils.AbSharedUtil;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.network.UrlConstant;
import com.garrivex.rich.view.Rotate;
import com.zenqi.rich.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 注册
public class ZhuceActivity extends BaseActivity {
	private EditText phone;
	private EditText tuxing;
	private ImageView tuxingyanz;
	private TextView duanxin;
	private EditText sms_yzm;
	private EditText pwd;
	private EditText cpwd;
	private LinearLayout immediately_login;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuce);
		requestQueue = Volley.newRequestQueue(this);
		// findView must run before setListener, because the listeners are attached to the views it
		// looks up.
		findView();
		setListener();
		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void findView() {
		phone = (EditText) findViewById(R.id.phone);
		tuxing = (EditText) findViewById(R.id.tuxing);
		tuxingyanz = (ImageView) findViewById(R.id.tuxingyanz);
		duanxin = (TextView) findViewById(R.id.duanxin);
		sms_yzm = (EditText) findViewById(R.id.sms_yzm);
		pwd = (EditText) findViewById(R.id.pwd);
		cpwd = (EditText) findViewById(R.id.cpwd);
		immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
		// The first picture shows as soon as the screen opens; tapping it draws a new one through
		// the same Rotate instance.
		tuxingyanz.setImageBitmap(Rotate.getInstance().createBitmap());
	}

	public void setListener() {
		// 获取短信验证码
		duanxin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picture-code check is local: the typed text is compared with
				// Rotate.getInstance().getCode() ignoring case, so "ab3x" matches "AB3X". No
				// request is made until it passes.
				if ("".equals(phone.getText().toString())) {
					Toast.makeText(ZhuceActivity.this.getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(tuxing.getText().toString())) {
					Toast.makeText(ZhuceActivity.this.getApplicationContext(), "图形验证码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!Rotate.getInstance().getCode().toUpperCase().equals(tuxing.getText().toString().toUpperCase())) {
					Toast.makeText(ZhuceActivity.this.getApplicationContext(), "图形验证码错误", Toast.LENGTH_SHORT).show();
				} else {
					sendSmsZc();
				}
			}
		});
		// 换一张图形验证码
		tuxingyanz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tuxingyanz.setImageBitmap(Rotate.getInstance().createBitmap());
			}
		});
		// 注册
		immediately_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Fields are checked top to bottom and only the first problem is reported. The
				// picture code is checked only at send time, not here.
				if ("".equals(phone.getText().toString())) {
					Toast.makeText(ZhuceActivity.this.getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(sms_yzm.getText().toString())) {
					Toast.makeText(ZhuceActivity.this.getApplicationContext(), "短信验证码不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(pwd.getText().toString())) {
					Toast.makeText(ZhuceActivity.this.getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(cpwd.getText().toString())) {
					Toast.makeText(ZhuceActivity.this.getApplicationContext(), "重复密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!pwd.getText().toString().equals(cpwd.getText().toString())) {
					Toast.makeText(ZhuceActivity.this.getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
				} else {
					regist();
				}
			}
		});
	}

	// 短信倒计时
	int seconds = 60;
	/**
	 * Each message 0 lowers seconds by one and reschedules itself a second later, so from 60 the
	 * button reads "59秒", "58秒" and so on. When seconds reaches 0, the button becomes clickable,
	 * reads "发送" again, and seconds goes back to 60 for the next send. The Handler is bound to the
	 * looper of the thread that builds the activity, so these updates run on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				seconds--;
				if (seconds <= 0) {
					duanxin.setClickable(true);
					duanxin.setText("发送");
					seconds = 60;
				} else {
					duanxin.setClickable(false);
					duanxin.setText(seconds + "秒");
					sendEmptyMessageDelayed(0, 1000);
				}
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Pending ticks are dropped so that handler stops touching the button once the screen is
		// gone.
		handler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * 获取注册短信验证码
	 */
	public void sendSmsZc() {
		if (NetUtils.isNetworkConnected(this)) {
			// The button is disabled while the request is in flight so that a second tap can't
			// request another code. The refusal, parse-error and network-error paths below turn it
			// back on.
			duanxin.setClickable(false);
			StringRequest stringRequest = new StringRequest(Method.GET,
					UrlConstant.RQ_SENDSMSZC + "-" + phone.getText().toString(), new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (response != null) {
								String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								try {
									JSONArray array = new JSONArray(decodedResponse);
									JSONObject result = (JSONObject) array.get(0);
									if (!result.getString("start").equals("1") || !result.getString("sign").equals("1")) {
										duanxin.setClickable(true);
										Toast.makeText(ZhuceActivity.this.getApplicationContext(),
												result.getString("error"), Toast.LENGTH_SHORT).show();
									} else {
										/** 将token存储 其它地方可以用 **/
										AbSharedUtil.setFORGETPWD_YZM_TOKEN(ZhuceActivity.this.getApplicationContext(),
												result.getString("token"));
										// The button shows "60秒" at once, and handler takes over
										// the countdown one second later.
										seconds = 60;
										duanxin.setText(seconds + "秒");
										handler.sendEmptyMessageDelayed(0, 1000);
										Toast.makeText(ZhuceActivity.this.getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									duanxin.setClickable(true);
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("test", error.getMessage(), error);
							duanxin.setClickable(true);
							Toast.makeText(ZhuceActivity.this.getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
						}
					}) {
			};
			requestQueue.add(stringRequest);
		}
	}

	/**
	 * 注册, 成功后去绑定淘宝账号
	 */
	public void regist() {
		if (NetUtils.isNetworkConnected(this)) {
			// Field values are copied at tap time, so later edits don't change what getParams
			// sends.
			final String phones = phone.getText().toString();
			final String smscode = sms_yzm.getText().toString();
			final String passw = pwd.getText().toString();
			StringRequest stringRequest = new StringRequest(Method.POST, UrlConstant.RQ_REGIST,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (response != null) {
								String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								try {
									JSONArray array = new JSONArray(decodedResponse);
									JSONObject result = (JSONObject) array.get(0);
									// Unlike the password-reset reply, only start and sign are
									// checked here.
									if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
										// The typed phone and password go to
										// LoginActivity.saveSignIn with the reply object. The
										// password also travels to BangdingActivity as the "pwd"
										// extra, with "types" set to "2".
										LoginActivity.saveSignIn(getApplicationContext(), result, phones, passw);
										Toast.makeText(ZhuceActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(ZhuceActivity.this, BangdingActivity.class);
										intent.putExtra("types", "2");
										intent.putExtra("pwd", passw);
										startActivity(intent);
										finish();
									} else {
										Toast.makeText(ZhuceActivity.this, result.getString("error"), Toast.LENGTH_SHORT).show();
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
							Toast.makeText(ZhuceActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("phone", phones);
					map.put("smscode", smscode);
					map.put("pwd", passw);
					// Same signing as the password reset: the sign is the Encoder hash of exactly
					// phone, smscode and pwd, added after it is computed.
					HashMap<String, String> mapSign = new HashMap<String, String>();
					mapSign.put("phone", phones);
					mapSign.put("smscode", smscode);
					mapSign.put("pwd", passw);
					map.put("sign", Encoder.getSign(mapSign));
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}
	}
}
