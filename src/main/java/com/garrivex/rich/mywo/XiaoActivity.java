/*
 * Shows the user's message list and an entry to the system notices. onCreate wires the list to an
 * adapter over infos, makes the gonggao row open NoticeActivity, and calls msgList once. A good
 * reply replaces infos with the datalist entries, redraws the list, and shows the empty text only
 * when nothing came back. Each row shows a message's title, date and content.
 */
package com.garrivex.rich.mywo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.network.UrlConstant;
import com.zenqi.rich.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息：我的消息列表，和系统公告的入口
 */
public class XiaoActivity extends BaseActivity {
	private RequestQueue requestQueue;
	private ListView list_xiao;
	private TextView xiao_empty;
	/**
	 * Backs the adapter. Only msgList changes it, on the main thread where Volley delivers
	 * replies.
	 */
	private List<JSONObject> infos = new ArrayList<JSONObject>();
	private XiaoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiao);
		requestQueue = Volley.newRequestQueue(this);
		list_xiao = (ListView) findViewById(R.id.list_xiao);
		xiao_empty = (TextView) findViewById(R.id.xiao_empty);
		adapter = new XiaoAdapter();
		list_xiao.setAdapter(adapter);
		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 系统公告
		LinearLayout gonggao = (LinearLayout) findViewById(R.id.gonggao);
		gonggao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// NoticeActivity starts on top of this screen, so going back returns here; the
				// message list is not reloaded then.
				startActivity(new Intent(XiaoActivity.this, NoticeActivity.class));
			}
		});
		msgList();
	}

	public void msgList() {
		if (NetUtils.isNetworkConnected(this)) {
			StringRequest stringRequest = new StringRequest(Request.Method.GET, UrlConstant.RQ_MSGLIST,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (response != null) {
								String decodeValue = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								try {
									JSONObject result = (JSONObject) new JSONArray(decodeValue).get(0);
									// A refused or unparseable reply, or a network error, leaves
									// infos and the empty text untouched, and no message is shown.
									if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
										JSONArray jarray = new JSONArray(result.getString("datalist"));
										// Each good reply replaces the list rather than adding to
										// it, so the same messages never show twice.
										infos.clear();
										for (int i = 0; i < jarray.length(); i++) {
											infos.add(jarray.getJSONObject(i));
										}
										adapter.notifyDataSetChanged();
										xiao_empty.setVisibility(infos.size() == 0 ? View.VISIBLE : View.GONE);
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
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					// The token from UserInfoSaveUtil.getToken goes out as the Authorization
					// header; the request has no parameters.
					headers.put("Authorization", UserInfoSaveUtil.getToken(XiaoActivity.this));
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}
	}

	class XiaoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so they don't follow a message across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when none can be recycled. A recycled row carries its
			// ViewHolder in its tag, so the lookups aren't repeated.
			if (convertView == null) {
				convertView = LayoutInflater.from(XiaoActivity.this).inflate(R.layout.xiao_item, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.xiao_title);
				holder.date = (TextView) convertView.findViewById(R.id.xiao_date);
				holder.content = (TextView) convertView.findViewById(R.id.xiao_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject msg = infos.get(position);
			// optString gives "" for a missing field, so a message without TITLE, ADDDATE or
			// CONTENT shows a blank there instead of failing. All three fields are set on every
			// call, so a recycled row never keeps another message's text.
			holder.title.setText(msg.optString("TITLE"));
			holder.date.setText(msg.optString("ADDDATE"));
			holder.content.setText(msg.optString("CONTENT"));
			return convertView;
		}
	}

	/**
	 * The three text views of one row, kept in the row's tag.
	 */
	static class ViewHolder {
		TextView title, date, content;
	}
}
