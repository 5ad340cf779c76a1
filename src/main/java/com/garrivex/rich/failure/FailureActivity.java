/*
 * Fetches the current user's tasks that did not pass from the server and shows each one as an
 * expandable row. TaskNot sends a Volley GET carrying the saved token and passes the body through
 * DesWrapper.decodeValue. It then parses the first JSON object and, when its start and sign flags
 * are both "1", appends each Detail to infos with a matching MyData in myList. myAdapter binds
 * those rows, and the per-row GridItemAdapter shows the comma-separated task images. The list's
 * height is set to the sum of its measured rows whenever data arrives or a row is toggled. The
 * back key and the image button both send the "pro" broadcast and then close the screen.
 */
package com.garrivex.rich.failure;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.application.MyApplication;
import com.garrivex.rich.entity.Detail;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UrlUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.zenqi.rich.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FailureActivity extends BaseActivity {
    private RequestQueue requestQueue;
    private ListView list_failure;
    private myAdapter adapter;
    /**
     * Holds the most recently created MyData from the response loop; getView and the click
     * listener read their own entries from myList instead.
     */
    private MyData data;
    /**
     * Kept index-aligned with infos: a row at position i reads its expand flag from myList.get(i),
     * so every entry added to infos must get exactly one MyData here.
     */
    private ArrayList<MyData> myList = new ArrayList<MyData>();
    private List<Map<String, Object>> data_list;
    private LinearLayout ll_layout,emp_ll;
    private Bitmap bm;
    private List<String> list;
    /**
     * The adapter's data source; its size is the row count for myAdapter.
     */
    private List<Detail> infos = new ArrayList<Detail>();

    /**
     * Index of the row last toggled open, or -1 when none; ExpandClickListener updates it on each
     * click.
     */
    public int oldPosition = -1;
    public boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_failure);
        requestQueue = Volley.newRequestQueue(this);
        list_failure = (ListView) findViewById(R.id.list_failure);
        ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        emp_ll = (LinearLayout) findViewById(R.id.emp_ll);
        ImageView imageview = (ImageView) findViewById(R.id.imageview);

        list = new ArrayList<String>();
        // The request is asynchronous and Volley delivers its response on the main thread, so the
        // listener runs only after onCreate returns, when adapter is already assigned below.
        TaskNot();
        adapter = new myAdapter();
        list_failure.setAdapter(adapter);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Announces the close with the implicit action "pro" before finishing; the back
            	// key does the same.
            	Intent mIntent = new Intent("pro"); 
              	sendBroadcast(mIntent); 
                finish();
            }
        });

    }
    
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		// Only the back key broadcasts and finishes here; every key event, back included, is still
  		// passed to the superclass afterwards.
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			Intent mIntent = new Intent("pro"); 
      		sendBroadcast(mIntent); 
    		finish();
  		}
  	    return super.onKeyDown(keyCode, event);
  	}

    //获取网络图片
    public Bitmap getHttpBitmap(String url) {
        // Returns null if the URL is malformed, the connection or read fails, or the stream cannot
        // be decoded. It blocks on the network, so on Android it must not be called from the main
        // thread.
        Bitmap bitmap = null;
        try {
            URL myUrl = new URL(url);
            // 获得连接
            HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
            // The limit applies only to establishing the connection.
            conn.setConnectTimeout(5000);//设置超时时间为5000毫秒
            InputStream is = conn.getInputStream();//获得图片的数据流
            bitmap = BitmapFactory.decodeStream(is);

            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void TaskNot() {
        // With no network nothing is sent and the list keeps its initial views; there is no retry.
        if (true == NetUtils.isNetworkConnected(FailureActivity.this)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    "https://m.taskapp.example:801/mapi/web/helper91/api/taskNotPassed", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.i("test",s);
                    if (s != null) {
                        // The raw body is passed through DesWrapper.decodeValue with
                        // DesWrapper.getDecodeKey before being parsed as a JSON array.
                        String jsonString = DesWrapper.decodeValue(
                                DesWrapper.getDecodeKey(), s);
                        JSONArray jsonArray;
                        try {
                            jsonArray = new JSONArray(jsonString);
                            // Only the first element is read. An empty array, or a missing start,
                            // sign or datalist key, throws JSONException, which is caught below
                            // and leaves the screen unchanged.
                            JSONObject result = (JSONObject) jsonArray.get(0);

                            // Unless both flags equal the string "1", no rows are added and the
                            // layout visibilities stay as inflated.
                            if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
                                // Starts in the empty state and switches to the list only when a
                                // non-null Detail arrives. For example, a datalist of "[]" leaves
                                // emp_ll visible.
                                ll_layout.setVisibility(View.GONE);
                                emp_ll.setVisibility(View.VISIBLE);
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic type
                                // LinkedList<Detail>, so Gson builds Detail objects rather than
                                // untyped maps.
                                Type listType = new TypeToken<LinkedList<Detail>>() {
                                }.getType();

                                LinkedList<Detail> details = gson.fromJson(result.getString("datalist"), listType);
                                for (Detail detail : details) {
                                	// Null entries are skipped, and infos and myList grow
                                	// together, which keeps their indexes aligned.
                                	if(detail != null){
                                		ll_layout.setVisibility(View.VISIBLE);
                                        emp_ll.setVisibility(View.GONE);
                                		infos.add(detail);
                                		data = new MyData();
                                       myList.add(data);
                                	}
                                	// Runs once per entry and re-measures every row added so far.
                                	// With 3 details that is 1 + 2 + 3 = 6 getView calls, and each
                                	// pass ends with notifyDataSetChanged so the ListView sees the
                                	// new count.
                                	setListViewHeightBasedOnChildren(list_failure);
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
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Volley calls this when it sends the request, so the token is read from
                    // UserInfoSaveUtil at that time and is sent as the Authorization value exactly
                    // as stored.
                    Map<String, String> headers = new HashMap<>();
                    final String token = UserInfoSaveUtil.getToken(FailureActivity.this);
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    class myAdapter extends BaseAdapter {
        /**
         * Both arrays are overwritten on every getView call, so they always hold the comma-split
         * values of the row bound last; getData pairs them by index.
         */
        private String[] texts;
        private String[] images;

        @Override
        public int getCount() {
            return  infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return infos.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Per-row expand state, which relies on myList having at least as many entries as
            // infos.
            MyData data = myList.get(position);
            ViewHolder holder = null;

            // Recycled rows reuse the ViewHolder kept in the view's tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FailureActivity.this).inflate(R.layout.failure_item, null);
                holder.dianji_layout = (LinearLayout) convertView.findViewById(R.id.dianji_layout);
                holder.visibility = (LinearLayout) convertView.findViewById(R.id.visibility);

                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.bianhao = (TextView) convertView.findViewById(R.id.bianhao);
                holder.name_sp = (TextView) convertView.findViewById(R.id.name_sp);
                holder.money_sp = (TextView) convertView.findViewById(R.id.money_sp);
                holder.dian_name = (TextView) convertView.findViewById(R.id.dian_name);
                holder.dian_boss = (TextView) convertView.findViewById(R.id.dian_boss);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.liulang = (TextView) convertView.findViewById(R.id.liulang);
                holder.yuanyin = (TextView) convertView.findViewById(R.id.yuanyin);

                holder.zhutu = (ImageView) convertView.findViewById(R.id.zhutu);
                holder.futu = (ImageView) convertView.findViewById(R.id.futu);
                holder.imageview8 = (ImageView) convertView.findViewById(R.id.imageview8);
                holder.textview8 = (TextView) convertView.findViewById(R.id.textview8);
                holder.grid = (GridView) convertView.findViewById(R.id.grid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The detail section's visibility is always set from the row's own flag, because a
            // recycled view may still show the state of the row it previously held.
            holder.visibility.setVisibility(View.GONE);
            if (data.expand) {
                holder.visibility.setVisibility(View.VISIBLE);
            } else {
                holder.visibility.setVisibility(View.GONE);
            }
            //相应控件显示内容
            Detail notPassed = infos.get(position);

            holder.money.setText(notPassed.getBuyer_task_money());
            holder.bianhao.setText(notPassed.getTask_number());
            holder.name_sp.setText(notPassed.getShop_item_title());
            holder.money_sp.setText(notPassed.getShop_item_money());
            holder.dian_name.setText(notPassed.getShop_store_name());
            holder.dian_boss.setText(notPassed.getShop_store_boss());
            // The raw task type is converted to its display text by UrlUtils.typeString.
            holder.type.setText(UrlUtils.typeString(notPassed.getShop_task_type()));
            holder.liulang.setText(notPassed.getTask_type_name());
            holder.yuanyin.setText(notPassed.getVerifycont());

            // Image loading is skipped when the URL is null.
            if (notPassed.getShop_item_img() != null) {
                MyApplication.loadImage(FailureActivity.this,
                        holder.zhutu,
                        notPassed.getShop_item_img());
            }
            if (notPassed.getShop_item_img1() != null) {
                MyApplication.loadImage(FailureActivity.this,
                        holder.futu,
                        notPassed.getShop_item_img1());
            }

            notPassed.getTask_type().split(",");
            // Comma-separated values become the grid's contents. For example, "a.jpg,b.jpg" gives
            // two image cells.
            images = notPassed.getBuyer_task_img().split(",");
            texts = notPassed.getBuyer_task_name().split(",");
            // More than 4 names fixes the grid at 440 pixels; otherwise it wraps its content. For
            // example, 5 names gives 440, and 3 names gives wrap_content.
            if (texts.length > 4) {
                //获取控件的布局参数
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.grid.getLayoutParams();
                //设置控件的高度
                linearParams.height = 440;
                //使设置好的布局参数应用到控件
                holder.grid.setLayoutParams(linearParams);

            } else {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.grid.getLayoutParams();
                linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.grid.setLayoutParams(linearParams);
            }
            // A new listener is attached on every bind, capturing this row's detail section and
            // position.
            holder.dianji_layout.setOnClickListener(new ExpandClickListener(holder.visibility, position));
            // The grid's cell count comes from images, while getItem indexes texts.
            GridItemAdapter adapters = new GridItemAdapter(texts, images);
            holder.grid.setAdapter(adapters);
            adapters.notifyDataSetChanged();


            return convertView;
        }

        //组装图片地址和名称
        public List<Map<String, Object>> getData() {

            // Builds one map per name with the image at the same index, so images needs at least
            // as many entries as texts.
            for (int i = 0; i < texts.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("image", images[i]);
                map.put("text", texts[i]);
                data_list.add(map);
            }

            return data_list;
        }

        class ViewHolder {
            LinearLayout visibility, dianji_layout;
            TextView money, bianhao, name_sp, money_sp, dian_name, dian_boss, type, liulang, yuanyin,textview8;
            ImageView zhutu, futu, imageview8;
            GridView grid;

        }

        class ExpandClickListener implements View.OnClickListener {
            View views;
            int itemPosition;

            public ExpandClickListener(View view, int position) {
                views = view;
                itemPosition = position;
            }

            @Override
            public void onClick(View v) {
                // Flips this row's stored flag. The view passed to the constructor is not changed
                // directly; the section shows or hides on the rebind that notifyDataSetChanged
                // triggers.
                MyData data = myList.get(itemPosition);
                if (data.expand) {
                    data.expand = false;
                } else {
                    data.expand = true;
                }
                // Trace for row 2 starting from -1: the first click expands it and sets 2; the
                // second click collapses it and leaves 2; the third click expands it again and
                // resets to -1.
                if (oldPosition == itemPosition) {
                    if (data.expand) {
                        oldPosition = -1;
                    }
                } else {
                    oldPosition = itemPosition;
                }
                // The height is recomputed after the toggle so the expanded row is measured with
                // its section visible; this repeats setListViewHeightBasedOnChildren.
                int totalHeight = 0;
                for (int i = 0; i < adapter.getCount(); i++) {
                    View listItem = adapter.getView(i, null, list_failure);
                    // measure(0, 0) passes an UNSPECIFIED spec for both dimensions, so each row
                    // reports its natural size.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = list_failure.getLayoutParams();
                // n rows have n - 1 dividers between them. For example, 3 rows of 200 px with a 2
                // px divider give 604.
                params.height = totalHeight + (list_failure.getDividerHeight() * (list_failure.getCount() - 1));
                list_failure.setLayoutParams(params);
                adapter.notifyDataSetChanged();
            }
        }
    }


    public class GridItemAdapter extends BaseAdapter {
        String[] mTitles;
        String[] mImages;

        public GridItemAdapter(String[] titles, String[] images) {
            mTitles = titles;
            mImages = images;
        }

        @Override
        public int getCount() {
            // The cell count follows the image list.
            return mImages.length;
        }

        @Override
        public Object getItem(int position) {
            return mTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolders viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(FailureActivity.this).inflate(R.layout.grid_item, null);
                viewHolder = new ViewHolders();
                viewHolder.textview8 = (TextView) convertView.findViewById(R.id.textview8);
                viewHolder.imageview8 = (ImageView) convertView.findViewById(R.id.imageview8);
                viewHolder.benner = (ImageView) convertView.findViewById(R.id.benner);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolders) convertView.getTag();
            }

            // Only the image is shown in each cell; the banner and caption views are always
            // hidden.
            viewHolder.benner.setVisibility(View.GONE);
            viewHolder.textview8.setVisibility(View.GONE);

            MyApplication.loadImage(FailureActivity.this,
                    viewHolder.imageview8,
                    mImages[position]);

            return convertView;
        }
        /**
         *
         * 网格项的控件缓存
         *
         */
        class ViewHolders {
            TextView textview8;
            ImageView imageview8;
            ImageView benner;
        }

    }
    //根据子项高度设置列表高度
    public void setListViewHeightBasedOnChildren(ListView listView) {
        list_failure.getAdapter();
        // Each row is inflated fresh through the adapter and measured unconstrained, and the
        // heights are summed. The divider total is then added so the ListView is tall enough to
        // show every row at once.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, list_failure);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list_failure.getLayoutParams();
        params.height = totalHeight
                + (list_failure.getDividerHeight() * (list_failure.getCount() - 1));
        list_failure.setLayoutParams(params);
        adapter.notifyDataSetChanged();
    }

    /**
     * One instance per Detail; expand starts false, so every row begins collapsed.
     */
    private class MyData{
        boolean expand;
    }
}
