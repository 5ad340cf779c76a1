/*
 * Lets a user whose mobile number comes from saved user info prove they own it before resetting
 * the login password. A tap on the send button requests an SMS code, starts a 60-second background
 * countdown that posts ticks to the handler, and stores the token from the reply. A tap on the
 * confirm area checks the image captcha locally, then posts the phone and SMS code with that token
 * for the server to verify. On success it hands the SMS code, a type of "1" and the token to
 * ResetActivity and closes itself. Every reply is decrypted with DesWrapper and read as a JSON
 * array whose first object must carry start and sign equal to "1".
 */
package com.garrivex.rich.mywo;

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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.netutils.AbSharedUtil;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UrlUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.view.Rotate;
import com.zenqi.rich.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置登陆密码找回登陆密码页面
 */
public class ForgetActivity extends BaseActivity {

	/**
	 * Countdown value shared by the ticking thread's messages and the handler; the handler
	 * decrements it and resets it to 60 once it reaches zero.
	 */
	int seconds = 60;
	private ImageView tuxingyanz;
	private EditText tuxing, sms_yzm;
	private TextView duanxin, phone;
	private RequestQueue requestQueue;
	private LinearLayout immediately_login;
	/**
	 * Token from a successful send reply, later passed to ResetActivity; it stays null if no send
	 * succeeded while this activity was alive.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget);
		requestQueue = Volley.newRequestQueue(this);

		tuxingyanz = (ImageView) findViewById(R.id.tuxingyanz);
		tuxing = (EditText) findViewById(R.id.tuxing);

		sms_yzm = (EditText) findViewById(R.id.sms_yzm);
		duanxin = (TextView) findViewById(R.id.duanxin);
		phone = (TextView) findViewById(R.id.phone);
		phone.setText(UserInfoSaveUtil.getUserInfo(ForgetActivity.this,
				"BUYER_MOBILE"));
		immediately_login = (LinearLayout) findViewById(R.id.immediately_login);

		// The confirm check compares input against Rotate.getInstance().getCode(), so the picture
		// shown here and on every tap comes from that same singleton.
		tuxingyanz.setImageBitmap(Rotate.getInstance().createBitmap());

		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tuxingyanz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 随机生成图像验证码
				tuxingyanz.setImageBitmap(Rotate.getInstance().createBitmap());
			}
		});

		// 发送手机验证码
		duanxin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSmsZc();
			}
		});

		// 立即登陆按钮
		immediately_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order and stop at the first failure: empty captcha, captcha
				// mismatch, empty SMS code; only after all three pass does a request go out. Both
				// sides are upper-cased, so input "ab3k" matches a code of "AB3K".
				if ("".equals(tuxing.getText().toString())) {
					Toast.makeText(getApplicationContext(), "图形验证码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (!Rotate.getInstance().getCode().toUpperCase()
						.equals(tuxing.getText().toString().toUpperCase())) {
					Toast.makeText(getApplicationContext(), "图形验证码错误",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(sms_yzm.getText().toString())) {
					Toast.makeText(getApplicationContext(), "短信验证码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					checkSzccode();
				}

			}
		});

	}

	public void sendSmsZc() {

		// When offline nothing is sent and no message is shown; the phone number reaches the
		// request address through UrlUtils.sum.
		if (NetUtils.isNetworkConnected(ForgetActivity.this)) {
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					"https://m.api-host.example:801/mapi/web/helper91/api/sendSmsYes"
							+ UrlUtils.sum(phone.getText().toString()),
					new Response.Listener<String>() {
						private JSONObject result;
						private JSONObject jsonObject01;

						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (response != null) {
								String responses = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								try {
									JSONArray jsonArray = new JSONArray(responses);
									result = (JSONObject) jsonArray.get(0);
									if (result.getString("start").equals("1")
											&& result.getString("sign").equals("1")) {
										// Posts one empty message per second, sixty in all because
										// seconds is 60 when the thread starts; the handler turns
										// each into a decrement on the UI thread, since views
										// can't be touched from this thread.
										new Thread() {
											@Override
											public void run() {
												for (int n = seconds; n > 0; n--) {
													try {
														Thread.sleep(1000);
														handler.sendEmptyMessage(0);// 发送消息
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}

										}.start();

										// Blocks repeat sends until the handler re-enables the
										// button when the count reaches zero.
										duanxin.setClickable(false);

										token = result.getString("token");

										// The token is also persisted because checkSzccode takes
										// its Authorization header from AbSharedUtil, not from the
										// field.
										AbSharedUtil
												.setFORGETPWD_YZM_TOKEN(
														getApplicationContext(),
														token);
										Toast.makeText(getApplicationContext(),
												"成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												getApplicationContext(),
												result.getString("error"),
												Toast.LENGTH_SHORT).show();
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
				}
			}) {

			};
			requestQueue.add(stringRequest);
		}
	}

	/*验证短信验证码是否有效*/
	public void checkSzccode() {

		// Only a reply whose start, sign and datastring are all "1" counts as a valid code; any
		// other reply shows its "errer" text and the user stays on this screen.
		if (NetUtils.isNetworkConnected(ForgetActivity.this)) {
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					"https://m.api-host.example:801/mapi/web/helper91/api/checkSmsCodeNotClean",
					new Response.Listener<String>() {
				private JSONObject result;
				private JSONObject jsonObject01;

				@Override
				public void onResponse(String response) {
					Log.i("test", response);
					if (response != null) {
						String responses = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
						try {
							JSONArray jsonArray = new JSONArray(responses);
							result = (JSONObject) jsonArray.get(0);
							if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {

								if (result.getString("datastring").equals("1")) {

									Intent intent = new Intent(ForgetActivity.this, ResetActivity.class);
									intent.putExtra("sms", sms_yzm.getText().toString());

									intent.putExtra("type", "1");

									intent.putExtra("token", token);
									startActivity(intent);
									// Finishing removes this screen, so going back from
									// ResetActivity does not return to code entry.
									finish();
								} else {
									Toast.makeText(getApplicationContext(), result.getString("errer"),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), result.getString("errer"),
										Toast.LENGTH_SHORT).show();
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
				}
			}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {

					// params is what gets sent; param holds only phone and smscode, so the sign is
					// computed over those two fields before the sign entry is added to params.
					Map<String, String> params = new HashMap<>();
					Map<String, String> param = new HashMap<>();

					params.put("phone", phone.getText().toString());
					params.put("smscode", sms_yzm.getText().toString());
					param.put("phone", phone.getText().toString());
					param.put("smscode", sms_yzm.getText().toString());
					params.put("sign", Encoder.getSign(param));
					return params;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Authorization carries the token stored after the earlier send, which ties
					// this check to that SMS request.
					Map<String, String> mHeader = new HashMap<>();
					mHeader.put("Authorization",
							AbSharedUtil.getFORGETPWD_YZM_TOKEN(getApplicationContext()));
					return mHeader;
				}
			};
			requestQueue.add(stringRequest);
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so the default constructor binds
	 * it to the main looper and handleMessage may update duanxin. Example: the first tick takes
	 * seconds from 60 to 59 and shows "59秒"; the sixtieth tick reaches 0, re-enables the button,
	 * restores "发送" and resets the count to 60 for the next send.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0x00) {
				seconds--;
				if (seconds != 0) {
					duanxin.setClickable(false);

					duanxin.setText(seconds + "秒");
				} else {
					duanxin.setClickable(true);
					// 重写赋值60
					duanxin.setText("发送");
					seconds = 60;
				}
			}
		}
	};
}
