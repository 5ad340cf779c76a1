/*
 * Shows a list of tasks fetched from the server and lets the user accept one. IndexInfo sends a
 * GET, decodes the reply with DesWrapper and reads a JSON array whose first object must carry
 * start and sign both equal to "1". It then parses the list into the shared infos list, which
 * myAdapter draws, putting rows with show "0" last. Tapping a row's accept view copies that task's
 * id, type and name into fields, and AcceptTask posts them as signed form parameters with an
 * Authorization token. Pull-to-refresh empties infos and fetches again.
 */
package com.garrivex.rich.secondary;

import android.content.Intent;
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
 * Acts as the XListView listener, so pull-to-refresh calls onRefresh and pulling up calls
 * onLoadMore.
 */
public class GetTaskActivity extends BaseActivity implements XListView.IXListViewListener {
   private XListView list_view;
   private String name;
   private String type;
    /**
     * Read once from the launching intent and passed through UrlUtils.sum into the list request's
     * URL; it stays null if the extra is absent.
     */
    String requestType;
    private String id;
    public static final String INTENT_DATA_KEY_TYPE       = "intent_data_key_type";
    /**
     * Becomes true the first time the window gains focus and never goes back to false. Until then,
     * an unfinished-task reply from AcceptTask shows no popup at all.
     */
    private boolean isInitFloatViewLocation;
    private RequestQueue requestQueue;
    private myAdapter adapter;
    /**
     * Single source of rows for myAdapter. IndexInfo appends to it and onRefresh clears it, so a
     * reply that arrives without a prior clear adds to the rows already present.
     */
    List<TaskList> infos = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_get_task);
        requestQueue=Volley.newRequestQueue(this);
        requestType=getIntent().getStringExtra(INTENT_DATA_KEY_TYPE);
        // Called before list_view is assigned. Volley delivers replies on the main thread after
        // onCreate returns, so the listeners find list_view set.
        IndexInfo();
        list_view= (XListView) findViewById(R.id.list_view);
        list_view.setPullLoadEnable(true);
        list_view.setXListViewListener(this);
        // A row tap replaces the listener that getView put on the accept view with one that reads
        // position-1. getView puts an AcceptClickListener back the next time that row is bound.
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                TextView lingqurenwu = (TextView) view
                    .findViewById(R.id.lingqurenwu);
                lingqurenwu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is offset by the list header
                        id=infos.get(position-1).getTask_id();
                        type=infos.get(position-1).getTask_type();
                        name=infos.get(position-1).getTask_name();
                        AcceptTask();
                    }
                });

            }
        });
    }
    /**
     * Does nothing when there is no connection; in that case onLoad ends the refresh spinner
     * instead.
     */
    public void IndexInfo() {
        if (NetUtils.isNetworkConnected(this)) {

            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    "https://m.tasks.example:801/mapi/web/helper91/api/taskList" + UrlUtils.sum(requestType),
                    new Response.Listener<String>() {
                        private JSONObject result;
                        private JSONObject jsonObject01;

                        @Override
                        public void onResponse(String response) {
                            Log.i("test",response);
                            // Stops the spinner before any parsing, so it also stops when the
                            // reply is rejected or malformed.
                            list_view.stopRefresh();
                            if (response!=null){
                                String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    JSONArray root=new JSONArray(decodedResponse);
                                    // Only the first element is used. An empty array throws
                                    // JSONException, which the catch below absorbs, leaving infos
                                    // unchanged.
                                    result = (JSONObject) root.get(0);
                                    // Any other value of start or sign drops the reply silently,
                                    // with no toast or list change.
                                    if(result.getString("start").equals("1")
                                            &&result.getString("sign").equals("1")){
                                        String datastring = result.getString("dataObject");
                                        JSONObject dataObject=new JSONObject(datastring);
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<LinkedList<TaskList>>(){}.getType();

                                        // dataObject arrives as a string holding JSON, so it is
                                        // parsed a second time before its list field goes to Gson.
                                        LinkedList<TaskList> tasks = gson.fromJson(dataObject.getString(
                                                "list"), listType);

                                        // tasks with show == "0" are appended after the available ones
                                        LinkedList<TaskList> waitingTasks = new LinkedList<>();
                                        for (int i=0;i<tasks.size();i++){
                                            TaskList taskList=tasks.get(i);
                                            if (taskList.getShow().equals("0")){
                                                waitingTasks.add(taskList);
                                            }else {
                                                infos.add(taskList);
                                            }
                                        }
                                        // Example: a list of A(show "1"), B(show "0"), C(show "1")
                                        // ends up in infos as A, C, B.
                                        infos.addAll(waitingTasks);
                                        // A fresh adapter is attached on every successful reply;
                                        // it reads infos directly, so no data is copied into it.
                                        adapter = new myAdapter();
                                        list_view.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        // The label shows the Date's toString text at the moment
                                        // the reply was parsed.
                                        list_view.setRefreshTime("" + new Date());

                                    }
                                } catch (JSONException e) {
                                    // A missing key or malformed JSON ends here, after rows
                                    // already added stay in infos.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Log.e("test", error.getMessage(), error);
                    list_view.stopRefresh();

                }
            }) {
            };

            requestQueue.add(stringRequest);
        }
    }
    /**
     * Must be called after id, type and name hold the tapped task. Both click paths set them right
     * before calling.
     */
    public void AcceptTask() {
        // the tapped task, read now: rows drawn before the request is sent overwrite these fields
        final String id = this.id, type = this.type, name = this.name;
        if (NetUtils.isNetworkConnected(this)) {

            // The body is the form built in getParams and the token goes in getHeaders, both read
            // by Volley when the request is sent.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://m.tasks.example:801/mapi/web/helper91/api/acceptTask",
                    new Response.Listener<String>() {
                        private JSONObject result;


                        @Override
                        public void onResponse(String response) {
                            Log.i("test",response);
                            if (response!=null){
                                String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    JSONArray root=new JSONArray(decodedResponse);
                                    result = (JSONObject) root.get(0);
                                    if(result.getString("start").equals("1")
                                            &&result.getString("sign").equals("1")){
                                        // Sends the same "task" action that onLoad sends, so other
                                        // receivers of it can react to the accepted task.
                                        Intent mIntent = new Intent("task");
                                        sendBroadcast(mIntent);
                                        Toast.makeText(GetTaskActivity.this, "请及时完成任务", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(GetTaskActivity.this, DetailsActivity.class);
                                        // The reply's datastring value is what DetailsActivity
                                        // receives under the key "id".
                                        intent.putExtra("id",result.getString("datastring"));
                                        startActivity(intent);
                                        // Closes the list, so going back from DetailsActivity
                                        // skips this screen.
                                        finish();
                                    } else {
                                        // Exact match on the server's error text for "an
                                        // unfinished task exists"; any other error text goes to
                                        // the plain toast below.
                                        if(result.getString("error").equals("存在未完成任务")) {
                                            if (isInitFloatViewLocation) {
                                                Popsanhou buyAppPop = new Popsanhou(GetTaskActivity.this, result.getString("error"));
                                                buyAppPop.showAtLocation((View) findViewById(R.id.container), Gravity.CENTER, 0, 0);

                                            }
                                        }else {

                                            // Uses the application context, so the toast does not
                                            // depend on this activity still being on screen.
                                            Toast.makeText(getApplicationContext(), result.getString("error"), Toast.LENGTH_SHORT).show();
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
                    // Every Volley error shows the same "request timed out" text, whatever the
                    // cause.
                    Toast.makeText(GetTaskActivity.this, "请求超时", Toast.LENGTH_SHORT).show();

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Read at send time from the private "taobao" preferences file; it defaults to
                    // an empty string when the tb key was never saved.
                    String taobao = getSharedPreferences("taobao",MODE_PRIVATE).getString("tb","");
                    Map<String, String> map = new HashMap<>();
                    map.put("task_id",id);
                    map.put("task_type",type);
                    map.put("task_name",name);
                    map.put("taobao",taobao);
                    // A second map with the same four fields is built so that Encoder.getSign sees
                    // them without the sign entry, which is added to the sent map only afterwards.
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("task_id",id);
                    paramsMap.put("task_type",type);
                    paramsMap.put("task_name",name);
                    paramsMap.put("taobao",taobao);
                    map.put("sign", Encoder.getSign(paramsMap));
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    HashMap<String, String> headers = new HashMap<>();
                    // The token is read from UserInfoSaveUtil on each send, not cached in this
                    // request.
                    headers.put("Authorization", UserInfoSaveUtil.getToken(GetTaskActivity.this));
                    return headers;

                }

            };

            requestQueue.add(stringRequest);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            isInitFloatViewLocation = true;
        }
    }

    /**
     * Emptying infos and notifying first makes the old rows vanish while the new request is
     * pending.
     */
    @Override
    public void onRefresh() {
        infos.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        try {
            IndexInfo();
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Runs right after the request is queued, without waiting for the reply.
        onLoad();
    }
    class myAdapter extends BaseAdapter {
        /**
         * The library's process-wide singleton, shared by every adapter instance.
         */
        private ImageLoader imageLoader=ImageLoader.getInstance();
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
        public long getItemId(int i) {
            return infos.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            GetTaskActivity.myAdapter.ViewHolder holder;
            if (view == null) {
                holder = new GetTaskActivity.myAdapter.ViewHolder();

                view = LayoutInflater.from(GetTaskActivity.this).inflate(R.layout.item_list, null);
                holder.imageview_url = (ImageView) view.findViewById(R.id.imageview_url);
                holder.sp_name = (TextView) view.findViewById(R.id.sp_name);
                holder.liulan_text = (TextView) view.findViewById(R.id.liulan_text);
                holder.jiangli = (TextView) view.findViewById(R.id.jiangli);
                holder.danshu = (TextView) view.findViewById(R.id.danshu);
                holder.lingqurenwu = (TextView) view.findViewById(R.id.lingqurenwu);
                holder.ll_time= (LinearLayout) view.findViewById(R.id.ll_time);
                holder.text_time= (TextView) view.findViewById(R.id.text_time);


                view.setTag(holder);
            } else {

                holder = (GetTaskActivity.myAdapter.ViewHolder) view.getTag();

            }

            // Only "1" enables accepting. Any other value shows next_time and disables the accept
            // view, so a value other than "0" or "1" sorts among the available rows yet draws as
            // waiting.
            if (infos.get(position).show.equals("1")) {
                holder.ll_time.setVisibility(View.GONE);
                holder.lingqurenwu.setEnabled(true);
            } else {
                holder.ll_time.setVisibility(View.VISIBLE);
                holder.text_time.setText(infos.get(position).getNext_time());
                holder.ll_time.setEnabled(false);
                holder.lingqurenwu.setEnabled(false);
            }


            holder.sp_name.setText(""+infos.get(position).getShop_name());
            if (infos.get(position).getTask_money() != null) {

                // Example: "12.5" parses to 12.5 and is shown as "12.50"; a null amount shows
                // "0.00".
                double flow = Double.valueOf(infos.get(position).getTask_money());
                String flowString = String.format("%.2f", Double.valueOf(flow));
                holder.jiangli.setText(flowString);
            }else {
                holder.jiangli.setText("0.00");
            }
            holder.danshu.setText("" + infos.get(position).getSurplus());
            holder.liulan_text.setText(""+infos.get(position).getTask_name());

                // Every bind overwrites the activity's id, type and name fields with the row just
                // drawn, so after scrolling they hold whichever row was bound last.
                id=infos.get(position).getTask_id();
                type=infos.get(position).getTask_type();
                name=infos.get(position).getTask_name();

                 if (infos.get(position).getShop_img().contains("http")){
                     urls = infos.get(position).getShop_img();
                 }else {
                    urls = "https://"+infos.get(position).getShop_img();
                }
                loadImage(holder.imageview_url,urls);
                // The listener keeps the position, and the task is looked up in infos only when
                // the tap happens.
                holder.lingqurenwu.setOnClickListener(new AcceptClickListener(position));
            return view;
        }
        private void loadImage(ImageView imageimg,String url)
        {
            // Builds a configuration on every call, but ImageLoader.init applies only the first
            // configuration given to the singleton; later calls keep it.
            File cacheDir = StorageUtils.getOwnCacheDirectory(GetTaskActivity.this, "data");
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory()
                    .cacheOnDisc().build();
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(GetTaskActivity.this)
                    .threadPoolSize (5).threadPriority (Thread.NORM_PRIORITY - 1)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache (1048576))
                    .memoryCacheSize (1048576)
                    .discCache(new UnlimitedDiskCache(cacheDir))
                    .discCacheSize (20971520)
                    .discCacheFileCount(800)
                    .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .imageDownloader(new BaseImageDownloader(GetTaskActivity.this))
                    .imageDecoder(new BaseImageDecoder(false))
                    .defaultDisplayImageOptions(options)
                    .build();
            imageLoader.init(configuration);
            imageLoader.displayImage(url,  imageimg);
        }
        /**
         * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView imageview_url;
            TextView sp_name;
            TextView liulan_text;
            TextView jiangli;
            TextView danshu;
            TextView lingqurenwu,text_time;
            LinearLayout ll_time;

        }

        /**
         * Sets the three task fields from infos at tap time, then calls AcceptTask, which copies
         * them before anything else can overwrite them.
         */
        class AcceptClickListener implements View.OnClickListener {
            int mPosition;
            public AcceptClickListener(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View arg0) {
                id=infos.get(mPosition).getTask_id();
                type=infos.get(mPosition).getTask_type();
                name=infos.get(mPosition).getTask_name();
                AcceptTask();
            }
        }

    }
    @Override
    public void onLoadMore() {
        // There is no paging, so pulling up only hides the footer's loading indicator.
        XListViewFooter.setLoadingVisible(false);
    }
    /**
     * Broadcasts "task" on every refresh, connected or not.
     */
    private void onLoad() {
        Intent mIntent = new Intent("task");
        sendBroadcast(mIntent);
        if (!NetUtils.isNetworkConnected(this)) {
            list_view.stopRefresh(); // no request went out, so no reply ends the refresh
        }
        // Called on every refresh even though onLoadMore starts no load.
        list_view.stopLoadMore();
    }
}
