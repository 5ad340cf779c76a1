/*
 * Shows a pull-to-refresh list of tasks fetched from a remote task-list endpoint and lets the user
 * accept one. IndexInfo issues a GET request, decodes the reply with DesWrapper and parses it as
 * JSON. It fills the shared infos list, listing tasks that are not yet available last, and binds
 * it through myAdapter. Tapping a row's accept control copies that task's id, type and name into
 * the activity fields, and AcceptTask posts them with a signature and an auth header. On success
 * it broadcasts a "task" intent and moves on to DetailsActivity, closing this screen; onRefresh
 * clears infos and fetches again.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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

/**
 * Acts as its own XListView listener, so pull-to-refresh calls onRefresh and pull-up calls
 * onLoadMore on this activity.
 */
public class BargainActivity extends BaseActivity implements  XListView.IXListViewListener {
    /**
     * Backing list for myAdapter, shared by the network callback, the adapter and the click
     * listeners. IndexInfo only appends to it, so anything that refetches must clear it first, as
     * onRefresh does.
     */
    List<TaskList> infos = new ArrayList<TaskList>();
    private XListView list_view;
    /**
     * Set once the window first gains focus and never reset. AcceptTask uses it to decide whether
     * the unfinished-task popup can be anchored to the layout yet.
     */
    private boolean isInitFloatViewLocation;
    private RequestQueue requestQueue;
    private myAdapter adapter;
    /**
     * Overwritten both by getView for every row it binds and by AcceptClickListener on tap. Only
     * the values set by the tap are meant to reach AcceptTask.
     */
    private String id;
    private String name;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two lines cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_get_task);
        requestQueue = Volley.newRequestQueue(this);
        // The request is only queued here. Volley delivers the reply on the main thread after
        // onCreate returns, by which time list_view below has been assigned.
        IndexInfo();
        list_view = (XListView) findViewById(R.id.list_view);
        list_view.setPullLoadEnable(true);
        list_view.setXListViewListener(this);
        // Row clicks do nothing; accepting goes through each row's own accept control instead.
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    public void IndexInfo() {
        if (NetUtils.isNetworkConnected(this)) {
            // Query parameters are built by UrlUtils.sum for the profit task type. If there is no
            // network, nothing is sent and a refresh spinner is left for onLoad to stop.
            StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, "https://m.taskapp.example:801/mapi/web/helper91/api/taskList" + UrlUtils.sum(MainConsts.TASK_TYPE_TB_PROFIT), new Response.Listener<String>() {
                        private JSONObject result;
                        private JSONObject jsonObject01;
                        @Override
                        public void onResponse(String response) {
                            Log.i("test", response);
                            // Stops the pull-to-refresh spinner whether or not the payload turns
                            // out to be usable.
                            list_view.stopRefresh();
                            if (response != null) {
                                // The body is an encoded string, and it is decoded before any JSON
                                // parsing.
                                String decodedData = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    // The decoded text is a JSON array whose first element carries
                                    // the status fields. An empty array or a non-object element
                                    // throws, and the catch below swallows it, leaving the list
                                    // unchanged.
                                    result = (JSONObject) new JSONArray(decodedData).get(0);
                                    // Data is used only when both "start" and "sign" equal "1";
                                    // any other reply is silently ignored.
                                    if(result.getString("start").equals("1")&&result.getString("sign").equals("1")) {
                                        String datastring = result.getString("dataObject");
                                        JSONObject jsonObject = new JSONObject(datastring);
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<LinkedList<TaskList>>() {
                                        }.getType();
                                        // "dataObject" is itself a JSON string, so it is parsed
                                        // again before its "list" field is mapped onto TaskList
                                        // objects by Gson.
                                        LinkedList<TaskList> tasks = gson.fromJson(jsonObject.getString("list"), listType);
                                        LinkedList<TaskList> waitingTasks = new LinkedList<TaskList>();
                                        // Tasks with show == "0" are listed after the others
                                        for (int i = 0; i < tasks.size(); i++) {
                                            TaskList taskList = tasks.get(i);
                                            if (taskList.getShow().equals("0")) {
                                                waitingTasks.add(taskList);
                                            } else {
                                                infos.add(taskList);
                                            }
                                        }
                                        // Example: tasks A(show "1"), B(show "0"), C(show "1") end
                                        // up in infos as A, C, B.
                                        infos.addAll(waitingTasks);
                                        // A fresh adapter is created on every successful load; it
                                        // reads infos directly, so no copy is passed in.
                                        adapter = new myAdapter();
                                        list_view.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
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
                            // A network failure only logs and stops the spinner, keeping whatever
                            // rows are already shown.
                            Log.e("test", error.getMessage(), error);
                            list_view.stopRefresh();
                        }
                    }

            ) {
            };
            requestQueue.add(stringRequest);
        }
    }

    public void AcceptTask() {
        // the tapped task, read now: rows drawn before the request is sent overwrite these fields
        final String id = this.id, type = this.type, name = this.name;
        if (NetUtils.isNetworkConnected(this)) {
            // The POST body comes from getParams, and the token comes from getHeaders below.
            StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, "https://m.taskapp.example:801/mapi/web/helper91/api/acceptTask", new Response.Listener<String>() {
                        private JSONObject result;
                        private JSONObject jsonObject01;
                        @Override
                        public void onResponse(String response) {
                            Log.i("test", response);
                            if (response != null) {
                                String decodedData = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    result = (JSONObject) new JSONArray(decodedData).get(0);
                                    if (result.getString("start").equals("1")&&result.getString("sign").equals("1")) {
                                        // The "task" broadcast is sent both here and on every
                                        // refresh in onLoad.
                                        Intent mIntent = new Intent("task");
                                        sendBroadcast(mIntent);
                                        Toast.makeText(BargainActivity.this, "请及时完成任务", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(BargainActivity.this, DetailsActivity.class);
                                        // The new task's identifier comes back in the "datastring"
                                        // field and is passed on as the "id" extra.
                                        intent.putExtra("id", result.getString("datastring"));
                                        startActivity(intent);
                                        // Finishing means Back from the details screen does not
                                        // return to this list.
                                        BargainActivity.this.finish();
                                    } else if (result.getString("error").equals("存在未完成任务")) {
                                        // Before the window has had focus, this branch shows
                                        // nothing at all; it does not fall back to a toast.
                                        if (isInitFloatViewLocation) {
                                            Popsanhou buyAppPop = new Popsanhou(BargainActivity.this, result.getString("error"));
                                            buyAppPop.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0, 0);
                                            return;
                                        }
                                    } else {
                                        // Any other failure shows the server's error text as a
                                        // toast.
                                        Toast.makeText(getApplicationContext(), result.getString("error"), Toast.LENGTH_SHORT).show();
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
                            // Every Volley error, not only timeouts, shows this same message.
                            Toast.makeText(BargainActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
                        }
                    }

            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Reads the stored "tb" value, falling back to an empty string when none was
                    // saved.
                    SharedPreferences taobao=getSharedPreferences("taobao", MODE_PRIVATE);
                    String tb=taobao.getString("tb", "");
                    Map<String, String> map=new HashMap<String, String>();
                    map.put("task_id", id);
                    map.put("task_type", type);
                    map.put("task_name", name);
                    map.put("taobao", tb);
                    // A second map holding the same four fields is built so the signature covers
                    // only them and not the "sign" entry itself.
                    HashMap<String, String> paramsMap=new HashMap<String, String>();
                    paramsMap.put("task_id", id);
                    paramsMap.put("task_type", type);
                    paramsMap.put("task_name", name);
                    paramsMap.put("taobao", tb);
                    // The signature is added to the posted fields after being computed, so the
                    // server receives five fields.
                    map.put("sign", Encoder.getSign(paramsMap));
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // Sends the saved user token as the Authorization header on every accept
                    // request.
                    headers.put("Authorization", UserInfoSaveUtil.getToken(BargainActivity.this));
                    return headers;
                }

            };
            requestQueue.add(stringRequest);
        }

    }



    // Popups are only shown once the window has gained focus
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus later leaves the flag true.
        if (hasFocus) {
            isInitFloatViewLocation = true;
        }
    }



    @Override
    public void onRefresh() {
        // Clearing and notifying first empties the list on screen, so stale rows are not shown
        // while the new request is pending.
        infos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        try {
            IndexInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs right after queuing the request, without waiting for its reply.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // There is no paging: pulling up only hides the footer's loading indicator, and onLoad
        // stops the load-more state.
        XListViewFooter.setLoadingVisible(false);

    }

    private void onLoad() {
        Intent mIntent = new Intent("task");
        sendBroadcast(mIntent);
        if (!NetUtils.isNetworkConnected(this)) {
            // When offline IndexInfo sends nothing, so stopRefresh must be called here or the
            // spinner keeps running.
            list_view.stopRefresh(); // no request went out, so no reply ends the refresh
        }
        list_view.stopLoadMore();
    }


    /**
     * Inner class, so it reads the activity's infos and writes its id, type and name fields
     * directly.
     */
    class myAdapter extends BaseAdapter {
        private String urls;
        private ImageLoader imageLoader = ImageLoader.getInstance();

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
            // Every row reports the same id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row view is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.item_list, null);
                holder.imageview_url = (ImageView) convertView
                        .findViewById(R.id.imageview_url);
                holder.sp_name = (TextView) convertView
                        .findViewById(R.id.sp_name);
                holder.liulan_text = (TextView) convertView
                        .findViewById(R.id.liulan_text);
                holder.jiangli = (TextView) convertView
                        .findViewById(R.id.jiangli);
                holder.danshu = (TextView) convertView.findViewById(R.id.danshu);
                holder.lingqurenwu = (TextView) convertView.findViewById(R.id.lingqurenwu);
                holder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
                holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Show "1" marks a task that can be taken now. Any other value displays next_time and
            // disables the accept control; the enabled state is set in both branches because rows
            // are recycled.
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
            if(infos.get(position).getTask_money()!=null){
                // A non-null task_money must be a numeric string. For example, "12.5" is shown as
                // "12.50", and null is shown as "0.00".
                double amount = Double.valueOf(infos.get(position).getTask_money());
                String result =String.format("%.2f", amount);
                holder.jiangli.setText(result);
            }else {
                holder.jiangli.setText("0.00");
            }
            holder.danshu.setText(""+infos.get(position).getSurplus());
            holder.liulan_text.setText(""+infos.get(position).getTask_name());
            // These fields end up holding the last row drawn, not the tapped one, which is why the
            // click listener sets them again.
            id=infos.get(position).getTask_id();
            type=infos.get(position).getTask_type();
            name=infos.get(position).getTask_name();
            if(infos.get(position).getShop_img().contains("http")){
                urls=infos.get(position).getShop_img();
            }else {
                urls="https://"+infos.get(position).getShop_img();
            }
            loadImage(holder.imageview_url,urls);
            // A new listener is attached on every bind, so a recycled view always points at its
            // current position.
            holder.lingqurenwu.setOnClickListener(new AcceptClickListener(position));
            return convertView;
        }

        private void loadImage(ImageView imageView,String url){
            // Images are cached under a "data" directory in the app's own cache area, with about 1
            // MB in memory and up to 20 MB or 800 files on disk.
            File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "data");
            DisplayImageOptions defaultOptions= new DisplayImageOptions.Builder().cacheInMemory()
                    .cacheOnDisc().build();
            ImageLoaderConfiguration configuration=new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPoolSize(5).threadPriority(Thread.NORM_PRIORITY -1)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(1 * 1024 * 1024)).memoryCacheSize(1 * 1024 * 1024)
                    .discCache(new UnlimitedDiskCache(cacheDir))
                    .discCacheSize(20 * 1024 * 1024)
                    .discCacheFileCount(800).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .imageDownloader(new BaseImageDownloader(getApplicationContext()))
                    .imageDecoder(new BaseImageDecoder(false)).defaultDisplayImageOptions(defaultOptions)
                    .build();
            // The configuration is built and passed to init every time a row's image loads, before
            // displayImage fetches the image into the view.
            imageLoader.init(configuration);
            imageLoader.displayImage(url, imageView);
        }


        class ViewHolder {
            ImageView imageview_url;
            TextView danshu;
            TextView sp_name;
            TextView jiangli;
            TextView liulan_text;
            TextView lingqurenwu;
            LinearLayout ll_time;
            TextView text_time;
        }

        class AcceptClickListener implements View.OnClickListener {
            /**
             * The position captured when the row was bound, used to look the task up again in
             * infos at click time.
             */
            int mPosition ;

            public AcceptClickListener(int position) {
                this.mPosition = position;
            }

            @Override
            public void onClick(View view) {
                // Copies the tapped task's fields into the activity just before AcceptTask
                // snapshots them.
                id=infos.get(mPosition).getTask_id();
                type=infos.get(mPosition).getTask_type();
                name=infos.get(mPosition).getTask_name();
                AcceptTask();
            }
        }

    }

}
