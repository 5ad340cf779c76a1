/*
 * Shows a pull-to-refresh list of tasks fetched from the server and lets the user accept one of
 * them. IndexInfo sends a GET, decrypts the reply with DesWrapper and reads a JSON array whose
 * first object holds status flags and a task list. It adds the tasks to infos, putting those whose
 * show is "0" last, and rebuilds the adapter. Pressing a row's accept view copies that task's id,
 * type and name into activity fields before AcceptTask posts them. The shared fields must be set
 * before AcceptTask runs, because its getParams reads them only when the request body is built.
 * onRefresh empties infos and calls IndexInfo again.
 */
package com.garrivex.rich.secondary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

/**
 * Implements the XListView listener so that pull-down runs onRefresh and pull-up runs onLoadMore.
 */
public class ThroughActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Holds the rows the adapter shows. Each successful IndexInfo appends to it, and only
     * onRefresh clears it.
     */
    List<TaskList> infos = new ArrayList<TaskList>();
    private XListView list_view;
    private myAdapter adapter;
    /**
     * Starts false and becomes true the first time the window gains focus; nothing sets it back.
     * The popup in AcceptTask is anchored to a view of this window, so it is shown only once this
     * flag is set.
     */
    private boolean isInitFloatViewLocation;
    /**
     * id, type and name hold the task last chosen in the list; AcceptTask's getParams sends these
     * three values.
     */
    private String id;
    private String type;
    private String name;
    /**
     * Comes from the launching intent and may be null if the extra is missing; it is passed
     * unchanged to UrlUtils.sum when the list URL is built.
     */
    String requestType;
    public static final String INTENT_DATA_KEY_TYPE = "intent_data_key_type";
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_get_task);
        // A single queue serves both the list request and the accept request for this activity.
        requestQueue = Volley.newRequestQueue(this);
        requestType = getIntent().getStringExtra(INTENT_DATA_KEY_TYPE);
        // Starts the first load before list_view is assigned; this works because Volley delivers
        // the reply later on the main thread, after onCreate has returned.
        IndexInfo();
        list_view = (XListView) findViewById(R.id.list_view);
        list_view.setPullLoadEnable(true);
        list_view.setXListViewListener(this);
        // Tapping a row replaces the accept listener that getView set on that row. The new
        // listener reads infos at position - 1, so it treats the list's positions as one ahead of
        // the infos indexes.
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                TextView lingqurenwu = (TextView) view.findViewById(R.id.lingqurenwu);
                lingqurenwu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThroughActivity.this.id = infos.get(position - 1).getTask_id();
                        ThroughActivity.this.type = infos.get(position - 1).getTask_type();
                        ThroughActivity.this.name = infos.get(position - 1).getTask_name();
                        AcceptTask();
                    }
                });
            }
        });
    }

    /*
     *获取首页列表信息
     */
    public void IndexInfo() {
        // When offline no request is sent, so no reply will stop the refresh spinner; onLoad
        // covers that case.
        if (NetUtils.isNetworkConnected(ThroughActivity.this)) {
            // The query part of the URL comes from UrlUtils.sum(requestType) and is added to the
            // fixed base path.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://m.taskapp.example:801/mapi/web/helper91/api/taskList" + UrlUtils.sum(requestType),
                    new Response.Listener<String>() {
                        private JSONObject result;

                        @Override
                        public void onResponse(String response) {
                            Log.i("test", response); // 所有请求返回的结果
                            // Stops the refresh spinner as soon as any reply arrives, before
                            // decoding, so it stops even when parsing later fails.
                            list_view.stopRefresh();
                            if (response != null) {
                                //解密
                                String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    // Only element 0 of the decoded array is used. Both its start
                                    // and sign must equal "1", or the reply is ignored and the
                                    // list is left unchanged.
                                    result = (JSONObject) new JSONArray(decodedResponse).get(0);
                                    if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
                                        String datastring = result.getString("dataObject");
                                        // dataObject is itself a JSON string, so it is parsed a
                                        // second time, and its list field is handed to Gson as
                                        // text.
                                        JSONObject jsonObject = new JSONObject(datastring);
                                        Gson gson = new Gson();
                                        // A TypeToken subclass carries the generic element type,
                                        // which a plain class literal cannot supply to Gson.
                                        Type type = new TypeToken<LinkedList<TaskList>>() {
                                        }.getType();
                                        LinkedList<TaskList> tasks = gson.fromJson(jsonObject.getString("list"), type);
                                        LinkedList<TaskList> waitingTasks = new LinkedList<>();
                                        // Sorts tasks into two groups and keeps their order within
                                        // each group. For example, A(show 1), B(show 0), C(show 1)
                                        // are added to infos as A, C, then B.
                                        for (int i = 0; i < tasks.size(); i++) {
                                            TaskList taskList = tasks.get(i);
                                            if (taskList.getShow().equals("0")) {
                                                waitingTasks.add(taskList);
                                            } else {
                                                infos.add(taskList);
                                            }
                                        }
                                        infos.addAll(waitingTasks);
                                        // A new adapter is created on every successful load, so
                                        // the list always reads the current infos.
                                        adapter = new myAdapter();
                                        list_view.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        // The refresh label shows the default Date.toString text
                                        // of the current time.
                                        list_view.setRefreshTime("" + new Date());
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the spinner still has to stop; the list is left
                    // as it was.
                    Log.e("test", error.getMessage(), error);
                    list_view.stopRefresh();
                }
            }) {
            };
            requestQueue.add(stringRequest);
        }
    }

    /*
     * 领取任务
     */
    public void AcceptTask() {
        if (NetUtils.isNetworkConnected(ThroughActivity.this)) {
            // Sends a POST to accept a task; the body and headers come from the getParams and
            // getHeaders overrides below.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://m.taskapp.example:801/mapi/web/helper91/api/acceptTask",
                    new Response.Listener<String>() {
                        private JSONObject result;

                        @Override
                        public void onResponse(String response) {

                            Log.i("test", response); // 所有请求返回的结果
                            if (response != null) {
                                //解密
                                String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    result = (JSONObject) new JSONArray(decodedResponse).get(0);
                                    if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
                                        // Broadcasts the "task" action so that receivers elsewhere
                                        // can react to the new task.
                                        Intent mIntent = new Intent("task");
                                        sendBroadcast(mIntent);
                                        Toast.makeText(ThroughActivity.this, "请及时完成任务", Toast.LENGTH_SHORT).show();
                                        // Opens DetailsActivity with the datastring from the reply
                                        // as its id extra. finish then removes this screen, so
                                        // going back from the details does not return here.
                                        Intent intent = new Intent(ThroughActivity.this, DetailsActivity.class);
                                        intent.putExtra("id", result.getString("datastring"));
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // One exact error text opens a centered popup over the
                                        // container, and only after the window has had focus.
                                        // Before that, this error shows nothing; every other error
                                        // text is shown in a toast.
                                        if (result.getString("error").equals("存在未完成任务")) {
                                            if (isInitFloatViewLocation) {
                                                Popsanhou buyAppPop = new Popsanhou(ThroughActivity.this, result.getString("error"));
                                                buyAppPop.showAtLocation((View) findViewById(R.id.container),
                                                        Gravity.CENTER, 0, 0);
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), result.getString("error"),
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
                    // Every Volley error, whatever its cause, shows the same short toast.
                    Toast.makeText(ThroughActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    SharedPreferences getsharedsp = getSharedPreferences("taobao", Context.MODE_PRIVATE);
                    // Falls back to an empty string when the "tb" preference was never saved.
                    String taobao = getsharedsp.getString("tb", "");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("task_id", id);
                    map.put("task_type", type);
                    map.put("task_name", name);
                    map.put("taobao", taobao);
                    // The same four pairs go into a separate map for Encoder.getSign. The
                    // signature therefore covers only those four values, and it is then added as
                    // "sign" to the map that is sent.
                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("task_id", id);
                    paramsMap.put("task_type", type);
                    paramsMap.put("task_name", name);
                    paramsMap.put("taobao", taobao);
                    map.put("sign", Encoder.getSign(paramsMap));
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // Every accept request carries the saved user token as its Authorization
                    // header.
                    headers.put("Authorization", UserInfoSaveUtil.getToken(ThroughActivity.this));
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus changes the flag; losing focus leaves it true.
        if (hasFocus) {
            isInitFloatViewLocation = true;
        }
    }

    @Override
    public void onRefresh() {
        // Clears the rows and notifies the adapter first, so the list empties at once while the
        // new load runs.
        infos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        try {
            // IndexInfo only queues the request, so any new rows arrive after this method has
            // returned.
            IndexInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onLoad runs right after the request is queued, without waiting for its reply.
        onLoad();

    }

    @Override
    public void onLoadMore() {
        // The list has no paging; pulling up only hides the footer's loading indicator through its
        // static setter.
        XListViewFooter.setLoadingVisible(false);
    }

    private void onLoad() {
        // Each refresh sends the same "task" broadcast that a successful accept sends.
        Intent mIntent = new Intent("task");
        sendBroadcast(mIntent);
        if (!NetUtils.isNetworkConnected(ThroughActivity.this)) {
            list_view.stopRefresh(); // no request went out, so no reply ends the refresh
        }
        // Load-more is stopped on every refresh, since onLoadMore never starts a load.
        list_view.stopLoadMore();
    }

    /**
     * Reads the activity's infos directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    class myAdapter extends BaseAdapter {
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private String urls;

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
            // Every row reports id 0, so the list has no stable ids to rely on.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // New rows are inflated and their child views are looked up once and stored in the
            // tag. Recycled rows reuse that holder, which is why every field below must be set on
            // every call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ThroughActivity.this).inflate(R.layout.item_list, null);
                holder.imageview_url = (ImageView) convertView.findViewById(R.id.imageview_url);
                holder.sp_name = (TextView) convertView.findViewById(R.id.sp_name);
                holder.liulan_text = (TextView) convertView.findViewById(R.id.liulan_text);
                holder.jiangli = (TextView) convertView.findViewById(R.id.jiangli);
                holder.danshu = (TextView) convertView.findViewById(R.id.danshu);
                holder.lingqurenwu = (TextView) convertView.findViewById(R.id.lingqurenwu);
                holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                holder.hot = (ImageView) convertView.findViewById(R.id.hot);
                holder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The hot marker is shown on every row, whatever the task data says.
            holder.hot.setVisibility(View.VISIBLE);
            // When show is "1", the time row is hidden and accept is enabled. Any other value
            // shows next_time and disables accept.
            if (infos.get(position).show.equals("1")) {
                holder.ll_time.setVisibility(View.GONE);
                holder.lingqurenwu.setEnabled(true);
            } else {
                holder.ll_time.setVisibility(View.VISIBLE);
                holder.text_time.setText(infos.get(position).getNext_time());
                holder.ll_time.setEnabled(false);
                holder.lingqurenwu.setEnabled(false);
            }
            holder.sp_name.setText("" + infos.get(position).getShop_name());
            // The money string is parsed and shown with two decimals, so "12.5" becomes "12.50"; a
            // null value shows "0.00".
            if (infos.get(position).getTask_money() != null) {
                double amount = Double.valueOf(infos.get(position).getTask_money());
                String result = String.format("%.2f", amount);
                holder.jiangli.setText(result);
            } else {
                holder.jiangli.setText("0.00");
            }
            holder.danshu.setText("" + infos.get(position).getSurplus());
            holder.liulan_text.setText("" + infos.get(position).getTask_name());
            if (infos.get(position).getShop_img().contains("http")) {
                urls = infos.get(position).getShop_img();
            } else {
                urls = "https://" + infos.get(position).getShop_img();
            }
            loadImage(holder.imageview_url, urls);
            // The listener is created again on each bind, so a recycled row always accepts the
            // task at its current position.
            holder.lingqurenwu.setOnClickListener(new AcceptClickListener(position));
            return convertView;
        }

        private void loadImage(ImageView imageView, String urls) {
            // The loader configuration is built again for each row shown, using a "data" folder
            // under the app's own cache directory.
            File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "data");//获取到缓存的目录地址
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
            //创建配置ImageLoader(可所有应用程序使用),这个类使用了建造者模式
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    //1.加载过程中的进程优先级
                    .threadPoolSize(5)//配置线程池的大小
                    .threadPriority(Thread.NORM_PRIORITY - 1)
                    //2.管理图像加载队列的顺序(默认为FIFO)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    //3.当同一个Uri获取不同大小的的图片,缓存到内存时候,会只缓存一个(默认也会多个缓存)
                    .denyCacheImageMultipleSizesInMemory()
                    //4.你可以传入自己的内存缓存协议,默认的为LruMemoryCache
                    .memoryCache(new LruMemoryCache(1024 * 1024))
                    //5.这个和上面的不能共存,上面的是传入内存缓存协议,这个是指定缓存的大小
                    .memoryCacheSize(1024 * 1024)
                    //6.硬盘缓存功能
                    .discCache(new UnlimitedDiskCache(cacheDir)) //自定义缓存路径
                    .discCacheSize(20 * 1024 * 1024)//指定缓存大小 20M
                    .discCacheFileCount(800)//指定文件数量
                    //7.缓存文件名的生成方式
                    .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    //8.图片下载器
                    .imageDownloader(new BaseImageDownloader(getApplicationContext()))
                    //9.对图片进行解码的设置(可设置图片的对齐方式,这些都是内部已经封装的静态类)
                    .imageDecoder(new BaseImageDecoder(false))
                    //10.默认的图片显示选项
                    .defaultDisplayImageOptions(options)
                    .build();//开始构建

            imageLoader.init(config);

            // displayImage starts an asynchronous load into the given view, using the configured
            // memory and disk caches.
            imageLoader.displayImage(urls, imageView);
        }

        /**
         * Holds a row's child views so that getView does not call findViewById again on recycled
         * rows.
         */
        class ViewHolder {
            TextView sp_name;
            TextView liulan_text;
            TextView danshu;
            TextView jiangli;
            TextView lingqurenwu;
            TextView text_time;
            ImageView imageview_url;
            ImageView hot;
            LinearLayout ll_time;
        }

        class AcceptClickListener implements android.view.View.OnClickListener {
            /**
             * Keeps the position given when the row was bound and indexes infos with it directly,
             * with no offset.
             */
            int mPosition;

            public AcceptClickListener(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                // Sets the shared fields first, because the request built by AcceptTask reads them
                // when it is sent.
                ThroughActivity.this.id = infos.get(mPosition).getTask_id();
                ThroughActivity.this.type = infos.get(mPosition).getTask_type();
                ThroughActivity.this.name = infos.get(mPosition).getTask_name();
                AcceptTask();
            }
        }

    }

}
