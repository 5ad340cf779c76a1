/*
 * Lets the user bind or change a bank card. onCreate prefills and locks the identity fields when a
 * card is already bound, and wires three taps: back, the bank picker (banklist) and submit
 * (bindcard). Both requests go through one Volley queue, and each response is decoded with
 * DesWrapper into a JSON array whose first object carries "start" and "sign" status fields.
 * banklist fills a dialog whose choice is written into yinghangka, and bindcard later sends that
 * text as the bank name. A successful bind saves the form to user info and shared preferences,
 * sends the "my" broadcast and finishes.
 */
package com.garrivex.rich.mywo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.entity.Banklist;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.zenqi.rich.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class BindingActivity extends BaseActivity {
 /**
  * Created in onCreate; banklist and bindcard both add to it, so they rely on onCreate having run
  * first.
  */
 private RequestQueue requestQueue;
 private LinearLayout xuanzhe;
 private LinearLayout immediately_login;
 /**
  * Holder name, ID number and card number inputs; they are read when the request body is built and
  * again when a successful response is saved.
  */
 private EditText card_name, idcard,kahao;
 private TextView login;
private ImageView imageview;
/**
 * Displays the chosen bank name; it is both the picker's output and the "bankname" value sent by
 * bindcard.
 */
private TextView yinghangka;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_binding);
	requestQueue=Volley.newRequestQueue(this);
	card_name = (EditText) findViewById(R.id.card_name);
	idcard = (EditText) findViewById(R.id.idcard);
	kahao = (EditText) findViewById(R.id.kahao);
	yinghangka=(TextView)findViewById(R.id.yinghangka);
	xuanzhe = (LinearLayout) findViewById(R.id.xuanzhe);
	immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
	login=(TextView)findViewById(R.id.Login);
	imageview=(ImageView)findViewById(R.id.imageview);
	// A stored "bank" value of "1" means a card is already bound: name and ID are prefilled and
	// disabled so only bank and card number can change. getParams checks the same flag to send
	// "edit" instead of "add".
	if (UserInfoSaveUtil.getUserInfo(this, "bank").equals("1")) {
		card_name.setText(UserInfoSaveUtil.getUserInfo(this,
				"BUYER_TRUENAME"));
		idcard.setText(UserInfoSaveUtil.getUserInfo(this,
				"BUYER_IDNUMBER"));
		card_name.setEnabled(false);
		idcard.setEnabled(false);
		yinghangka.setText(UserInfoSaveUtil.getUserInfo(this,
				"BUYER_BANK"));
		login.setText("变更银行卡");
	} else {
		card_name.setEnabled(true);
		idcard.setEnabled(true);
		login.setText(getResources().getString(R.string.title_activity_center3));
	}
	imageview.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Sends the same "my" broadcast that follows a successful bind before closing, so
			// receivers are notified on either exit.
			Intent mIntent = new Intent("my");
			sendBroadcast(mIntent);
			finish();
		}
	});
	xuanzhe.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			banklist();
		}
	});
	immediately_login.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			bindcard();
		}
	});
}
/**
 * Banks from the latest successful banklist response; it is cleared before refilling, so repeated
 * taps do not duplicate entries.
 */
List<Banklist> infos = new ArrayList<Banklist>();
public void banklist() {
	// When offline nothing is requested and no message is shown.
	if (NetUtils.isNetworkConnected(this)) {
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				"https://m.taskhelper.example:801/mapi/web/helper91/api/bankList",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("test",response);
						JSONObject result;
						if (response != null) {
                // The body is decoded with DesWrapper's key before JSON parsing; parse failures
                // are only printed by the catch below.
                String decodedResponse=DesWrapper.decodeValue(
								DesWrapper.getDecodeKey(), response);
							try {
                JSONArray jsonArray = new JSONArray(
                        decodedResponse);
								result = (JSONObject) jsonArray.get(0);
								// Both flags must equal "1"; any other value drops the response
								// without showing a dialog.
								if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
									Gson gson = new Gson();
									// A TypeToken keeps the generic element type that Gson needs
									// to build Banklist objects from the "datalist" string.
									Type listType = new TypeToken<LinkedList<Banklist>>() {
									}.getType();
									LinkedList<Banklist> banks = gson
											.fromJson( result.getString("datalist"), listType);
										infos.clear();
									for (int i = 0; i < banks.size(); i++) {
										
										infos.add(banks.get(i));
									}
									// A fresh dialog is built for each response. Each bank adds
									// two grid children: a full-width borderless button and a
									// black 1-pixel-high TextView acting as a divider, so 3 banks
									// give 6 children.
									AlertDialog dialog = new AlertDialog.Builder(BindingActivity.this).create();
									  // 通过layoutInflater来生成View
		              View view = LayoutInflater.from(BindingActivity.this).inflate(R.layout.item_sj, null);
		              GridLayout sss=(GridLayout)view.findViewById(R.id.ssss);
		              for(int i = 0; i <infos.size(); i++){
		              Button button=new Button(BindingActivity.this);
		              button.setText(infos.get(i).getName());
		              ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		              button.setLayoutParams(lp);
		              button.setBackgroundDrawable(null);
		              button.setTextColor(Color.rgb(0, 0, 0));
		              TextView textview =new TextView(BindingActivity.this);
		              ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
		              textview.setLayoutParams(lps);
		              textview.setBackgroundColor(Color.rgb(0, 0, 0));
		              // Tapping a bank copies that button's label into yinghangka and closes the
		              // dialog; nothing is sent to the server until bindcard.
		              button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								yinghangka.setText(button.getText().toString());
								dialog.dismiss();
							}
						});
		              sss.addView(button);
		              sss.addView(textview);
		              }
		              dialog.setView(view);
		              dialog.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged; the user sees no message.
						Log.e("test", error.getMessage(), error);
					}
				}) {
		};
		requestQueue.add(stringRequest);
	}
}
/**
 * Posts whatever the fields hold with no local check, so empty fields are sent as empty strings.
 */
public void bindcard() {
	if (NetUtils.isNetworkConnected(this)) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"https://m.taskhelper.example:801/mapi/web/helper91/api/bindCard",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("test",response);
						JSONObject result;
						if (response != null) {
              String decodedResponse=DesWrapper.decodeValue(
								DesWrapper.getDecodeKey(), response);
							try {
                JSONArray jsonArray = new JSONArray(
                        decodedResponse);
								result = (JSONObject) jsonArray.get(0);
								System.out.println(result);
								// Success needs start, sign and datastring all equal to "1"; if
								// start or sign differ, nothing is shown.
								if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
									 if( result.getString("datastring").equals("1")) {
										// Values are read from the fields when the response
										// arrives, so edits made while the request was in flight
										// are what gets saved.
										UserInfoSaveUtil.setUserInfo(
												getApplicationContext(),
												"BUYER_TRUENAME",
												card_name.getText().toString());
										UserInfoSaveUtil.setUserInfo(
												getApplicationContext(),
												"BUYER_IDNUMBER",
												idcard.getText().toString());
										UserInfoSaveUtil.setUserInfo(
												getApplicationContext(),
												"BUYER_BANKNUMBER",
												kahao.getText().toString());
										UserInfoSaveUtil.setUserInfo(
												getApplicationContext(),
												"BUYER_BANK",
												yinghangka.getText().toString());
										// Marks cashPass as "1", the same flag the alipay binding
										// screen sets on success.
										UserInfoSaveUtil.setUserInfo(
												getApplicationContext(),
												"cashPass", "1");
										// The card number is also written under "kan" in a
										// separate "bank" preferences file; commit writes it
										// synchronously before the toast and finish.
										SharedPreferences sp = getSharedPreferences("bank", MODE_PRIVATE);
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("kan", kahao.getText().toString());
										editor.commit();
										System.out.println(1);
										 Toast.makeText(BindingActivity.this, "成功",
                                 Toast.LENGTH_SHORT).show();
										 Intent mIntent = new Intent("my");
											sendBroadcast(mIntent);
										finish();
									 }else{
										// Shows the server-supplied text from the result's "errer"
										// field.
										Toast.makeText(BindingActivity.this,  result.getString("errer"),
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
				Map<String, String> map = new HashMap<String, String>();
				// "add" by default; with the stored "bank" flag equal to "1", the body carries
				// act=edit.
				String order = "add";
				if (UserInfoSaveUtil.getUserInfo(BindingActivity.this,
						"bank").equals("1")) {
					order = "edit";
				}
				map.put("act", order);
				map.put("idname", card_name.getText().toString());
				map.put("idnumber", idcard.getText().toString());
				map.put("bankname", yinghangka.getText().toString());
				map.put("banknumber", kahao.getText().toString());	
				// A second map with the same five entries is handed to Encoder.getSigns, so the
				// signature covers every body field except "sign" itself.
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("act", order);
				maps.put("idname", card_name.getText().toString());
				maps.put("idnumber", idcard.getText().toString());
				maps.put("bankname", yinghangka.getText().toString());
				maps.put("banknumber", kahao.getText().toString());	
				map.put("sign", Encoder.getSigns(maps));
				return map;
			}
			   @Override
		       public Map<String, String> getHeaders() throws AuthFailureError {
		           HashMap<String, String> headers = new HashMap<String, String>();
		           // The stored user token is sent as the Authorization header on every bind
		           // request.
		           headers.put("Authorization", UserInfoSaveUtil.getToken(BindingActivity.this));
		           return headers;
		       }
		};
		requestQueue.add(stringRequest);
	}
}
}
