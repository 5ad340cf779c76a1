/*
 * Edits the user's alipay binding. initData prefills the account and nickname inputs and a
 * real-name label from stored user info, then wires submit and back. bindAlipay posts account and
 * nickname with a signature and the stored token through a Volley queue. The reply is decoded with
 * DesWrapper into a JSON array, and its first object chooses between a success toast, which also
 * sets the cashPass flag, and the server's error text. Success neither broadcasts nor finishes;
 * only the back image does both.
 */
package com.garrivex.rich.mywo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

/**
 * 支付宝绑定
 */
@SuppressLint("NewApi")
public class BingdingActivitOne extends BaseActivity {
 /**
  * Created in onCreate before initData; bindAlipay adds to it.
  */
 private RequestQueue requestQueue;
 LinearLayout immediately_login;
 private ImageView imageview;
private EditText zfbText;
private EditText ncname;
	private TextView name;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_binding1);
	requestQueue=Volley.newRequestQueue(this);
	initData();
}
/**
 * Must run after setContentView, because every findViewById here looks up the layout set in
 * onCreate.
 */
public void initData() {
	zfbText = (EditText) findViewById(R.id.zfbText);
	ncname = (EditText) findViewById(R.id.ncname);
	name=(TextView)findViewById(R.id.name);
	imageview=(ImageView)findViewById(R.id.imageview);
	zfbText.setText(UserInfoSaveUtil.getUserInfo(this,
			"BUYER_ALIPAY"));
	ncname.setText(UserInfoSaveUtil.getUserInfo(this,
			"BUYER_ALIPAY_NICKNAME"));
	// The real name is only displayed; it is not part of the request body.
	name.setText(UserInfoSaveUtil.getUserInfo(this,
			"BUYER_TRUENAME"));
	immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
	immediately_login.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			bindAlipay();
		}
	});
	imageview.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Broadcasts "my" before closing so listeners elsewhere are notified.
			Intent mIntent = new Intent("my");
			sendBroadcast(mIntent);
			finish();
		}
	});
}
public void bindAlipay() {
	// Offline taps do nothing and show no message.
	if (NetUtils.isNetworkConnected(this)) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://m.taskhelper.example:801/mapi/web/helper91/api/bindAlipay",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("test", response);
						if (response != null) {
              String decodedResponse=DesWrapper.decodeValue(
								DesWrapper.getDecodeKey(), response);
							JSONArray jsonArray;
							try {
                jsonArray = new JSONArray(decodedResponse);
								JSONObject result = (JSONObject) jsonArray.get(0);
								// Both status fields must be "1"; anything else shows the text
								// from the result's "error" field.
								if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
									UserInfoSaveUtil.setUserInfo(
											getApplicationContext(), "cashPass", "1");
										Toast.makeText(
												getApplicationContext(),
												"绑定成功",
												Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(), result.getString("error"),
											Toast.LENGTH_SHORT).show();
								}
										// Logs the decoded array whichever branch ran; a
										// JSONException skips this line.
										Log.e("jsonArray", jsonArray + "");
			                   
							} catch (JSONException e1) {
								e1.printStackTrace();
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
				Map<String, String> map = new HashMap<String, String>();
				String order = "add";
				if (UserInfoSaveUtil.getUserInfo(BingdingActivitOne.this,
						"bank").equals("1")) {
					order = "edit";
				}
				map.put("act", order);
				map.put("alipay", zfbText.getText().toString());
				map.put("nickname", ncname.getText().toString());	
				// The signature is computed over act, alipay and nickname, the same three entries
				// the body carries besides "sign".
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("act", order);
				maps.put("alipay", zfbText.getText().toString());
				maps.put("nickname", ncname.getText().toString());	
				map.put("sign", Encoder.getSigns(maps));
				return map;		
			}
			   @Override
		       public Map<String, String> getHeaders() throws AuthFailureError {
		           HashMap<String, String> headers = new HashMap<String, String>();
		           // Authenticates the request with the stored user token.
		           headers.put("Authorization", UserInfoSaveUtil.getToken(BingdingActivitOne.this));
		           return headers;
		       }
		};
		requestQueue.add(stringRequest);
	}
}
}
