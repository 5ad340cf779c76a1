/*
 * Displays one notice fetched from the server. Callers build the launch intent with
 * getTargetIntent, which stores the notice id, and onCreate reads it, sets up the views, then
 * sends one Volley GET to the address from getUrl. The response is decrypted with DesWrapper and
 * parsed as a JSON array whose first element holds the notice as a JSON string under "dataObject".
 * Gson maps that string to DeclarationInfoModel, and setData writes it to the title, time and
 * content views. With no network, no request is sent and the views keep their layout text.
 */
package com.garrivex.rich.primary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.MyLogger;
import com.garrivex.rich.netutils.NetUtils;
import com.zenqi.rich.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeclarationActivity extends BaseActivity implements OnClickListener{
    public static final String INTENT_DATA_KEY = "data_key_id";

    private RequestQueue requestQueue;

    private TextView mTxtNoticeTitle;
    private TextView mTxtNoticeTime;
    private TextView mTxtNoticeContent;
    private String mNoticeId;
    private Gson mGson;

    /**
     * Keeps the extra key in one place so callers and onCreate agree on it.
     */
    public static Intent getTargetIntent(Context context, String noticeId) {
         Intent intent = new Intent(context, DeclarationActivity.class);
         intent.putExtra(INTENT_DATA_KEY, noticeId);
        return intent;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_declaration);

        requestQueue = Volley.newRequestQueue(this);
        Intent intent = getIntent();

        mNoticeId = intent.getStringExtra(INTENT_DATA_KEY);
        mGson = new Gson();

        // initView must run before requestData, because the response callback writes to the views
        // it looks up.
        initView();
        requestData();
	}
    
    private void initView(){
        TextView mTxtTitle = (TextView) obtainView(R.id.title_txt);
        mTxtTitle.setText("公告");

        mTxtNoticeTitle = (TextView) obtainView(R.id.notice_title);
        mTxtNoticeTime = (TextView) obtainView(R.id.notice_time);
        mTxtNoticeContent = (TextView) obtainView(R.id.notice_content);
    }

    private void setData(DeclarationInfoModel infoModel) {

        // A missing model or attrs object leaves the views untouched.
        if (infoModel == null || infoModel.attrs == null) {
            return ;
        }

        mTxtNoticeTitle.setText(infoModel.attrs.NEWSTITLE);
        mTxtNoticeTime.setText(infoModel.attrs.EDITDATE);
        // The content arrives as HTML and is rendered through Html.fromHtml.
        mTxtNoticeContent.setText(Html.fromHtml(infoModel.attrs.NEWSCONTENT));
    }

    public void requestData(){

        if (NetUtils.isNetworkConnected(DeclarationActivity.this)) {

            // Volley delivers the listener callbacks on the main thread, so setData can touch
            // views directly.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, this.getUrl(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (response == null)
                                return;

                            // the response body is encrypted; the notice sits in the first element's "dataObject"
                            String decodeResponse = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), response);
                            try {
                                JSONArray jsonArray = new JSONArray(decodeResponse);
                                // An empty array or a missing "dataObject" key throws
                                // JSONException, which is caught below and leaves the screen
                                // unfilled.
                                JSONObject jsonObject = (JSONObject)jsonArray.get(0);
                                String dataObject =  jsonObject.getString("dataObject");

                                DeclarationInfoModel infoModel = mGson.fromJson(dataObject, DeclarationInfoModel.class);
                                setData(infoModel);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Failures are only logged; there is no retry and no message to the user.
                    MyLogger.showloge("headers=" + "xxxxxxxx");
                }
            });
            requestQueue.add(stringRequest);
        }
    }

    private String getUrl(){

        // The notice id is appended as the last path segment; a null id becomes the text "null".
        return "https://m.app.example:801/mapi/web/helper91/api/noticeDetail-" + mNoticeId;
    }

	@Override
	public void onClick(View view) {
		// Only the title bar's back control is handled, and it closes the screen; other ids are
		// ignored.
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}
}
