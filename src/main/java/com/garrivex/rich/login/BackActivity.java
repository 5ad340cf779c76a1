/*
 * Runs a phone verification screen whose next step is chosen by the "type" extra: "1" leads to
 * UpdatePwdActivity and "2" leads to GoodActivity. The user enters a phone number and a picture
 * code drawn on the device. Once that code matches, checkphone asks the server about the number,
 * and on datastring "0" sendSmsZc requests an SMS, saves the returned token and starts a resend
 * countdown. The login button then posts the phone number and SMS code to checkSzccode, with that
 * token as the Authorization header. Every reply is decoded with DesWrapper into a JSON array
 * whose first object must carry start and sign equal to "1".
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
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.netutils.AbSharedUtil;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UrlUtils;
import com.garrivex.rich.view.Rotate;
import com.zenqi.rich.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends BaseActivity {
	//获取验证码
	private TextView duanxin;
	/**
	 * One Volley queue holds all requests from this screen, and Volley delivers their listener
	 * callbacks on the main thread.
	 */
	private RequestQueue requestQueue;
	private EditText phone;
	private LinearLayout immediately_login;
	private EditText tuxing;
	private ImageView tuxingyanz;
	/**
	 * The SMS code the user types: it is posted as smscode and passed on to UpdatePwdActivity.
	 */
	private EditText sms_yzm;
	private Intent intent;
	/**
	 * The flow selector from the launching intent; findView and checkSzccode both call equals on
	 * it.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_back);
		requestQueue = Volley.newRequestQueue(this);
		intent = getIntent();
		// type is read here, before findView runs, because findView picks the phone hint from it.
		if(intent != null){
			type = intent.getStringExtra("type");
		}
		findView();
		setListener();
		init();
		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		imageview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void findView() {
		sms_yzm = (EditText) findViewById(R.id.sms_yzm);
		duanxin = (TextView) findViewById(R.id.duanxin);
		phone = (EditText)findViewById(R.id.phone);
		if(type.equals("2")){
			phone.setHint(getResources().getString(R.string.title_activity_she_zhi2));
		}else if(type.equals("1")){
			phone.setHint(getResources().getString(R.string.title_activity_she_zhi3));
		}
		tuxing = (EditText)findViewById(R.id.tuxing);
		tuxingyanz = (ImageView)findViewById(R.id.tuxingyanz);
		immediately_login = (LinearLayout)findViewById(R.id.immediately_login);
		// Draws the first picture code; the click handler later compares the input with
		// Rotate.getInstance().getCode().
		tuxingyanz.setImageBitmap(Rotate.getInstance().createBitmap());
	}

	public void setListener() {
		duanxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: empty phone, empty picture code, then a
				// case-insensitive match with Rotate's code (typing "ab3x" passes for "AB3X").
				// Only when all three pass is the server asked about the number.
				if (phone.getText().toString() == null || "".equals(phone.getText().toString())) {
					Toast.makeText(BackActivity.this.getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
				} else if("".equals(tuxing.getText().toString())){
					Toast.makeText(BackActivity.this.getApplicationContext(), "图形验证码不能为空", Toast.LENGTH_SHORT).show();
				}else if(!Rotate.getInstance().getCode().toUpperCase().equals(tuxing.getText().toString().toUpperCase())){
					Toast.makeText(BackActivity.this.getApplicationContext(), "图形验证码错误", Toast.LENGTH_SHORT).show();
				}else {
					checkphone(v);
				}
			}
		});
		tuxingyanz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the picture asks Rotate for a new bitmap.
				tuxingyanz.setImageBitmap(Rotate.getInstance().createBitmap());
			}
		});
		//立即登陆
		immediately_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login button only checks that both fields are filled; whether the SMS code
				// is right is decided by the server in checkSzccode.
				if (phone.getText().toString() == null || "".equals(phone.getText().toString())) {
					Toast.makeText(BackActivity.this.getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(sms_yzm.getText().toString()) && sms_yzm.getText().toString() != null) {
					Toast.makeText(BackActivity.this.getApplicationContext(), "短信验证码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					checkSzccode(v);
				}
			}
		});
	}

	public void init() {

	}

	// 短信
	int seconds = 60;
	/**
	 * Created with the activity on the main thread, so handleMessage updates duanxin on the thread
	 * that owns the views. Each what==0 message takes one off seconds. Starting from 60, messages
	 * 1 to 59 show "59秒" down to "1秒" with the button disabled. The 60th message reaches 0,
	 * re-enables the button, shows "发送" and resets seconds to 60 for the next send.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				seconds--;
				if (seconds == 0) {
					duanxin.setClickable(true);
					duanxin.setText("发送");
					seconds = 60;
				} else {
					duanxin.setClickable(false);
					duanxin.setText(seconds + "秒");
				}
			}
		};
	};

	// 验证手机号是否注册
	public void checkphone(final View view) {
		// With no network, nothing is sent and the user gets no message.
		if(NetUtils.isNetworkConnected(this)){
			// The phone number is appended to the path through UrlUtils.sum, and the reply says
			// whether the number is known.
			StringRequest stringRequest = new StringRequest(Method.GET,
					"https://m.service.example:801/mapi/web/helper91/api/checkPhone"+UrlUtils.sum(phone.getText().toString()),
					new Listener<String>() {
						private JSONObject result;
						private JSONObject jsonObject01;

						@Override
						public void onResponse(String response) {
							Log.i("test", response);

							if (null == response) {
								return;
							} else {
								// The reply is decoded with DesWrapper's key before parsing; a
								// JSONException only prints a stack trace, so the user sees
								// nothing.
								String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								try {
									JSONArray array = new JSONArray(decodedResponse);
									result = (JSONObject) array.get(0);
									// Both start and sign must be "1"; otherwise the server's
									// error text is shown.
									if (!result.getString("start").equals("1")
											|| !result.getString("sign").equals("1")) {
										Toast.makeText(BackActivity.this.getApplicationContext(),
												result.getString("error"), Toast.LENGTH_SHORT).show();

									} else {
										// Only datastring "0" goes on to request the SMS; any
										// other value shows the "not registered" message.
										if (result.getString("datastring").equals("0")) {
											// 发送短信
											sendSmsZc(view);
										} else {
											Toast.makeText(BackActivity.this.getApplicationContext(),
													"手机号未注册", Toast.LENGTH_SHORT).show();

										}
									}
								} catch (JSONException e) {

									e.printStackTrace();
								}
							}

						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network and HTTP failures are only logged.
							Log.e("test", error.getMessage(), error);
						}
					}) {
			};
			requestQueue.add(stringRequest);
		}
	}

	/**
	 * 正确手机号获取验证码
	 */
	public void sendSmsZc(final View view) {
		if(NetUtils.isNetworkConnected(this)){
			// Unlike checkphone, this request joins the raw phone number to the path with a dash
			// and does not use UrlUtils.sum.
			StringRequest stringRequest = new StringRequest(Method.GET,
					"https://m.service.example:801/mapi/web/helper91/api/sendSmsYes-"+ phone.getText().toString(), new Listener<String>() {
						private JSONObject result;
						private JSONObject jsonObject01;

						@Override
						public void onResponse(String response) {
							Log.i("test", response);

							if (null == response) {
								return;
							} else {
								String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								try {
									JSONArray array = new JSONArray(decodedResponse);
									result = (JSONObject) array.get(0);
									if (!result.getString("start").equals("1")
											|| !result.getString("sign").equals("1")) {
										Toast.makeText(BackActivity.this.getApplicationContext(),
												result.getString("error"), Toast.LENGTH_SHORT).show();

									} else {
										/** 将token存储 其它地方可以用 **/
										duanxin.setClickable(false);
										// The button is disabled before the countdown starts. The
										// thread reads seconds once (normally 60) and posts that
										// many messages one second apart; counting down and
										// re-enabling the button are left to handler.
										new Thread() {
											public void run() {
												for (int n = seconds; n > 0; n--) {
													try {
														Thread.sleep(1000);
														handler.sendEmptyMessage(0);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											};
										}.start();
										// checkSzccode later sends this saved token as its
										// Authorization header, so a successful SMS request has to
										// come before the login check.
										AbSharedUtil.setFORGETPWD_YZM_TOKEN(BackActivity.this.getApplicationContext(),
												result.getString("token"));
										Toast.makeText(BackActivity.this.getApplicationContext(), "发送成功",
												Toast.LENGTH_SHORT).show();

									}
								} catch (JSONException e) {

									e.printStackTrace();
								}
							}

						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							Log.e("test", error.getMessage(), error);
						}
					}) {
			};
			requestQueue.add(stringRequest);
		}
	}

	/**
	 * 点击立即登陆，判断短信验证码是否正确
	 */
	public void checkSzccode(final View view) {
		if(NetUtils.isNetworkConnected(this)){
			// The POST body comes from getParams and the header from getHeaders; Volley calls both
			// when it sends the request, so they use the field contents at that moment.
			StringRequest stringRequest = new StringRequest(Method.POST,
					"https://m.service.example:801/mapi/web/helper91/api/checkSmsCodeNotClean", new Listener<String>() {
						private JSONObject result;
						private JSONObject jsonObject01;

						@Override
						public void onResponse(String response) {
							Log.i("test", response);

							if (null == response) {
								return;
							} else {
								String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								try {
									JSONArray array = new JSONArray(decodedResponse);
									result = (JSONObject) array.get(0);
									if (!result.getString("start").equals("1")
											|| !result.getString("sign").equals("1")) {
										Toast.makeText(BackActivity.this.getApplicationContext(),
												result.getString("error"), Toast.LENGTH_SHORT).show();

									} else {
										// Only datastring "1" means the code was accepted; any
										// other value leaves the user on this screen with no
										// message.
										if (result.getString("datastring").equals("1")) {
											// 短信验证码正确
											if (type.equals("1")) {
												// 跳转到更改密码界面
												Intent intent = new Intent(BackActivity.this, UpdatePwdActivity.class);
												// UpdatePwdActivity receives the same phone number
												// and SMS code that the server just accepted.
												intent.putExtra("sms", sms_yzm.getText().toString());
												intent.putExtra("phone", phone.getText().toString());
												startActivity(intent);
											} else if (type.equals("2")) {
												// Flow "2" moves on without extras, and since finish
												// is not called this screen stays below it.
												Intent intent = new Intent(BackActivity.this, GoodActivity.class);
												startActivity(intent);
											}
										}
									}
								} catch (JSONException e) {

									e.printStackTrace();
								}
							}

						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							Log.e("test", error.getMessage(), error);
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Encoder.getSign works on a separate map that holds only phone and smscode,
					// so the sign field is never part of what is signed; those keys and values
					// must match the ones posted.
					Map<String, String> map = new HashMap<String, String>();
					map.put("phone", phone.getText().toString());
					map.put("smscode", sms_yzm.getText().toString());

					HashMap<String, String> mapSign = new HashMap<String, String>();
					mapSign.put("phone", phone.getText().toString());
					mapSign.put("smscode", sms_yzm.getText().toString());

					map.put("sign", Encoder.getSign(mapSign));

					return map;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> map = new HashMap<String, String>();
					// Sends the token saved by sendSmsZc or sendSmsZc1.
					map.put("Authorization",
							AbSharedUtil.getFORGETPWD_YZM_TOKEN(BackActivity.this.getApplicationContext()));
					return map;
				}
			};

			requestQueue.add(stringRequest);
		}
	}

	/**
	 * 正确手机号获取验证码
	 */
	public void sendSmsZc1(final View view) {
		if(NetUtils.isNetworkConnected(this)){
			// Follows the same flow as sendSmsZc, but calls the sendSmsZc path with UrlUtils.sum,
			// and it saves the token and starts the countdown before disabling the button.
			StringRequest stringRequest = new StringRequest(Method.GET,
					"https://m.service.example:801/mapi/web/helper91/api/sendSmsZc"+ UrlUtils.sum(phone.getText().toString()),
					new Listener<String>() {
						private JSONObject result;
						private JSONObject jsonObject01;

						@Override
						public void onResponse(String response) {
							Log.i("test", response);

							if (null == response) {
								return;
							} else {
								String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								try {
									JSONArray array = new JSONArray(decodedResponse);
									result = (JSONObject) array.get(0);
									if (!result.getString("start").equals("1")
											|| !result.getString("sign").equals("1")) {
										Toast.makeText(BackActivity.this.getApplicationContext(),
												result.getString("error"), Toast.LENGTH_SHORT).show();

									} else {
										/** 将token存储 其它地方可以用 **/
										AbSharedUtil.setFORGETPWD_YZM_TOKEN(BackActivity.this.getApplicationContext(),
												result.getString("token"));
										new Thread() {
											public void run() {
												for (int n = seconds; n > 0; n--) {
													try {
														Thread.sleep(1000);
														handler.sendEmptyMessage(0);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											};
										}.start();
										duanxin.setClickable(false);
										Toast.makeText(BackActivity.this.getApplicationContext(), "发送成功",
												Toast.LENGTH_SHORT).show();

									}
								} catch (JSONException e) {

									e.printStackTrace();
								}
							}

						}
					}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					Log.e("test", error.getMessage(), error);
				}
			}) {
			};

			requestQueue.add(stringRequest);
		}
	}

}
