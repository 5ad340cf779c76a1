/*
 * Lists the user's linked accounts fetched from the server, shows each one's review status, and
 * lets failed ones be deleted. onCreate builds the views and starts requestAccountInfo, whose
 * Volley callback decodes the reply with DesWrapper, refills infos and calls notifyDataSetChanged
 * so the TaoBaoList adapter redraws. A delete goes through deltaobao; on success it sends a "list"
 * broadcast that this activity's own receiver answers by reloading the list, so rows change only
 * after the server confirms. The receiver is registered in onCreate and unregistered in onDestroy.
 * Every request carries the saved token in an Authorization header.
 */
package com.garrivex.rich.mywo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.garrivex.rich.MainActivity;
import com.garrivex.rich.entity.TaoBao;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UrlUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.view.AutoListView;
import com.garrivex.rich.view.SlideView;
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

public class BDjdActivity extends BaseActivity {
	private LinearLayout immediately_login, free_registration;
	private RequestQueue requestQueue;
	private int screenWidth;
	public static String sd = "0";
	/**
	 * Backing list for the adapter; it is cleared and refilled only inside requestAccountInfo's
	 * response handler, which Volley runs on the main thread, so the list and the adapter stay in
	 * step.
	 */
	List<TaoBao> infos = new ArrayList<TaoBao>();
	private AutoListView bd_list;
	private TaoBaoList adapter;
	/**
	 * The row currently slid open, kept so that sliding a different row can close it first; null
	 * until some row opens.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Count, from the last load, of accounts whose sign is not "4"; it decides whether
	 * free_registration is shown.
	 */
	int max = 0;
	/**
	 * Expanded state for ToggleClickListener; it is a single field on the activity, so every row's
	 * toggle reads and flips the same value.
	 */
	public boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bdjd);
		// Registered before the first load, so a "list" broadcast sent after a delete is caught
		// for the whole life of this screen.
		registerBroadcastReceiver();
		// Must exist before requestAccountInfo below and before any click, since both request
		// methods add their requests to this queue.
		requestQueue = Volley.newRequestQueue(this);
		immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
		free_registration = (LinearLayout) findViewById(R.id.free_registration);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		getSharedPreferences("infos", MODE_PRIVATE);

		bd_list = (AutoListView) findViewById(R.id.bd_list);
		adapter = new TaoBaoList();
		// The adapter is attached before the first request so the later notifyDataSetChanged has a
		// list to refresh.
		bd_list.setAdapter(adapter);

		requestAccountInfo();

		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		free_registration.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BDjdActivity.this,
						BangdingjdActivity.class);
				intent.putExtra("types", "1");
				startActivity(intent);
			}
		});

		immediately_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.man();
				finish();
			}
		});
	}

	/**
	 * Asks the server to delete the account whose id is appended to the path; nothing is sent
	 * without a network. A reply with start, sign and datastring all "1" shows a success toast and
	 * sends the "list" broadcast; if start or sign differs, the server's error text is toasted; a
	 * datastring other than "1" is ignored.
	 */
	public void deltaobao(final String id) {
		if (NetUtils.isNetworkConnected(BDjdActivity.this)) {
			StringRequest stringRequest = new StringRequest(
					Request.Method.GET,
					"https://m.taskhelper.example:801/mapi/web/helper91/api/delTaobao-"
							+ id, new Response.Listener<String>() {
						private JSONObject result;

						@Override
						public void onResponse(String response) {

							Log.i("test", response);
							if (response != null) {
								// The body is decoded with DesWrapper before parsing; the decoded
								// text must be a JSON array whose first element is the result
								// object, otherwise a JSONException is thrown and only printed.
								String decodedResponse = DesWrapper.decodeValue(
										DesWrapper.getDecodeKey(), response);
								try {
									result = (JSONObject) new JSONArray(
											decodedResponse).get(0);

									System.out.println(result);

									if (result.getString("start").equals("1")
											&& result.getString("sign").equals(
													"1")) {
										if (result.getString("datastring")
												.equals("1")) {
											Toast.makeText(
													BDjdActivity.this
															.getApplicationContext(),
													"删除成功", Toast.LENGTH_SHORT)
													.show();

											// This broadcast reaches this activity's own receiver,
											// which reloads the list; that reload is what makes
											// the deleted row disappear.
											Intent mIntents = new Intent("list");

											sendBroadcast(mIntents);
										}
									} else {
										Toast.makeText(
												BDjdActivity.this
														.getApplicationContext(),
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
							// Network and server failures are only logged; the user sees nothing.
							Log.e("test", error.getMessage(), error);
						}
					}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization",
							UserInfoSaveUtil.getToken(BDjdActivity.this));
					return headers;
				}
			};

			requestQueue.add(stringRequest);
		}

	}

	/**
	 * Loads the account list and redraws it, with UrlUtils.sum("1") supplying the path suffix.
	 * Without a network nothing is requested and the current rows stay.
	 */
	public void requestAccountInfo() {

		if (NetUtils.isNetworkConnected(BDjdActivity.this)) {
			StringRequest stringRequest = new StringRequest(
					Request.Method.GET,
					"https://m.taskhelper.example:801/mapi/web/helper91/api/taobaoList"
							+ UrlUtils.sum("1"),
					new Response.Listener<String>() {
						private JSONObject result;

						@Override
						public void onResponse(String response) {

							Log.i("test", response);
							if (response != null) {
								String decodedResponse = DesWrapper.decodeValue(
										DesWrapper.getDecodeKey(), response);
								try {
									result = (JSONObject) new JSONArray(
											decodedResponse).get(0);
									if (result.getString("start").equals("1")
											&& result.getString("sign").equals(
													"1")) {

										// Cleared, with max reset, before refilling, so a reload
										// after a delete replaces the rows instead of appending
										// duplicates. This runs only when start and sign are both
										// "1"; a rejected reply leaves the old rows.
										infos.clear();
										max = 0;
										Gson gson = new Gson();
										// TypeToken keeps the generic element type so Gson builds
										// TaoBao objects rather than maps; datalist is read as a
										// string holding the JSON array.
										Type listType = new TypeToken<LinkedList<TaoBao>>() {
										}.getType();
										LinkedList<TaoBao> accounts = gson
												.fromJson(
														result.getString("datalist"),
														listType);
										for (int i = 0; i < accounts.size(); i++) {
											infos.add(accounts.get(i));
											// Example: six accounts with signs 1, 3, 3, 4, 4, 1
											// give max = 4, so free_registration stays visible;
											// one more account whose sign is not "4" makes max 5
											// and hides it.
											if (!accounts.get(i).getSign()
													.equals("4")) {
												max++;
											}

										}

										if (max >= 5) {
											free_registration
													.setVisibility(View.GONE);
										} else {
											free_registration
													.setVisibility(View.VISIBLE);
										}
										// With at least one row the list is set to 400 pixels
										// tall; an empty result leaves the height as it was.
										if (infos.size() >= 1) {
											bd_list.setLayoutParams(new LayoutParams(
													LayoutParams.MATCH_PARENT,
													400));
										}

										adapter.notifyDataSetChanged();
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
					headers.put("Authorization",
							UserInfoSaveUtil.getToken(BDjdActivity.this));
					return headers;
				}
			};

			requestQueue.add(stringRequest);
		}
	}

	/**
	 * Adapter over infos; each row is a SlideView wrapping the inflated taobao_item, and its
	 * status text, color and button visibility follow the account's sign.
	 */
	class TaoBaoList extends BaseAdapter {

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

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled view is reused with the ViewHolder stored in its tag; only a new view is
			// inflated, wired up and given the slide listener.
			SlideView v = (SlideView) view;
			ViewHolder holder = null;
			if (v == null) {
				View itemView = LayoutInflater.from(BDjdActivity.this).inflate(
						R.layout.taobao_item, null);
				v = new SlideView(BDjdActivity.this);
				v.setContentView(itemView);
				holder = new ViewHolder(v);

				holder.name_tao = (TextView) itemView
						.findViewById(R.id.name_tao);
				holder.type_tao = (TextView) itemView
						.findViewById(R.id.type_tao);
				holder.yuanyi = (TextView) itemView.findViewById(R.id.yuanyi);
				holder.nona = (LinearLayout) itemView.findViewById(R.id.nona);
				holder.dianji = (LinearLayout) itemView
						.findViewById(R.id.dianji);

				holder.shangchu = (TextView) itemView
						.findViewById(R.id.shangchu);

				SlideView slideView = new SlideView(BDjdActivity.this);

				slideView.setSign(infos.get(position).getSign());
				// Keeps at most one row open: when a row reports a slide while a different row was
				// open, that one is shrunk, and a row reaching STATUS_ON becomes the remembered
				// open row.
				v.setOnSlideListener(new SlideView.OnSlideListener() {
					@Override
					public void onSlide(View view, int status) {
						if (mLastSlideViewWithStatusOn != null
								&& mLastSlideViewWithStatusOn != view) {
							mLastSlideViewWithStatusOn.shrink();
						}

						// status 2: the item has slid open
						if (status == SlideView.STATUS_ON) {
							mLastSlideViewWithStatusOn = (SlideView) view;
						}
					}
				});
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			final TaoBao people = infos.get(position);
			// Passes the current list to the AutoListView on every bind.
			bd_list.setAccounts(infos);
			holder.name_tao.setText(people.getTaobao() + "");
			// Hidden on every bind so a recycled row starts with the reason panel collapsed,
			// whatever its previous account showed.
			holder.nona.setVisibility(View.GONE);
			// Sign "1" hides the reason panel and the delete button, "3" hides the delete button,
			// and only "4" shows delete, fills the reason text from getVerifycont and lets dianji
			// toggle the panel.
			if (people.getSign().equals("1")) {
				holder.type_tao.setText("审核中");
				holder.type_tao.setTextColor(getResources().getColor(
						R.color.lan));
				holder.nona.setVisibility(View.GONE);
				holder.shangchu.setVisibility(View.GONE);
			} else if (people.getSign().equals("3")) {
				holder.type_tao.setText("审核通过");
				holder.type_tao.setTextColor(getResources().getColor(
						R.color.lv));
				holder.shangchu.setVisibility(View.GONE);
			} else if (people.getSign().equals("4")) {
				holder.type_tao.setText("审核失败");
				holder.type_tao.setTextColor(getResources().getColor(
						R.color.hong));
				holder.shangchu.setVisibility(View.VISIBLE);

				holder.yuanyi.setText(people.getVerifycont());
				holder.dianji.setOnClickListener(new ToggleClickListener(holder.nona));

			}
			// Set again on every bind so the listener captures this position's account in people;
			// the dialog then deletes that account's id.
			holder.shangchu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							BDjdActivity.this);
					alertDialog.setTitle("您确定要是删除吗？");
					alertDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									System.out.println(people.getId());
									deltaobao(people.getId());
									// This refresh does not remove the row, since infos is
									// unchanged; the row goes only once the delete succeeds and
									// the broadcast triggers requestAccountInfo.
									adapter.notifyDataSetChanged();
								}
							});

					alertDialog.setNegativeButton("取消", null);
					alertDialog.show();
					// Runs as soon as the dialog is shown, before the user picks either button.
					adapter.notifyDataSetChanged();
				}
			});
			return v;
		}

		/**
		 * Caches the row's child views so a recycled row needs no new lookups; rightHolder is
		 * looked up on the SlideView itself.
		 */
		class ViewHolder {
			ViewGroup rightHolder;
			TextView yuanyi, name_tao, type_tao, shangchu;
			LinearLayout nona, dianji;

			public ViewHolder(View view) {
				rightHolder = (ViewGroup) view.findViewById(R.id.right_holder);
			}
		}

		/**
		 * Shows or hides the given view on each click according to the activity-wide flag.
		 * Example: opening row A's panel sets flag true, so the next click on row B hides B's
		 * panel and sets flag false.
		 */
		class ToggleClickListener implements OnClickListener {
			View view;

			public ToggleClickListener(View view) {
				this.view = view;
			}

			@Override
			public void onClick(View v) {
				if (!flag) {
					view.setVisibility(View.VISIBLE);
					flag = true;
				} else {
					view.setVisibility(View.GONE);
					flag = false;
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so a later "list" broadcast cannot call
		// requestAccountInfo on a destroyed screen.
		unRegisterBroadcastReceiver();
		super.onDestroy();
	}

	/**
	 * Listens only for the plain "list" action, the one deltaobao sends after a successful delete.
	 */
	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("list");
		registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	public void unRegisterBroadcastReceiver() {
		if (mBroadcastReceiver != null) {
			this.unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Any received "list" intent reloads the account list; other actions are ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("list".equals(action)) {
				requestAccountInfo();
			}
		}
	};

}
