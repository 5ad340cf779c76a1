/*
 * Shows one accepted task and lets the user fill a number of screenshot slots from the gallery.
 * Each picture is uploaded as soon as it is picked, and the task is then submitted with the
 * addresses the uploads returned. onCreate wires the views and calls TaskDetail, whose response
 * sets imgNum; initImgs then builds that many slots and resets uris and imgs. A pick comes back
 * through onActivityResult with the slot number as its request code, which previews the picture
 * and calls ImgUpload. The upload response writes the slot's address into imgs, and the submit
 * button calls TaskSubmit only once imgNum slots hold an address.
 */
package com.garrivex.rich.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import com.garrivex.rich.Atijiao;
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.application.MyApplication;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UrlUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.network.UrlConstant;
import com.garrivex.rich.utils.ImageUtils;
import com.zenqi.rich.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务详情：显示已接的任务，上传任务要求的截图并提交
 */
public class DetailsActivity extends BaseActivity
{
	private RequestQueue requestQueue;
	private String id;
	/**
	 * Starts empty and takes the task's buyer_task_money; TaskSubmit passes it on when its
	 * response has no datastring.
	 */
	private String money = "";
	/**
	 * Number of screenshots the task asks for: 0 until TaskDetail's response sets it, and also
	 * when img_num is not a number.
	 */
	private int imgNum = 0;
	/** 每个截图位选中的图片 */
	private Uri[] uris = new Uri[0];
	/** 每个截图位上传后返回的地址 */
	private String[] imgs = new String[0];

	private ImageView details_shop_img;
	private TextView details_title, details_price, details_store, details_number, details_type, details_reward, details_require, details_tips;
	private LinearLayout details_imgs;
	private LinearLayout immediately_login;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, so it follows super.onCreate but precedes the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.activity_details);
		requestQueue = Volley.newRequestQueue(this);
		// The task id: TaskDetail appends it to the URL through UrlUtils.sum, and TaskSubmit sends
		// it as a form field.
		id = getIntent().getStringExtra("id");

		details_shop_img = (ImageView) findViewById(R.id.details_shop_img);
		details_title = (TextView) findViewById(R.id.details_title);
		details_price = (TextView) findViewById(R.id.details_price);
		details_store = (TextView) findViewById(R.id.details_store);
		details_number = (TextView) findViewById(R.id.details_number);
		details_type = (TextView) findViewById(R.id.details_type);
		details_reward = (TextView) findViewById(R.id.details_reward);
		details_require = (TextView) findViewById(R.id.details_require);
		details_tips = (TextView) findViewById(R.id.details_tips);
		details_imgs = (LinearLayout) findViewById(R.id.details_imgs);
		immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
		ImageView imageview = (ImageView) findViewById(R.id.imageview);

		imageview.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// 提交任务：截图数量不够时不提交
		immediately_login.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Collects the non-empty addresses in slot order, leaving out a slot that is still
				// uploading (null). Example: imgNum 3 with slots [a, null, c] gives 2 entries, so
				// the toast shows; with all three filled, the request gets "a,b,c".
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < imgs.length; i++)
				{
					if (imgs[i] != null && !"".equals(imgs[i]))
					{
						list.add(imgs[i]);
					}
				}
				if (list.size() < imgNum)
				{
					Toast.makeText(DetailsActivity.this, "请上传截图", Toast.LENGTH_SHORT).show();
				} else
				{
					TaskSubmit(TextUtils.join(",", list));
				}
			}
		});

		TaskDetail();
	}

	/**
	 * 每个截图位：点击图片从相册选图，选好后可预览
	 */
	private void initImgs()
	{
		// Clearing the views and making fresh arrays lets a second detail response rebuild the
		// slots instead of adding to them. Child i of details_imgs is slot i, which
		// onActivityResult relies on.
		details_imgs.removeAllViews();
		uris = new Uri[imgNum];
		imgs = new String[imgNum];
		details_tips.setText("请上传" + imgNum + "张截图");
		for (int i = 0; i < imgNum; i++)
		{
			// The request code is the slot index plus one, and onActivityResult maps it back with
			// requestCode - 1. For example, code 2 is the second slot, index 1.
			final int code = i + 1;
			// Inflating against details_imgs without attaching gives the item the parent's layout
			// params; addView at the end attaches it.
			View item = LayoutInflater.from(this).inflate(R.layout.details_img_item, details_imgs, false);
			((TextView) item.findViewById(R.id.slot_name)).setText("截图" + code);
			item.findViewById(R.id.slot_img).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, code);
				}
			});
			item.findViewById(R.id.slot_look).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(DetailsActivity.this, GalleryActivity.class);
					// Passes this slot's picked Uri, which is null until a pick; slot_look becomes
					// visible only after a successful pick.
					intent.putExtra("productImg", uris[code - 1]);
					intent.putExtra("position", code - 1);
					startActivity(intent);
				}
			});
			details_imgs.addView(item);
		}
	}

	// --------------------------- 图片赋值 文件上传------------------------------
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data)
	{
		// request codes start at 1, slot indexes at 0
		if (resultCode == RESULT_OK && data != null && requestCode >= 1 && requestCode <= uris.length)
		{
			try
			{
				// The bounds check above drops results of other requests and codes beyond the
				// current slots. For example, with 2 slots, code 3 is ignored.
				Uri selectedImage = data.getData();
				// The same string from ImageUtils.bitmapToString is both previewed (through
				// stringToBitmap) and sent by ImgUpload, so the preview matches what is uploaded.
				String imgstr = ImageUtils.bitmapToString(this, selectedImage);
				View item = details_imgs.getChildAt(requestCode - 1);
				((ImageView) item.findViewById(R.id.slot_img)).setImageBitmap(ImageUtils.stringToBitmap(imgstr));
				item.findViewById(R.id.slot_look).setVisibility(View.VISIBLE);
				uris[requestCode - 1] = selectedImage;
				// Clearing the old address makes the slot count as missing for submit until an
				// upload answers for it.
				imgs[requestCode - 1] = null;
				ImgUpload(imgstr, requestCode);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 任务详情
	 */
	public void TaskDetail()
	{
		if (NetUtils.isNetworkConnected(this))
		{
			// The task id goes into the URL through UrlUtils.sum, and getHeaders adds the saved
			// token as Authorization.
			StringRequest stringRequest = new StringRequest(Request.Method.GET, UrlConstant.RQ_TASKDETAIL + UrlUtils.sum(id),
					new Response.Listener<String>()
					{
						private JSONObject result;

						@Override
						public void onResponse(String s)
						{
							Log.i("test", s);
							if (s != null)
							{
								// Each response here is passed through DesWrapper.decodeValue with
								// DesWrapper.getDecodeKey and then read as a JSON array. Its first
								// object holds start, sign and either the data or an error text,
								// and success needs both start and sign equal to "1".
								s = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), s);
								try
								{
									result = ((JSONObject) new JSONArray(s).get(0));
									if (result.getString("start").equals("1") && result.getString("sign").equals("1"))
									{
										// dataObject and attrs arrive as JSON text inside strings,
										// hence the nested parsing.
										JSONObject dataObject = new JSONObject(result.getString("dataObject"));
										JSONObject attrs = new JSONObject(dataObject.getString("attrs"));
										details_title.setText(attrs.getString("shop_item_title"));
										details_price.setText("商品价格：" + attrs.getString("shop_item_money") + "元");
										details_store.setText("店铺：" + attrs.getString("shop_store_name"));
										details_number.setText(attrs.getString("task_number"));
										details_type.setText(attrs.getString("task_type_name"));
										money = attrs.getString("buyer_task_money");
										details_reward.setText(money + "元");
										details_require.setText(attrs.getString("task_name"));
										MyApplication.loadImage(DetailsActivity.this, details_shop_img, attrs.getString("shop_item_img"));
										try
										{
											// Surrounding spaces are trimmed and text that is not
											// a number gives 0 slots; for example " 3 " gives 3
											// and "x" gives 0.
											imgNum = Integer.parseInt(attrs.getString("img_num").trim());
										} catch (NumberFormatException e)
										{
											imgNum = 0;
										}
										// initImgs runs only after imgNum is known, because it
										// sizes the arrays and the views from it.
										initImgs();
									} else
									{
										Toast.makeText(getApplicationContext(), result.getString("error"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e1)
								{
									e1.printStackTrace();
								}
							}
						}
					},

					new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError volleyError)
						{
							Log.e("test", volleyError.getMessage(), volleyError);
							Toast.makeText(DetailsActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
						}
					}) {

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", UserInfoSaveUtil.getToken(DetailsActivity.this));
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}
	}

	/**
	 * 上传截图，返回图片地址
	 */
	public void ImgUpload(final String imgstr, final int code)
	{
		// Without a network connection nothing is sent, so the slot keeps a null address and
		// submit keeps refusing.
		if (NetUtils.isNetworkConnected(this))
		{
			StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlConstant.RQ_IMGUPLOAD,
					new Response.Listener<String>()
					{
						private JSONObject result;

						@Override
						public void onResponse(String s)
						{
							Log.i("test", s);
							if (s != null)
							{
								s = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), s);
								try
								{
									result = ((JSONObject) new JSONArray(s).get(0));
									if (result.getString("start").equals("1") && result.getString("sign").equals("1"))
									{
										// The submit click reads imgs, so storing the returned
										// address here is what marks the slot as complete.
										imgs[code - 1] = result.getString("datastring");
									} else
									{
										Toast.makeText(getApplicationContext(), result.getString("error"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e1)
								{
									e1.printStackTrace();
								}
							}
						}
					},

					new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError volleyError)
						{
							// A failed upload is only logged and the slot stays null.
							Log.e("test", volleyError.getMessage(), volleyError);
						}
					}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError
				{
					// The form holds imgstr plus a sign that Encoder.getSigns computes from a map
					// holding the same field.
					Map<String, String> map = new HashMap<String, String>();
					map.put("imgstr", imgstr);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("imgstr", imgstr);
					map.put("sign", Encoder.getSigns(params));
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}
	}

	/**
	 * 提交任务
	 */
	public void TaskSubmit(final String imgstrs)
	{
		if (NetUtils.isNetworkConnected(this))
		{
			StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlConstant.RQ_TASKSUBMIT,
					new Response.Listener<String>()
					{
						private JSONObject result;

						@Override
						public void onResponse(String s)
						{
							Log.i("test", s);
							if (s != null)
							{
								s = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), s);
								try
								{
									result = ((JSONObject) new JSONArray(s).get(0));
									if (result.getString("start").equals("1") && result.getString("sign").equals("1"))
									{
										Intent intent = new Intent(DetailsActivity.this, Atijiao.class);
										// The next screen gets datastring from the response, or
										// the task money saved from the detail when datastring is
										// absent.
										intent.putExtra("money", result.optString("datastring", money));
										startActivity(intent);
										// Closes this screen once the submission has succeeded.
										finish();
									} else
									{
										Toast.makeText(getApplicationContext(), result.getString("error"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e1)
								{
									e1.printStackTrace();
								}
							}
						}
					},

					new Response.ErrorListener()
					{
						@Override
						public void onErrorResponse(VolleyError volleyError)
						{
							Log.e("test", volleyError.getMessage(), volleyError);
							Toast.makeText(DetailsActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
						}
					}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError
				{
					// The form holds id and imgs plus a sign that Encoder.getSign computes from
					// exactly those two values.
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", id);
					map.put("imgs", imgstrs);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("id", id);
					params.put("imgs", imgstrs);
					map.put("sign", Encoder.getSign(params));
					return map;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", UserInfoSaveUtil.getToken(DetailsActivity.this));
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}
	}
}
