/*
 * Shows a weekly task list in a ListView and lets the user claim each task's reward. On view
 * creation it sends an authorised GET for the week's tasks; the decoded reply fills the shared
 * schedules list, and a ScheduleAdapter built from that list is then attached. Each row's click
 * listener calls WeekLin with the task ID, which POSTs a signed claim and reports the result in a
 * toast. One Volley queue per view lifetime carries both requests and is stopped when the view is
 * destroyed.
 */
package com.garrivex.rich.mywo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.garrivex.rich.entity.Schedule;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.zenqi.rich.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekActivity extends Fragment{
    private ListView list_week;
    private ScheduleAdapter scheduleAdapter;
    public Context context;
    private View view;
    List<Schedule> list=new ArrayList<>();
    /**
     * Backing data for ScheduleAdapter: parseSchedules fills it and the adapter reads it by
     * position, so it must not change while the list is showing.
     */
    List<Schedule> schedules=new ArrayList<>();
    /**
     * Created in onCreateView and stopped in onDestroyView, so a new queue exists for each view
     * lifetime.
     */
    private RequestQueue requestQueue;
    private BDtaobaoActivity.TaoBaoList adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored so that inflation, network checks, toasts and the token lookup all work without
        // reaching back to the host activity.
        this.context = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=LayoutInflater.from(context).inflate(R.layout.activity_week,null);
        // Made before taskWeekList is called, because that method adds its request to this queue.
        requestQueue=Volley.newRequestQueue(context);
        // list_week must be looked up before the reply arrives, because the response listener sets
        // the adapter on it.
        findView();
       setListener();
        taskWeekList();
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue created for this view, so requests still queued are not dispatched after
        // the view is gone.
        requestQueue.stop();
    }


    private void findView() {
        list_week = (ListView) view.findViewById(R.id.list_week);
    }

    private void setListener() {
    }

    private void  init(){
    }

    public void taskWeekList() {
        // When there is no network, no request is sent and the list stays empty.
        if (NetUtils.isNetworkConnected(context)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://m.sample.example:801/mapi/web/helper91/api/taskweekLast",
                    new Response.Listener<String>() {

                        private String jsonText;
                        private JSONObject jsonObject;
                        private LinkedList<Schedule> rechangeInfos;
                        private JSONObject result;
                        private JSONObject otherJsonObject;

                        @Override
                        public void onResponse(String response) {

                            Log.i("test", response);
                            if (response != null) {
                                // The body is decoded with the DesWrapper key before any JSON
                                // parsing, so only the decoded text is expected to be a JSON
                                // array.
                                String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    JSONArray json = new JSONArray(decodedResponse);
                                    // The first array element is the reply envelope; its "start"
                                    // and "sign" fields must both be "1" before the data is used.
                                    result = (JSONObject) json.get(0);
                                    if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
                                        // Cleared before parsing so that a reload replaces the old
                                        // rows instead of adding to them.
                                        schedules.clear();
                                        // Rows are parsed and the list is bound only when
                                        // "datalist" is present and not an empty value.
                                        if (!"[]".equals(result.get("datalist")) && result.get("datalist")!=null && !"".equals(result.get("datalist"))) {
                                            parseSchedules(result.getString("datalist"));
                                            result.get("datalist").toString();
                                            // A fresh adapter is attached on each successful
                                            // reply; it reads the schedules list that
                                            // parseSchedules has just filled.
                                            scheduleAdapter = new ScheduleAdapter();
                                            list_week.setAdapter(scheduleAdapter);

                                            scheduleAdapter.notifyDataSetChanged();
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
                    HashMap<String, String> headers = new HashMap<>();

                    headers.put("Authorization", UserInfoSaveUtil.getToken(context));

                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }

    }

    /**
     * Adds one Schedule per element of the JSON array to the shared schedules list and returns
     * that same list; a JSONException stops parsing, and rows added before the bad element stay.
     */
    private List<Schedule> parseSchedules(String json) {

        try {
            JSONArray arr = new JSONArray(json);
            JSONObject jo;
            for (int i = 0; i < arr.length(); i++) {
                jo = arr.getJSONObject(i);
                // Only each element's "attrs" object is mapped; the other fields of the element
                // are ignored.
                JSONObject attrs = jo.getJSONObject("attrs");
                Gson gson=new Gson();
                // Gson fills the Schedule fields from matching keys in "attrs".
                Schedule bean = gson.fromJson(attrs.toString().trim(),Schedule.class);
                schedules.add(bean);
                if(attrs!=null && !"".equals(attrs)){
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return schedules;

    }

    class ScheduleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes straight from the shared list, so it follows whatever
            // parseSchedules last added.
            return schedules.size();
        }

        @Override
        public Object getItem(int position) {
            return schedules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the row's views once per recycled row; later binds reuse the
            // holder kept in the tag.
            if (convertView == null) {
                holder = new  ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_items, null);
                holder.liulanshuliang = (TextView) convertView.findViewById(R.id.liulanshuliang);
                holder.lingqu = (TextView) convertView.findViewById(R.id.lingqu);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.lin_yanse=(LinearLayout)convertView.findViewById(R.id.lin_yanse);
                holder.progress_horizontala=(ProgressBar)convertView.findViewById(R.id.progress_horizontalas);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Schedule schedule = schedules.get(position);
            // A MONEYLEVEL of "0" always gives a grey, unfocusable row; otherwise SIGN picks the
            // state, "1" grey and "0" highlighted.
            if (!schedule.getMONEYLEVEL().equals("0")) {

                if (schedule.getSIGN().equals("1")) {
                    holder.lingqu.setText("已领取");
                    holder.lin_yanse.setBackgroundResource(R.drawable.fillet_hui);
                    holder.lin_yanse.setFocusable(false);
                } else if (schedule.getSIGN().equals("0")) {
                    holder.lin_yanse.setBackgroundResource(R.drawable.fillet_ce);
                    holder.lingqu.setText("领取");
                    holder.lin_yanse.setFocusable(true);
                }
            } else {
                holder.lingqu.setText("领取");
                holder.lin_yanse.setBackgroundResource(R.drawable.fillet_hui);
                holder.lin_yanse.setFocusable(false);
            }
            System.out.println(schedule.getTASKCOUNT());
            System.out.println(Double.parseDouble(schedule.getTASKCOUNT())/Double.parseDouble(schedule.getCONFIGCOUNT2())*100);
            // Secondary progress is TASKCOUNT / CONFIGCOUNT2 * 100, truncated to an int; for
            // example 3 of 10 gives 30.0 and a bar at 30, and 2 of 3 gives 66.66… and 66.
            holder.progress_horizontala.setSecondaryProgress((int) (Double.parseDouble(schedule.getTASKCOUNT()) / Double.parseDouble(schedule.getCONFIGCOUNT2())*100));
            // Shows the same two counts as text, for example "3/10".
            holder.liulanshuliang.setText(schedule.getTASKCOUNT() + "/" + schedule.getCONFIGCOUNT2());
            holder.text_name.setText(schedule.getBUYER_TAOBAO());
            // A new listener is set on every bind, so a recycled row always claims the task it now
            // shows, not the one it showed before.
            holder.lin_yanse.setOnClickListener(new ClaimClickListener(schedule.getID()));
            return convertView;
        }

        /**
         * Holds the task ID given when the row was bound and passes it to WeekLin on click.
         */
        public class ClaimClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                WeekLin(pid);
            }
            public String pid;
            public ClaimClickListener(String id) {
                pid = id;
            }
        }
        /**
         * Caches the row's child views so getView does not look them up again on each bind.
         */
        class ViewHolder {
            LinearLayout lin_yanse;
            TextView liulanshuliang, lingqu, text_name;
            ProgressBar progress_horizontala;
        }
    }


    /**
     * Sends a signed POST to claim the reward for one task ID, with the same token header as the
     * list request; the reply is decoded and read the same way as in taskWeekList.
     */
    public void WeekLin(final String id) {
        if (NetUtils.isNetworkConnected(context)) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://m.sample.example:801/mapi/web/helper91/api/getTaskweekMoney",
                    new Response.Listener<String>() {

                        private JSONObject jsonObject;
                        private JSONObject result;

                        @Override
                        public void onResponse(String response) {
                            Log.i("test", response);
                            if (response != null) {
                                String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                                try {
                                    JSONArray json = new JSONArray(decodedResponse);
                                    result = (JSONObject) json.get(0);
                                    if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
                                        // Inside a valid envelope, "datastring" equal to "1" means
                                        // the claim succeeded; any other value shows the server's
                                        // "error" text.
                                        if (result.getString("datastring").equals("1")) {
                                            Toast.makeText(context,"领取成功",Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(context,result.getString("error"),Toast.LENGTH_SHORT).show();
                                        }
                                    }else {
                                        // An envelope whose "start" or "sign" is not "1" also
                                        // shows the server's "error" text.
                                        Toast.makeText(context,result.getString("error"),Toast.LENGTH_SHORT).show();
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
                protected Map<String, String> getParams() throws AuthFailureError {

                    // The posted form holds "id" and the "sign" computed from it.
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("id", id);
                    // The signature is computed over a separate map that holds only "id", so the
                    // "sign" key itself is not part of what is signed.
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("id", id);
                    map.put("sign", Encoder.getSigns(maps));
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", UserInfoSaveUtil.getToken(context));
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }
}
