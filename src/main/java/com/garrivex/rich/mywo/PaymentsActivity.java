/*
 * Lists the user's income and expense records. onCreate sets up the list with an adapter over
 * infos and calls moneyLogs once. A good reply has its datalist entries replace infos; the adapter
 * then redraws, and the empty text shows only when there are no entries. Each row shows a remark,
 * a date and a signed, colored amount.
 */
package com.garrivex.rich.mywo;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
 * 收支明细：TYPE "1" 收入，"2" 支出
 */
public class PaymentsActivity extends BaseActivity {
	private RequestQueue requestQueue;
	private ListView list_payments;
	private TextView payments_empty;
	/**
	 * Backs the adapter. Only moneyLogs changes it, on the main thread where Volley delivers
	 * replies.
	 */
	private List<JSONObject> infos = new ArrayList<JSONObject>();
	private PaymentsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payments);
		requestQueue = Volley.newRequestQueue(this);
		list_payments = (ListView) findViewById(R.id.list_payments);
		payments_empty = (TextView) findViewById(R.id.payments_empty);
		adapter = new PaymentsAdapter();
		list_payments.setAdapter(adapter);
		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Loaded once on open; the list is not reloaded when the user comes back to this screen.
		moneyLogs();
	}

	public void moneyLogs() {
		if (NetUtils.isNetworkConnected(this)) {
			StringRequest stringRequest = new StringRequest(Request.Method.GET, UrlConstant.RQ_MONEYLOGS,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (response != null) {
								String decodeValue = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
								try {
									JSONObject result = (JSONObject) new JSONArray(decodeValue).get(0);
									// A refused reply, an unparseable one or a network error
									// leaves infos and the empty text as they were, and no message
									// is shown.
									if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
										// datalist is read as text and parsed again as a JSON
										// array of objects.
										JSONArray jarray = new JSONArray(result.getString("datalist"));
										// Clearing first makes each load replace the list rather
										// than add to it.
										infos.clear();
										for (int i = 0; i < jarray.length(); i++) {
											infos.add(jarray.getJSONObject(i));
										}
										adapter.notifyDataSetChanged();
										payments_empty.setVisibility(infos.size() == 0 ? View.VISIBLE : View.GONE);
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
					headers.put("Authorization", UserInfoSaveUtil.getToken(PaymentsActivity.this));
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}
	}

	class PaymentsAdapter extends BaseAdapter {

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
			// Row ids are just positions, so they don't follow a record across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when the ListView has none to recycle. A recycled row carries
			// its ViewHolder in its tag, which saves the three findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(PaymentsActivity.this).inflate(R.layout.payments_item, parent, false);
				holder = new ViewHolder();
				holder.remark = (TextView) convertView.findViewById(R.id.payments_remark);
				holder.date = (TextView) convertView.findViewById(R.id.payments_date);
				holder.money = (TextView) convertView.findViewById(R.id.payments_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject log = infos.get(position);
			holder.remark.setText(log.optString("REMARK"));
			holder.date.setText(log.optString("ADDDATE"));
			// Only TYPE "2" counts as an expense; "1", any other value, or a missing TYPE
			// (optString gives "") shows as income. For example, {"TYPE":"2","MONEY":"15.00"}
			// shows "-15.00" in green, and {"TYPE":"1","MONEY":"15.00"} shows "+15.00" in orange.
			// The color is set in both branches, so a recycled row never keeps the other type's
			// color.
			if ("2".equals(log.optString("TYPE"))) {
				// 支出
				holder.money.setText("-" + log.optString("MONEY"));
				holder.money.setTextColor(Color.rgb(46, 158, 62));
			} else {
				// 收入
				holder.money.setText("+" + log.optString("MONEY"));
				holder.money.setTextColor(Color.rgb(255, 121, 0));
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's three text views, kept in the row's tag.
	 */
	static class ViewHolder {
		TextView remark, date, money;
	}
}
