/*
 * Lists People rows, each showing adddate and phone, above a count text, both loaded from the
 * server with Volley. onCreate queues recommendr for the count and peoplelist for the rows. Both
 * requests send the stored token as the Authorization header, decode the reply with DesWrapper and
 * parse it as a JSON array whose first object must carry start and sign equal to "1". Rows
 * accumulate in infos, which the Success adapter reads. Pulling to refresh clears infos and
 * refetches, while loading more only hides the footer's loading state.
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
import com.garrivex.rich.entity.People;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UrlUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.view.XListView;
import com.garrivex.rich.view.XListView.IXListViewListener;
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

public class SuccessfullyActivity extends BaseActivity implements IXListViewListener {
    private XListView list_view_su;
    /**
     * Shared by peoplelist, which appends, onRefresh, which clears, and Success, which reads; all
     * of them run on the main thread because Volley delivers responses there.
     */
    ArrayList<People> infos = new ArrayList<People>();
    private RequestQueue requestQueue;
    private TextView shuliang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_successfully);
        requestQueue = Volley.newRequestQueue(this);
        // Both requests are only queued here; Volley posts their responses to the main thread
        // after onCreate returns, so list_view_su and shuliang are already assigned when the
        // listeners touch them.
        recommendr();
        peoplelist();
        list_view_su = (XListView) findViewById(R.id.list_view_su);
        shuliang = (TextView) findViewById(R.id.shuliang);
        // Shows the load-more footer; onLoadMore only hides its loading indicator and fetches
        // nothing.
        list_view_su.setPullLoadEnable(true);
        list_view_su.setXListViewListener(this);
        //---------返回-------------------------
        ImageView imageview = (ImageView) findViewById(R.id.imageview);
        imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //--------------------发送网络请求
    public void peoplelist() {
        //判断网络连接
        if (NetUtils.isNetworkConnected(SuccessfullyActivity.this)) {
            // The query suffix comes from UrlUtils.sum with "1" and "20"; these values are the
            // same on every call, so a refresh always asks for the same set.
            StringRequest request = new StringRequest(Request.Method.GET, "https://api.helper.example:801/mapi/web/helper91/api/peopleList" + UrlUtils.sum("1", "20"), new Response.Listener<String>() {
                private JSONObject data;
                private JSONObject result;

                @Override
                public void onResponse(String response) {
                    Log.i("test", response);
                    if (response != null) {
                        String msg = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                        JSONArray jsonArray;
                        try {
                            // The decoded reply is expected to look like
                            // [{"start":"1","sign":"1","dataObject":"{\"list\":[{...},{...}]}"}];
                            // dataObject is itself a JSON string, so it is parsed a second time
                            // before list is read, and Gson then turns list into People objects.
                            jsonArray = new JSONArray(msg);
                            result = (JSONObject) jsonArray.get(0);
                            if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<LinkedList<People>>() {
                                }.getType();
                                //先从result中取出dataObject这个jsonObject对象
                                String dataObject = result.getString("dataObject");
                                data = new JSONObject(dataObject);
                                //在从data中取出list这个jsonArray对象
                                String listJson = data.getString("list");
                                //最后用gson将字符串解析成我们需要的list
                                LinkedList<People> people = gson.fromJson(
                                        listJson, listType);
                                // Rows are appended, not replaced; onRefresh clears infos first so
                                // that a refresh does not repeat earlier rows.
                                for (int i = 0; i < people.size(); i++) {
                                    infos.add(people.get(i));
                                }
                                // A new adapter is set on every successful reply; because it reads
                                // infos directly, the list then shows every row gathered so far.
                                Success adapter = new Success();
                                list_view_su.setAdapter(adapter);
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
                // Sends the stored token as the Authorization header of this request.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    String token = UserInfoSaveUtil.getToken(SuccessfullyActivity.this);
                    headers.put("Authorization", token);
                    return headers;

                }
            };
            requestQueue.add(request);
        }
    }

    //------------------------成功推荐人数
    public void recommendr() {
        //判断网络连接
        if (NetUtils.isNetworkConnected(SuccessfullyActivity.this)) {
            StringRequest request = new StringRequest(Request.Method.GET, "https://api.helper.example:801/mapi/web/helper91/api/recommendR", new Response.Listener<String>() {
                private JSONObject jsonObject01;
                private JSONObject result;

                @Override
                public void onResponse(String response) {
                    Log.i("test", response);
                    if (response != null) {
                        String msg = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                        JSONArray jsonArray;
                        try {
                            jsonArray = new JSONArray(msg);
                            result = (JSONObject) jsonArray.get(0);
                            // On success datastring is shown with the suffix 人, so "5" becomes
                            // "5人"; any other start or sign shows "---", while a network error
                            // leaves the text untouched.
                            if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
                                String renshu = result.getString("datastring");
                                shuliang.setText(renshu + "人");
                            } else {
                                shuliang.setText("---");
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
                    String token = UserInfoSaveUtil.getToken(SuccessfullyActivity.this);
                    headers.put("Authorization", token);
                    return headers;

                }
            };
            requestQueue.add(request);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing infos and attaching an empty adapter empties the list at once; peoplelist then
        // refills it when its reply arrives.
        infos.clear();
        list_view_su.setAdapter(new Success());
        try {
            peoplelist();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // peoplelist only queues the request, so onLoad stops the refresh header before the new
        // rows come in.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        XListViewFooter.setLoadingVisible(false);

    }

    /**
     * Stops both the refresh header and the load-more footer, so it serves either gesture.
     */
    private void onLoad() {
        list_view_su.stopRefresh();
        list_view_su.stopLoadMore();
        // The label is Date.toString of the current time, in the device's default format.
        list_view_su.setRefreshTime(new Date() + "");
    }

    //------------------------------------------------------------listview适配器
    class Success extends BaseAdapter {
        //得到item总数
        @Override
        public int getCount() {
            return infos.size();
        }

        //得到Item代表的对象
        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        //得到Item的id
        @Override
        public long getItemId(int position) {
            return position;
        }

        //得到Item的View视图
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(SuccessfullyActivity.this).inflate(R.layout.success_item, null);
                holder.text_date = (TextView) convertView.findViewById(R.id.text_date);
                holder.text_phone = (TextView) convertView.findViewById(R.id.text_phone);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads infos directly rather than through getItem; both return the same People for a
            // given position.
            People people = infos.get(position);
            holder.text_date.setText(people.getAdddate());
            holder.text_phone.setText(people.getPhone());

            return convertView;
        }

        class ViewHolder {
            TextView text_phone, text_date;
        }

    }
}
