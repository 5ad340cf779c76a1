/*
 * Sets a new password for the account whose mobile number is stored locally, using an SMS code, a
 * type and a token handed over as Intent extras. The submit handler checks the two fields and then
 * calls getbackpay(), which posts act, an empty oldpassword, the new password, the phone number
 * and an SMS code/token pair. The same values are signed with Encoder.getSigns. A datastring of
 * "1" broadcasts the "my" action, stores cashPass as "1" and closes the screen. Any other value
 * shows the server's message.
 */
package com.garrivex.rich.mywo;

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
import com.garrivex.rich.netutils.AbSharedUtil;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.zenqi.rich.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//密码重置
public class ResetActivity extends BaseActivity {
	private EditText xpwd;
	private EditText cpwd;
	private LinearLayout immediately_login;
	private RequestQueue requestQueue;
	/**
	 * An SMS code from the previous screen; when it is null or empty, smscode and smstoken are
	 * both sent as empty strings.
	 */
	private String sms;
	/**
	 * A value of "1" selects act "forget"; anything else, including null, selects "set".
	 */
	private String type;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must precede setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除Title 
		setContentView(R.layout.activity_reset);
		requestQueue = Volley.newRequestQueue(this);
		xpwd = (EditText) findViewById(R.id.xpwd);
		cpwd = (EditText) findViewById(R.id.cpwd);
		immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
		Intent intent = getIntent();
		// When the extras are absent, the fields stay null, and getParams checks them in a
		// null-safe way.
		if (intent != null) {
			sms = intent.getStringExtra("sms");
			type = intent.getStringExtra("type");
			token = intent.getStringExtra("token");
		}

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
				// Checks stop at the first failure: empty new password, empty repeat, then a
				// mismatch. For example, "abc" against "abd" shows the mismatch toast and nothing
				// is sent.
				if(xpwd.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(),"新密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(cpwd.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(),"重复密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(!xpwd.getText().toString().equals(cpwd.getText().toString())){
					Toast.makeText(getApplicationContext(),"两次密码不一致", Toast.LENGTH_SHORT).show();
				}else{
					getbackpay();
				}
			}
		});
		
		
	}

	public void getbackpay() {
		// When offline, the request is skipped silently.
		if (NetUtils.isNetworkConnected(this)) {
			StringRequest stringRequest = new StringRequest(Method.POST,
					"https://m.app.example:801/mapi/web/helper91/api/getbackPaypwd",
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
									// The decrypted reply is a JSON array, and only its first
									// element is read. An empty array throws JSONException, which
									// is caught below.
									JSONArray jsonArray = new JSONArray(
											decodedResponse);
									result = (JSONObject) jsonArray.get(0);
									// Unless both flags are "1", the reply is ignored with no
									// toast.
									if (result.getString("start").equals("1")
											&& result.getString("sign").equals(
													"1")) {
										String dataObject = result
												.getString("datastring");
										// Only the string "1" counts as success. Any other
										// datastring shows the text under the result's "errer"
										// key; if that key is missing, the throw is caught and
										// nothing appears.
										if (dataObject.equals("1")) {
											Toast.makeText(
													getApplicationContext(),
													"修改成功",
													Toast.LENGTH_SHORT).show();
											// An implicit broadcast with action "my" is sent
											// before finishing, so receivers registered for that
											// action learn of the change.
											Intent mIntent = new Intent("my");
											sendBroadcast(mIntent);
											// Records cashPass as "1" in stored user info.
											UserInfoSaveUtil.setUserInfo(
													getApplicationContext(),
													"cashPass", "1");
											finish();
										} else {
											Toast.makeText(
													getApplicationContext(),
													result.getString("errer"),
													Toast.LENGTH_SHORT).show();
										}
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

				// Set on every getParams call and used for both maps, so the act that is sent
				// matches the act that is signed.
				private String act;

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					// The constant-first comparison is null-safe: a missing type extra yields
					// "set" instead of throwing.
					if ("1".equals(type)) {
						act = "forget";
					} else {
						act = "set";
					}
					map.put("act", act);
					map.put("oldpassword",""); 
					map.put("password",xpwd.getText().toString());
					map.put("phone", UserInfoSaveUtil.getUserInfo(ResetActivity.this, "BUYER_MOBILE"));
					// With sms "123456", smscode is "123456" and smstoken is the token stored by
					// AbSharedUtil. With a null or empty sms, both are sent as empty strings.
					if (sms != null && !"".equals(sms)) {
						map.put("smscode", sms);
						map.put("smstoken", AbSharedUtil.getFORGETPWD_YZM_TOKEN(getApplicationContext()));
					}else{
						map.put("smscode", "");
						map.put("smstoken", "");
					}
					
					 // hashMap rebuilds the same entries as map, reading the phone and token
					 // again, before sign is added. The signature therefore covers exactly the
					 // fields that are sent, apart from sign.
					 HashMap<String, String> hashMap = new HashMap<String,  String>();
					 hashMap.put("act", act);
					 hashMap.put("oldpassword","");
					 hashMap.put("password",xpwd.getText().toString());
					 hashMap.put("phone", UserInfoSaveUtil.getUserInfo(ResetActivity.this, "BUYER_MOBILE"));
					 if (sms != null && !"".equals(sms)) {
						 hashMap.put("smscode", sms);
						 hashMap.put("smstoken", AbSharedUtil.getFORGETPWD_YZM_TOKEN(getApplicationContext()));
					 }else{
						 hashMap.put("smscode", "");
						 hashMap.put("smstoken", "");
					 }
					 
					 // This screen uses Encoder.getSigns, while the password change screen uses
					 // Encoder.getSign.
					 map.put("sign",Encoder.getSigns(hashMap));
					
					return map;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// The Authorization header comes from UserInfoSaveUtil's stored token.
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization",
							UserInfoSaveUtil.getToken(ResetActivity.this));
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}
	}
}
