/*
 * Splash screen that picks the first real screen. When a phone and password are saved and the
 * network is up, it posts a signed login request. The DES-decoded JSON reply decides between
 * MainActivity, after storing the user info and token, and LoginActivity. Otherwise it opens
 * LoginActivity after a one-second delay.
 */
package com.garrivex.rich;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.garrivex.rich.entity.UserInformation;
import com.garrivex.rich.login.LoginActivity;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.SharedPrefsUtil;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.zenqi.rich.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		requestQueue = Volley.newRequestQueue(this);
		// All three conditions are needed for auto-login. The return skips the timer, so only one
		// of the two paths navigates.
		if (!"".equals(SharedPrefsUtil.getValue(this, "userInfo", "phones", "")) && !"".equals(SharedPrefsUtil.getValue(this, "userInfo", "passw", "")) && NetUtils.isNetworkConnected(this)) {
			login();
			return;
		}
		// The task runs on the Timer's own thread after 1000 ms and then finishes the splash.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
				finish();
			}
		};
		timer.schedule(task, 1000);

	}

	public void login() {
		// Connectivity is checked again here; when offline, no request is queued.
		if (NetUtils.isNetworkConnected(this)) {
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					"https://api.sample-host.example:801/mapi/web/helper91/api/login",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (response != null) {
								// The body is decrypted with DesWrapper's decode key before
								// parsing. The result must be a JSON array whose first element is
								// the status object.
								String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								JSONArray array;
								try {
									array = new JSONArray(decodedResponse);
									JSONObject result = (JSONObject) array.get(0);
									// Success requires both "start" and "sign" to equal "1".
									// "dataObject" is itself a JSON string, parsed again, and its
									// "attrs" string is mapped by Gson into UserInformation.
									if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
										String dataObject = result.getString("dataObject");
										JSONObject data = new JSONObject(dataObject);
										String attrs = data.getString("attrs");
										Gson gson = new Gson();
										UserInformation userInformation = gson.fromJson(attrs, UserInformation.class);
										UserInfoSaveUtil.saveInfo(getApplicationContext(),
												userInformation);
										// The token sits on the outer status object, not inside
										// dataObject, so it is saved separately.
										UserInfoSaveUtil.saveToken(getApplicationContext(), result.getString("token"));
										startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
										finish();
									} else {
										// Shows the server's "error" text, then falls back to the
										// manual login screen.
										Toast.makeText(WelcomeActivity.this, result.getString("error"), Toast.LENGTH_SHORT).show();
										startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Transport or HTTP failures skip the toast and go straight to
							// LoginActivity.
							Log.e("test", error.getMessage(), error);
							startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
							finish();
						}
					}) {
				// Sends phone, pwd and sign as form fields. Both fields are re-read from
				// "userInfo" preferences on each call.
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("phone", SharedPrefsUtil.getValue(
							getApplicationContext(), "userInfo", "phones", ""));
					map.put("pwd", SharedPrefsUtil.getValue(
							getApplicationContext(), "userInfo", "passw", ""));
					HashMap<String, String> mapSign = new HashMap<String, String>();
					mapSign.put("phone", SharedPrefsUtil.getValue(
							getApplicationContext(), "userInfo", "phones", ""));
					mapSign.put("pwd", SharedPrefsUtil.getValue(
							getApplicationContext(), "userInfo", "passw", ""));
					// The sign is computed over a separate map holding only phone and pwd, so the
					// sign field is never part of its own input.
					map.put("sign", Encoder.getSign(mapSign));
					return map;
				}
			};
			// Volley runs the request asynchronously and delivers both callbacks on the main
			// thread, which is why they can start activities directly.
			requestQueue.add(stringRequest);
		}
	}
}
