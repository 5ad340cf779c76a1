/*
 * Lets a signed-in user change their password using three fields: old password, new password and
 * repeat. findView() must run before setListener(), because the submit listener is attached to a
 * field that findView assigns. The submit click validates the fields locally and only then calls
 * modifypass(), which posts the request. Volley builds the form body in getParams at send time, so
 * it reads the EditTexts then, and signs oldpwd and newpwd with Encoder.getSign. On a successful
 * reply that carries attrs, the returned user info and token replace the stored ones and the
 * screen hands over to LoginActivity.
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
import com.google.gson.Gson;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.entity.UserInformation;
import com.garrivex.rich.login.LoginActivity;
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

// 修改密码
public class PwdActivity extends BaseActivity {
	private EditText pwd;
	private EditText xpwd;
	private EditText match_parent;
	private LinearLayout immediately_login;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除Title 
		setContentView(R.layout.activity_pwd);
		requestQueue = Volley.newRequestQueue(this);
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
		pwd = (EditText) findViewById(R.id.pwd);
		xpwd = (EditText) findViewById(R.id.xpwd);
		match_parent = (EditText) findViewById(R.id.match_parent);
		immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
	}

	public void setListener() {
		// Checks run in order and stop at the first failure: empty old, empty new, empty repeat,
		// then new differs from repeat. For example, new "b1" with repeat "b2" shows the mismatch
		// toast and sends nothing. The text is not trimmed, so a field containing only a space
		// counts as filled.
		immediately_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 原始密码
				if (pwd.getText().toString().equals("")) {
					Toast.makeText(PwdActivity.this, "原始密码不能为空",
							Toast.LENGTH_SHORT).show();
					
				} else if (xpwd.getText().toString().equals("")) {
					Toast.makeText(PwdActivity.this, "新密码不能为空",
							Toast.LENGTH_SHORT).show();

				} else if (match_parent.getText().toString().equals("")) {
					Toast.makeText(PwdActivity.this, "重复密码不能为空",
							Toast.LENGTH_SHORT).show();

				} else if (!xpwd.getText().toString()
						.equals(match_parent.getText().toString())) {
					Toast.makeText(PwdActivity.this, "两次密码不一致",
							Toast.LENGTH_SHORT).show();

				} else {
					// Reached only when all three fields are non-empty and new equals repeat; the
					// old password is not compared with the new one.
					modifypass();
				}
			}
		});
	}

	public void modifypass() {
		// When offline, nothing is sent and no message is shown.
		if (NetUtils.isNetworkConnected(this)) {
			/*
			 * post请求 参数 oldpwd (string): 原始密码 newpwd (string): 新密码 sign(string): 签名
			 * 签名由 Encoder.getSign() 对 oldpwd 和 newpwd 计算
			 */
			StringRequest stringRequest = new StringRequest(Method.POST,
					"https://m.app.example:801/mapi/web/helper91/api/modifyPassword",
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
									// The reply is decrypted and read like the other screens'
									// replies: a JSON array whose first element carries the start
									// and sign flags.
									JSONArray jsonArray = new JSONArray(decodedResponse);
									result = (JSONObject) jsonArray.get(0);
									// If either flag is not "1", the reply is ignored without any
									// toast.
									if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
										String dataObject = result.getString("datastring");
										// Any datastring that does not start with "{", for example
										// "0", is replaced by an empty object. has("attrs") is
										// then false, and the error branch runs.
										JSONObject json = new JSONObject(dataObject.startsWith("{") ? dataObject : "{}");
										// optString returns an empty string when attrs is absent,
										// but the value is only used inside the has("attrs")
										// branch.
										String attrs = json.optString("attrs");
										if(json.has("attrs")){
											Toast.makeText(PwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
											Gson gson = new Gson();
											UserInformation information = gson.fromJson(attrs,
													UserInformation.class);
											// User info is saved before the token is read from the
											// outer result. If token is missing, the JSONException
											// comes after saveInfo has already run, and the screen
											// stays open.
											UserInfoSaveUtil.saveInfo(
													getApplicationContext(),
													information);
											UserInfoSaveUtil.saveToken(
													getApplicationContext(),
													result.getString("token"));
											
											// After saving, the user is sent to LoginActivity and
											// this screen finishes, so Back does not return here.
											Intent intent = new Intent(PwdActivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
										}else{
											// The toast text comes from the result's error key; if
											// that key is absent, the throw is caught below and
											// nothing is shown.
											Toast.makeText(PwdActivity.this, result.getString("error"),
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
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// map carries the form fields that are sent. hmap repeats only oldpwd and
					// newpwd so the signature is computed over them without sign itself.
					Map<String, String> map = new HashMap<String, String>();
					map.put("oldpwd", pwd.getText().toString());
					map.put("newpwd", xpwd.getText().toString());
					
					HashMap<String,String> hmap = new HashMap<String, String>();
					hmap.put("oldpwd", pwd.getText().toString());
					hmap.put("newpwd", xpwd.getText().toString());
					// sign is added after the other values, so it is not part of the data it
					// signs.
					map.put("sign",Encoder.getSign(hmap));
					return map;
				}
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// The stored token is sent as the Authorization header on every attempt.
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization",
							UserInfoSaveUtil.getToken(PwdActivity.this));
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}
	}
}
