/*
 * Shows a list of notice titles fetched from the network and opens a detail screen for the tapped
 * one. onCreate creates the Volley queue and finds the list before calling msgList. msgList sends
 * a GET only when a connection exists. The reply is decrypted and unwrapped from a JSON array, and
 * each entry's attrs string is parsed by Gson into a Notice appended to infos. The inner adapter
 * reads infos directly, so list rows and click positions both index into that same list.
 */
package com.garrivex.rich.mywo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.entity.Notice;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.primary.DeclarationActivity;
import com.zenqi.rich.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {
    /**
     * Created once in onCreate; msgList adds its request here, so the queue must exist before
     * msgList runs.
     */
    private RequestQueue requestQueue;
    private ListView list_name;
    /**
     * Filled by the response callback and read by both the adapter and the item click handler; a
     * row position maps straight onto an index here.
     */
    List<Notice> infos = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notice);
        // Must come before msgList below, which enqueues its request on this queue.
        requestQueue = Volley.newRequestQueue(this);
        list_name= (ListView) findViewById(R.id.list_name);
        // Runs after list_name is assigned, because the response callback later sets the adapter
        // on it.
        msgList();

        ImageView imageview= (ImageView) findViewById(R.id.imageview);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row position is used directly as the index into infos, which matches because
                // the adapter builds its rows from infos in the same order.
                startActivity(DeclarationActivity.getTargetIntent(NoticeActivity.this, infos.get(position).getID()));



            }
        });


    }
    /**
     * When offline nothing is queued and the list stays empty. The reply arrives later on Volley's
     * callback, so infos is filled after onCreate has returned.
     */
    public void msgList()
    {
        if (NetUtils.isNetworkConnected(this)) {

            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    "https://m.notice-host.example:801/mapi/web/helper91/api/noticeList",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("test", response);
                            if (response != null) {
                                //如果是加密请求则需要解密
                                String decodeValue = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    JSONObject result = (JSONObject) new JSONArray(decodeValue).get(0);
                                    // Entries are added only when both start and sign equal "1";
                                    // any other value leaves the list as it was, with nothing
                                    // shown to the user. A missing key throws JSONException,
                                    // caught below.
                                    if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {


                                        // datalist holds a JSON array encoded as a string, so it
                                        // is parsed a second time here.
                                        String data = result.getString("datalist");
                                        JSONArray jarray = new JSONArray(data);
                                        Gson gson = new Gson();
                                        for (int i = 0; i < jarray.length(); i++) {
                                            JSONObject jO = (JSONObject) jarray.get(i);
                                            new TypeToken<LinkedList<Notice>>() {
                                            }.getType();
                                            // Each element's attrs value is itself a JSON string
                                            // that Gson maps onto Notice; with three elements in
                                            // datalist, three Notice objects are appended in that
                                            // order.
                                            Notice notice = gson.fromJson(jO.getString("attrs"), Notice.class);

                                            infos.add(notice);
                                        }
                                        // The adapter is set only after every entry has been
                                        // appended, so the list shows all of them in one pass.
                                        NoticeAdapter adapter = new NoticeAdapter();
                                        list_name.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();

                                    }
                                } catch (JSONException e) {
                                    // A malformed reply is only logged; the screen keeps whatever
                                    // it already showed.
                                    e.printStackTrace();
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // show error info

                            Log.e("test", error.getMessage(), error);
                        }
                    })
            {


            };

            requestQueue.add(stringRequest);

        }


    }
    /**
     * Backs the ListView with infos; item ids are simply the row positions.
     */
    class NoticeAdapter extends BaseAdapter {
        private ViewHolder holder;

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
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A row is inflated only when no recycled view is passed in; the holder is stored as
            // the view's tag so a recycled row skips the findViewById lookup.
            if (v == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.notice_item, null);

                holder.cont= (TextView) v.findViewById(R.id.cont);


                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            Notice bean = infos.get(position);

            // Only the cont view is filled, with the notice's title.
            holder.cont.setText(bean.getNEWS_TITLE());
            return v;
        }


        class ViewHolder {
            TextView titly_date;
            TextView titly_name;
            TextView titly_miaoshu;
            TextView cont;
        }
    }
}
