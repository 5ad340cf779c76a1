/*
 * A fragment that shows this week's task progress for each account in a ListView. onCreateView
 * inflates the layout, hides one label and calls taskWeebList. That method's Volley response is
 * decrypted, and parseSchedules fills the shared schedules list through Gson before a new
 * ScheduleAdapter displays it. The adapter reads schedules directly, so that list is the only
 * state linking the request callback to the rows. The request queue is created with each view and
 * stopped in onDestroyView.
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
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.zenqi.rich.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeebActivity extends Fragment {
    private View view;
    /**
     * Set in onAttach and used for inflation, the request queue, the token lookup and toasts.
     */
    public Context context;
    private RequestQueue requestQueue;
    private ListView list_week;
    /**
     * Shared by parseSchedules, the response callback and ScheduleAdapter. It is cleared at the
     * start of each successful response and then refilled.
     */
    List<Schedule> schedules = new ArrayList<Schedule>();
    private ScheduleAdapter scheduleAdapter;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated from the attached context with no parent, so layout parameters from the
        // container are not applied to the root.
        view=LayoutInflater.from(context).inflate(R.layout.activity_week, null);
        requestQueue= Volley.newRequestQueue(context);
        findView();
        setListener();
        taskWeebList();
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatchers so that no further requests are processed once the view is
        // destroyed.
        requestQueue.stop();
    }

    private void findView() {
        list_week=(ListView)view.findViewById(R.id.list_week);
        TextView lin_qu=(TextView)view.findViewById(R.id.lin_qu);
        lin_qu.setVisibility(View.GONE);

    }
    private void setListener() {

    }

    private void init() {

    }
    /**
     * Appends one Schedule per array element to the schedules field and returns that same list,
     * not a new one. Each Schedule is built by Gson from the element's attrs object. An element
     * without attrs ends parsing at that point and keeps the entries already added; for example, a
     * failure at index 2 leaves two schedules.
     */
    private List<Schedule> parseSchedules( String jsonStr ) {

        try{
            JSONArray arr = new JSONArray(jsonStr);
            for(int i=0;i<arr.length();i++){
                JSONObject attrs = arr.getJSONObject(i).getJSONObject("attrs");
                Gson gson=new Gson();
                Schedule bean=gson.fromJson(attrs.toString().trim(),Schedule.class);
                schedules.add(bean);
                if(attrs!=null&&!"".equals(attrs)){

                }
            }
        }catch (JSONException e1) {
            e1.printStackTrace();
        }
        return schedules;
    }
    /*
     *  请求本周任务数据
     */
    public void taskWeebList() {
        if (NetUtils.isNetworkConnected(context)) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://m.app.example:801/mapi/web/helper91/api/taskweekNow",new Response.Listener<String>() {
                private JSONObject result;
                private JSONObject object;
                private JSONObject jsonObject01;

                @Override
                public void onResponse(String response) {
                    Log.i("test", response);
                    if (response != null) {
                        //解密操作
                        String decodedResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                        try {
                            JSONArray jsonArray = new JSONArray(decodedResponse);
                            result = (JSONObject) jsonArray.get(0);
                            if (result.getString("start").equals("1") && result.getString("sign").equals("1")) {
                                //解析数据
                                schedules.clear();
                                // Parsing and display happen only when datalist is present and is
                                // neither the text "[]" nor empty.
                                if(!"[]".equals(result.get("datalist")) &&result.get("datalist") != null &&!"".equals(result.get("datalist"))){
                                    parseSchedules(result.getString("datalist"));
                                    // A fresh adapter is attached on each successful response, and
                                    // it reads schedules directly.
                                    scheduleAdapter=new ScheduleAdapter();
                                    list_week.setAdapter(scheduleAdapter);
                                    scheduleAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // When start or sign is not "1", the server's error text is shown.
                                // A missing error key throws here, and the exception is only
                                // printed.
                                Toast.makeText(context, result.getString("error"), Toast.LENGTH_SHORT).show();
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
                    // The saved login token is sent as the Authorization header.
                    headers.put("Authorization", UserInfoSaveUtil.getToken(context));
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }
    /**
     * Wraps schedules directly, and getItemId returns the position itself as the id.
     */
    class ScheduleAdapter extends BaseAdapter {


        @Override
        public int getCount() {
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // The ViewHolder caches a row's child views at first inflation, so recycled rows skip
            // findViewById.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.list_items,null);
                holder.liulanshuliang= (TextView) view.findViewById(R.id.liulanshuliang);
                holder.text_name= (TextView) view.findViewById(R.id.text_name);
                holder.lin_yanse=(LinearLayout)view.findViewById(R.id.lin_yanse);
                holder.progress_horizontala=(ProgressBar)view.findViewById(R.id.progress_horizontalas);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Schedule schedule=schedules.get(position);
            // TOTAL is parsed as a number; for example, "45" gives a secondary progress of 45 and
            // the label 45/120. A null or empty TOTAL shows 0/120 and does not set the bar.
            if(schedule.getTOTAL()!=null&&!"".equals(schedule.getTOTAL())){
                int progress=(int)((Double.parseDouble(schedule.getTOTAL())/100)*100);
                holder.progress_horizontala.setSecondaryProgress(progress);
                holder.liulanshuliang.setText(schedule.getTOTAL()+"/120");
            }else{
                holder.liulanshuliang.setText("0/120");
            }

            holder.text_name.setText(schedule.getBUYER_TAOBAO());
            // The lin_yanse section is always hidden in this list.
            holder.lin_yanse.setVisibility(View.GONE);
            return view;
        }

        class ViewHolder {
            TextView liulanshuliang,text_name;
            ProgressBar progress_horizontala;
            LinearLayout lin_yanse;
        }
    }
}
