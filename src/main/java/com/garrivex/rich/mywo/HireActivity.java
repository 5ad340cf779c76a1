/*
 * Shows a count and a pull-to-refresh list of records that two authorized GET requests fetch.
 * onCreate fires recommendin, which writes the reply's datastring into shuliang, and intolist,
 * which appends the decoded records to infos and attaches a fresh HireAdapter over that list. Both
 * requests send the saved user token as the Authorization header and accept only a decrypted reply
 * whose first object has start and sign equal to "1". A refresh clears and reloads the list;
 * load-more only hides the footer, so there is no paging.
 */
package com.garrivex.rich.mywo;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.garrivex.rich.entity.IntoList;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.view.XListView;
import com.garrivex.rich.view.XListViewFooter;
import com.zenqi.rich.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*雇佣页面*/
public class HireActivity extends BaseActivity implements
		XListView.IXListViewListener {


	private TextView shuliang;
	private XListView list_view_su;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hire);
		requestQueue = Volley.newRequestQueue(this);

		shuliang = (TextView) findViewById(R.id.shuliang);
		list_view_su = (XListView) findViewById(R.id.list_view_su);
		// Load-more is enabled so the footer appears, but onLoadMore only hides its loading
		// indicator.
		list_view_su.setPullLoadEnable(true);
		list_view_su.setXListViewListener(this);

		// The two requests are independent, so the count and the list may arrive in either order.
		recommendin();
		intolist();
		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}

		});

	}

	public void recommendin() {
		if (NetUtils.isNetworkConnected(HireActivity.this)) {
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					"https://m.api-host.example:801/mapi/web/helper91/api/recommendIn", new Response.Listener<String>() {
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
								String renshu = result.getString("datastring");
								shuliang.setText(renshu);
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

					Map<String, String> mHeader = new HashMap<>();
					mHeader.put("Authorization", UserInfoSaveUtil
							.getToken(HireActivity.this));
					return mHeader;
				}
			};
			requestQueue.add(stringRequest);
		}

	}

	public void intolist() {
		if (NetUtils.isNetworkConnected(HireActivity.this)) {
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					"https://m.api-host.example:801/mapi/web/helper91/api/intoList", new Response.Listener<String>() {
				private JSONObject result;
				private JSONObject jsonObject01;

				@Override
				public void onResponse(String response) {
					Log.i("test", response);
					// Stops the pull-to-refresh header as soon as any reply arrives, whether or
					// not it parses.
					list_view_su.stopRefresh();
					if (response != null) {
						String responses = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
						try {
							JSONArray jsonArray = new JSONArray(responses);
							result = (JSONObject) jsonArray.get(0);
							if (result.getString("start").equals("1")
									&& result.getString("sign").equals("1")) {
								// dataObject is itself a JSON string; its list member is parsed by
								// Gson into IntoList records, and the TypeToken keeps the generic
								// element type that erasure would otherwise lose.
								String dataString = result.getString("dataObject");
								JSONObject jsonObject = new JSONObject(
										dataString);

								Gson gson = new Gson();
								Type type = new TypeToken<LinkedList<IntoList>>() {
								}.getType();
								LinkedList<IntoList> records = gson
										.fromJson(
												jsonObject.getString("list"),
												type);
								// Records are appended rather than replacing old ones, so calling
								// intolist again without clearing infos would duplicate rows;
								// onRefresh clears first.
								for (int i = 0; i < records.size(); i++) {
									infos.add(records.get(i));
								}
								// A new adapter is set each time instead of notifying the old one;
								// it reads infos directly, so it shows every record appended so
								// far.
								HireAdapter adapter = new HireAdapter();
								list_view_su.setAdapter(adapter);
								list_view_su.setRefreshTime(new Date() + "");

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
					list_view_su.stopRefresh();
				}
			}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {

					Map<String, String> mHeader = new HashMap<>();
					mHeader.put("Authorization", UserInfoSaveUtil
							.getToken(HireActivity.this));
					return mHeader;
				}
			};
			requestQueue.add(stringRequest);
		}

	}

	// 记录列表
	ArrayList<IntoList> infos = new ArrayList<>();

	/**
	 * Holds no data of its own: the count, the items and each row's text all come from the
	 * activity's infos list, so clearing or appending there changes what the next layout pass
	 * shows.
	 */
	class HireAdapter extends BaseAdapter {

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
			return position;
		}

		class ViewHolder {
			TextView text_date, text_phone;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the tag, so inflation and the two view
			// lookups happen only when the list has no view to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(HireActivity.this).inflate(
						R.layout.hier_item, null);

				holder.text_date = (TextView) convertView
						.findViewById(R.id.text_date);
				holder.text_phone = (TextView) convertView
						.findViewById(R.id.text_phone);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			IntoList people = infos.get(position);
			holder.text_date.setText(people.getAdddate());
			holder.text_phone.setText(people.getItem_money());

			return convertView;
		}

	}

	@Override
	public void onRefresh() {
		// 刷新时把原来数据清空
		infos.clear();
		// The empty adapter is set at once so the old rows vanish while the reload is in flight;
		// the reply to intolist then sets a filled adapter.
		list_view_su.setAdapter(new HireAdapter());
		try {
			intolist();
		} catch (Exception e) {
			e.printStackTrace();
		}
		onLoad();
	}

	@Override
	public void onLoadMore() {
		XListViewFooter.setLoadingVisible(false);
	}

	/**
	 * Runs right after intolist has queued its request and before any reply, so it cannot depend
	 * on the loaded data.
	 */
	private void onLoad() {
		if (!NetUtils.isNetworkConnected(this)) {
			list_view_su.stopRefresh(); // no request went out, so no reply ends the refresh
		}
		// Load-more has no request behind it, so its footer state is always ended here.
		list_view_su.stopLoadMore();
	}
}
