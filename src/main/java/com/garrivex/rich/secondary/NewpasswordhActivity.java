/*
 * Shows a pull-to-refresh list of tasks fetched from a remote API and lets the user claim one.
 * IndexInfo requests the list and decodes the reply, then fills the shared infos list that
 * myAdapter draws from. Tapping a row's claim button copies that row's task into the id, type and
 * name fields and calls AcceptTask, which posts them with a signature and an auth header. On
 * success it broadcasts "task", opens DetailsActivity and closes this screen. Responses arrive on
 * the main thread through the activity's Volley queue.
 */
package com.garrivex.rich.secondary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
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
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.details.DetailsActivity;
import com.garrivex.rich.entity.TaskList;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UrlUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.pop.Popsanhou;
import com.garrivex.rich.primary.MainConsts;
import com.garrivex.rich.view.XListView;
import com.garrivex.rich.view.XListViewFooter;
import com.zenqi.rich.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewpasswordhActivity extends BaseActivity implements XListView.IXListViewListener
{

	private XListView list_view;
	private RequestQueue requestQueue;
	private myAdapter adapter;
	/**
	 * Becomes true at the first window focus and is never set back to false, so the popup below is
	 * suppressed only before the window has focus.
	 */
	private boolean isInitFloatViewLocation;
	/**
	 * id, type and name hold the task that AcceptTask sends; getView writes them for every drawn
	 * row, and a claim click writes them again just before the request.
	 */
	private String id;
	private String type;
	private String name;
	/**
	 * Backing list for myAdapter; responses append to it, and only onRefresh empties it.
	 */
	List<TaskList> infos = new ArrayList<TaskList>();

	/**
	 * IndexInfo is called before list_view is looked up; this works because Volley delivers the
	 * reply later on the main thread, after onCreate has returned.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_task);
		requestQueue = Volley.newRequestQueue(this);
		IndexInfo();
		list_view = (XListView) findViewById(R.id.list_view);
		// Pull-up loading is enabled, but onLoadMore does no paging.
		list_view.setPullLoadEnable(true);
		list_view.setXListViewListener(this);
	}

	/**
	 * Does nothing, with no message, when there is no network.
	 */
	public void AcceptTask()
	{
		// the tapped task, read now: rows drawn before the request is sent overwrite these fields
		final String id = this.id, type = this.type, name = this.name;
		if (NetUtils.isNetworkConnected(this))
		{
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
			        "https://m.taskhub.example:801/mapi/web/helper91/api/acceptTask",
			        new Response.Listener<String>()
			        {
				        @Override
				        public void onResponse(String s)
				        {
					        Log.i("test", s);
					        if (s != null)
					        {
						        // The body is DES-decoded with the key from DesWrapper; the plain
						        // text is a JSON array whose first element is the result object.
						        String decodedData = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), s);
						        JSONObject result;
						        try
						        {
							        result = (JSONObject) new JSONArray(decodedData).get(0);
							        // Success needs both "start" and "sign" equal to "1"; a
							        // missing key throws JSONException, which is only printed.
							        if (result.getString("start").equals("1")
							                && result.getString("sign").equals("1"))
							        {
								        // The "task" broadcast lets receivers elsewhere refresh;
								        // the server's "datastring" becomes the details screen's
								        // id, and finish removes this list from the back stack.
								        Intent mIntent = new Intent("task");
							            sendBroadcast(mIntent);
							            Toast.makeText(NewpasswordhActivity.this, "请及时完成任务", Toast.LENGTH_SHORT).show();
								        Intent intent = new Intent(NewpasswordhActivity.this, DetailsActivity.class);
								        intent.putExtra("id", result.getString("datastring"));
								        startActivity(intent);
								        finish();
							        }
							        else if (result.getString("error").equals("存在未完成任务"))
							        {
								        // the popup needs an attached window, so it is shown only after focus
								        if (isInitFloatViewLocation)
								        {
									        Popsanhou buyAppPop = new Popsanhou(NewpasswordhActivity.this,
									                result.getString("error"));
									        buyAppPop.showAtLocation((View) NewpasswordhActivity.this
									                .findViewById(R.id.container), Gravity.CENTER, 0, 0);
								        }
							        }
							        else
							        {
								        // Any other failure shows the server's "error" text as is.
								        Toast.makeText(NewpasswordhActivity.this.getApplicationContext(),
								                result.getString("error"), Toast.LENGTH_SHORT).show();

							        }
						        }
						        catch (JSONException e)
						        {
							        e.printStackTrace();
						        }

					        }

				        }
			        }, new Response.ErrorListener()
			        {
				        @Override
				        public void onErrorResponse(VolleyError volleyError)
				        {
					        Log.e("test", volleyError.getMessage(), volleyError);
					        Toast.makeText(NewpasswordhActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				        }
			        })
			{
				@Override
				protected Map<String, String> getParams() throws AuthFailureError
				{
					SharedPreferences sp = getSharedPreferences("taobao", MODE_PRIVATE);
					String taobao = sp.getString("tb", "");
					Map<String, String> map = new HashMap<String, String>();
					map.put("task_id", id);
					map.put("task_type", type);
					map.put("task_name", name);
					map.put("taobao", taobao);

					HashMap<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("task_id", id);
					paramsMap.put("task_type", type);
					paramsMap.put("task_name", name);
					paramsMap.put("taobao", taobao);
					String sign = Encoder.getSign(paramsMap);
					map.put("sign", sign);

					return map;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					HashMap<String, String> headers = new HashMap<String, String>();
					// Every accept request carries the saved user token as its Authorization
					// header.
					headers.put("Authorization", UserInfoSaveUtil.getToken(NewpasswordhActivity.this));
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			isInitFloatViewLocation = true;
		}

	}

	/**
	 * Fetches the task list for MainConsts.TASK_TYPE_TB_COMMEND; UrlUtils.sum supplies the query
	 * suffix appended to the path.
	 */
	public void IndexInfo()
	{
		if (NetUtils.isNetworkConnected(this))
		{
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
			        "https://m.taskhub.example:801/mapi/web/helper91/api/taskList"
			        + UrlUtils.sum(MainConsts.TASK_TYPE_TB_COMMEND), new Response.Listener<String>()
			{
				@Override
				public void onResponse(String s)
				{
					Log.i("test", s);
					// The pull-down header is stopped on any non-error reply, even one that later
					// fails to decode.
					list_view.stopRefresh();
					if (s != null)
					{
						String decodedData = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), s);
						JSONObject result;
						JSONObject dataObject;
						try
						{
							result = (JSONObject) new JSONArray(decodedData).get(0);
							if (result.getString("start").equals("1")
							        && result.getString("sign").equals("1"))
							{
								// "dataObject" is a JSON object carried as a string, so it is
								// parsed a second time, and its "list" member is the array Gson
								// reads.
								String dataString = result.getString("dataObject");
								dataObject = new JSONObject(dataString);
								Gson gson = new Gson();
								Type type = new TypeToken<LinkedList<TaskList>>()
								{
								}.getType();
								LinkedList<TaskList> tasks = gson.fromJson(dataObject.getString("list"), type);
								// tasks with show == "0" are moved to the end of the list
								LinkedList<TaskList> waitingTasks = new LinkedList<TaskList>();
								// Splits the tasks in one pass and keeps their order, e.g. A(1)
								// B(0) C(1) D(0) ends up in infos as A, C, B, D.
								for (int i = 0; i < tasks.size(); i++)
								{
									TaskList Task = tasks.get(i);
									if (Task.getShow().equals("0"))
									{
										waitingTasks.add(Task);
									}
									else
									{
										infos.add(Task);
									}

								}
								infos.addAll(waitingTasks);
								// Each successful reply installs a new adapter over the same infos
								// list.
								adapter = new myAdapter();
								list_view.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								list_view.setRefreshTime("" + new Date());
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError volleyError)
				{
					Log.e("test", volleyError.getMessage(), volleyError);
					// The header is also stopped on failure, so a failed load does not spin
					// forever.
					list_view.stopRefresh();
				}
			})
			{
			};
			Log.i("yyb", stringRequest.getUrl());

			requestQueue.add(stringRequest);
		}
	}

	@Override
	public void onRefresh()
	{
		infos.clear();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		try
		{
			IndexInfo();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		onLoad();

	}

	@Override
	public void onLoadMore()
	{
		// With no paging, a pull-up only hides the footer's loading indicator.
		XListViewFooter.setLoadingVisible(false);

	}

	/**
	 * Re-sends the "task" broadcast on every refresh. When online, the reply handlers stop the
	 * header instead.
	 */
	private void onLoad()
	{
		Intent mIntent = new Intent("task");
        sendBroadcast(mIntent);
		if (!NetUtils.isNetworkConnected(this))
		{
			list_view.stopRefresh(); // no request went out, so no reply ends the refresh
		}
		list_view.stopLoadMore();
	}

	/**
	 * Reads the activity's infos directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class myAdapter extends BaseAdapter
	{
		
		private ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Holds only the URL of the row drawn last.
		 */
		private String urls;
		

		@Override
		public int getCount()
		{
			return infos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return infos.get(position);
		}

		@Override
		public long getItemId(int arg0)
		{
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2)
		{
			ViewHolder holder;
			// Rows are recycled: inflation and view lookups happen only for a new view, and reused
			// views get their holder back from the tag.
			if (convertView == null)
			{
				holder = new ViewHolder(); // cache holder
				convertView = LayoutInflater.from(NewpasswordhActivity.this).inflate(R.layout.item_list, null); // 引入XML
				holder.imageview_url = (ImageView) convertView.findViewById(R.id.imageview_url); // 图片
				holder.sp_name = (TextView) convertView.findViewById(R.id.sp_name); // 店铺名称
				holder.liulan_text = (TextView) convertView.findViewById(R.id.liulan_text); // 简介
				holder.jiangli = (TextView) convertView.findViewById(R.id.jiangli); // 奖励
				holder.danshu = (TextView) convertView.findViewById(R.id.danshu); // “单数”
				holder.lingqurenwu = (TextView) convertView.findViewById(R.id.lingqurenwu); // 领取任务
				holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
				holder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time); // 时间布局
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// A row is claimable only when show is "1"; any other value shows next_time in the
			// time row and disables the claim button.
			if (infos.get(position).show.equals("1"))
			{
				holder.ll_time.setVisibility(View.GONE);
				holder.lingqurenwu.setEnabled(true);
			}
			else
			{
				holder.ll_time.setVisibility(View.VISIBLE);
				holder.text_time.setText(infos.get(position).getNext_time());
				holder.ll_time.setEnabled(false);
				holder.lingqurenwu.setEnabled(false);
			}
			
			holder.sp_name.setText("" + infos.get(position).getShop_name());// 店铺名称
			// task_money is parsed and shown with two decimals, e.g. "3.5" becomes "3.50"; null
			// shows "0.00", and text that is not a number makes Double.valueOf throw.
			if (infos.get(position).getTask_money() != null)
			{
				double amount = Double.valueOf(infos.get(position).getTask_money());
				String result = String.format("%.2f", amount);
				holder.jiangli.setText(result);// 奖励
			}
			else
			{
				holder.jiangli.setText("0.00");
			}
			
			holder.danshu.setText("" + infos.get(position).getSurplus());// 单数
			holder.liulan_text.setText("" + infos.get(position).getTask_name());// 任务名称
			if (infos.get(position).getShop_img().contains("http"))
			{
				urls = infos.get(position).getShop_img();
				
			}
			else
			{
				urls = "https://" + infos.get(position).getShop_img();

			}

			loadImage(holder.imageview_url, urls);
			id = infos.get(position).getTask_id();
			type = infos.get(position).getTask_type();
			name = infos.get(position).getTask_name();
			// The listener keeps this row's position so the click reads that row's task when it
			// happens, not the fields left by the row drawn last.
			holder.lingqurenwu.setOnClickListener(new AcceptClickListener(position));
			return convertView;
		}

		class AcceptClickListener implements View.OnClickListener
		{
			int mPosition;

			public AcceptClickListener(int position)
			{
				mPosition = position;
			}

			@Override
			public void onClick(View arg0)
			{
				id = infos.get(mPosition).getTask_id();
				type = infos.get(mPosition).getTask_type();
				name = infos.get(mPosition).getTask_name();
				AcceptTask();
			}
		}

		class ViewHolder
		{
			ImageView imageview_url;
			TextView sp_name;
			TextView liulan_text;
			TextView jiangli;
			TextView danshu;
			TextView lingqurenwu;
			TextView text_time;
			LinearLayout ll_time;
		}

		/**
		 * Builds a configuration and calls init on the shared loader on every call, then displays
		 * the image. It uses a 1,048,576-byte memory cache, a 20,971,520-byte, 800-file disk cache
		 * in the app's own "data" cache directory, and five threads at priority NORM_PRIORITY - 1.
		 * LIFO order loads the most recently requested rows first.
		 */
		private void loadImage(ImageView imageView, String url)
		{
			File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "data");
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
			        .build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			        .threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY - 1)
			        .tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory()
			        .memoryCache(new LruMemoryCache(1 * 1024 * 1024)).memoryCacheSize(1 * 1024 * 1024)
			        .discCache(new UnlimitedDiskCache(cacheDir)).discCacheSize(20 * 1024 * 1024).discCacheFileCount(800)
			        .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
			        .imageDownloader(new BaseImageDownloader(getApplicationContext()))
			        .imageDecoder(new BaseImageDecoder(false)).defaultDisplayImageOptions(defaultOptions).build();
			imageLoader.init(config);
			imageLoader.displayImage(url, imageView);
		}

	}

}
