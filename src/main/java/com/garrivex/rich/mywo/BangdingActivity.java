/*
 * Lets the user bind an account by entering a name, picking a gender in a dialog and choosing two
 * gallery screenshots, then posting everything to a server. Each picked image is shown, saved to
 * preferences and uploaded right away; the URL the server returns is stored in a slot in
 * screenshotSlots, and submit only proceeds once slots 1 and 3 hold URLs. The "types" extra, kept
 * in ts, decides what happens on back, on the image view and after a successful bind: "1"
 * broadcasts "list" and finishes, "2" runs login(). All three network calls share one Volley
 * queue, decrypt the reply with DesWrapper and treat it as success only when the first array
 * element has start and sign both "1".
 */
package com.garrivex.rich.mywo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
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
import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.MainActivity;
import com.garrivex.rich.details.GalleryActivity;
import com.garrivex.rich.entity.ImgInfos;
import com.garrivex.rich.entity.UserInformation;
import com.garrivex.rich.netutils.DesWrapper;
import com.garrivex.rich.netutils.Encoder;
import com.garrivex.rich.netutils.NetUtils;
import com.garrivex.rich.netutils.UrlUtils;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.garrivex.rich.utils.ImageUtils;
import com.zenqi.rich.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class BangdingActivity extends BaseActivity
{
	/**
	 * Account name that is sent as "account"; an empty value blocks submission.
	 */
	private EditText taobao_name;
	private LinearLayout xuanzhesex;
	private LinearLayout immediately_login;
	/**
	 * sex starts empty and is only filled by the gender dialog, so an empty value means no choice
	 * was made yet.
	 */
	private TextView sex, shili;

	private ImageView mytu,fdj_imgs, fdj_imgs3;
	private ImageView mytu3;
	/**
	 * Content URIs of the two picked images, handed to GalleryActivity by the magnifier icons;
	 * they stay null until a pick succeeds.
	 */
	private Uri tu2,tu4;
	/**
	 * Mode flag from the "types" extra, defaulting to "1"; only "1" and "2" trigger any action.
	 */
	private String ts;
	private RequestQueue requestQueue;
	/**
	 * Four slots that line up by index with the labels in list; slot index is request code minus
	 * one, so picks with codes 2 and 4 fill indexes 1 and 3.
	 */
	List<ImgInfos> screenshotSlots = new ArrayList<ImgInfos>();
	String file = "";
	/**
	 * Rebuilt on each submit from the slots whose image URL is non-empty, in slot order, and sent
	 * as "screenshot".
	 */
	List<String> screenshotUrls = new ArrayList<String>();
	private List<String> list = new ArrayList<String>();
	/**
	 * Password from the "pwd" extra used by login(); it stays null when the extra is missing or
	 * empty.
	 */
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.activity_bangding);

		requestQueue = Volley.newRequestQueue(this);
		// An absent or empty "types" extra falls back to "1".
		if (getIntent().getStringExtra("types") != null && !"".equals(getIntent().getStringExtra("types")))
		{
			ts = getIntent().getStringExtra("types");
		} else
		{
			ts = "1";
		}

		if (getIntent().getStringExtra("pwd") != null && !"".equals(getIntent().getStringExtra("pwd")))
		{
			pwd = getIntent().getStringExtra("pwd");
		}

		// The slots must exist before any image result arrives, since onActivityResult and the
		// upload callback index into them.
		ImgInfos myTaobaoSlot = new ImgInfos();
		ImgInfos profileSlot = new ImgInfos();
		ImgInfos memberCenterSlot = new ImgInfos();
		ImgInfos creditSlot = new ImgInfos();

		screenshotSlots.add(myTaobaoSlot);
		screenshotSlots.add(profileSlot);
		screenshotSlots.add(memberCenterSlot);
		screenshotSlots.add(creditSlot);

		// Labels are copied into a slot's name when its image is picked, e.g. request code 4 gives
		// index 3 and label "信誉评级截图".
		list.clear();
		list.add("我的淘宝截图");
		list.add("个人资料截图");
		list.add("会员中心截图");
		list.add("信誉评级截图");
		taobao_name = (EditText) findViewById(R.id.taobao_name);
		xuanzhesex = (LinearLayout) findViewById(R.id.xuanzhesex);
		immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
		sex = (TextView) findViewById(R.id.sex);
		shili = (TextView) findViewById(R.id.shili);
		mytu = (ImageView) findViewById(R.id.mytu);
		mytu3 = (ImageView) findViewById(R.id.mytu3);
		fdj_imgs = (ImageView) findViewById(R.id.fdj_imgs);
		fdj_imgs3 = (ImageView) findViewById(R.id.fdj_imgs3);
		ImageView imageview = (ImageView) findViewById(R.id.imageview);
		fdj_imgs.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(BangdingActivity.this, GalleryActivity.class);

				// Passes the picked URI itself; if no image was picked yet tu2 is null, though the
				// icon only becomes visible after a pick.
				intent.putExtra("productImg", tu2);
				intent.putExtra("position", 1);
				startActivity(intent);

			}
		});
		fdj_imgs3.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(BangdingActivity.this, GalleryActivity.class);

				intent.putExtra("productImg", tu4);
				intent.putExtra("position", 1);
				startActivity(intent);

			}
		});

		imageview.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Same exit logic as the back key in onKeyDown.
				if ("1".equals(ts))
				{
					Intent mIntent = new Intent("list");
					sendBroadcast(mIntent);
					MainActivity.man();
					finish();
				}
				if ("2".equals(ts))
				{
					login();
				}
			}
		});
		mytu3.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 4 routes the result to mytu3, tu4 and slot index 3.
				startActivityForResult(intent, 4);

			}
		});
		shili.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Opens the example screenshot screen with argument 0.
				Intent intent = ScreenShotActivity.getTargetIntent(BangdingActivity.this, 0);

				startActivity(intent);

			}
		});

		/**
		 * 选图上传
		 */

		mytu.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 2 routes the result to mytu, tu2 and slot index 1.
				startActivityForResult(intent, 2);

			}
		});

		immediately_login.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Checks run in order name, gender, screenshots, and only the first failure is
				// reported.
				if ("".equals(taobao_name.getText().toString()))
				{
					Toast.makeText(BangdingActivity.this, "淘宝号不能为空", Toast.LENGTH_SHORT).show();
				} else if ("".equals(sex.getText().toString()))
				{
					Toast.makeText(BangdingActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
				} else
				{
					// A slot's image is set only by a successful upload reply, so this also blocks
					// submission while uploads are still pending or have failed.
					if (screenshotSlots.get(1).getImg() == null || screenshotSlots.get(3).getImg() == null)
					{
						Toast.makeText(BangdingActivity.this, "请上传全部截图", Toast.LENGTH_SHORT).show();
					} else
					{
						screenshotUrls.clear();
						for (int i = 0; i < screenshotSlots.size(); i++)
						{
							// Slots 0 and 2 are skipped here when they carry no image, so only
							// uploaded URLs are sent.
							if (screenshotSlots.get(i).getImg() != null && !"".equals(screenshotSlots.get(i).getImg()))
							{

								screenshotUrls.add(screenshotSlots.get(i).getImg());
							}
						}
						BindTaobao();
					}

				}

			}
		});

		xuanzhesex.setOnClickListener(new OnClickListener()
		{
			// One dialog per listener, reused across clicks; each click gives it a freshly
			// inflated view, so buttons do not pile up.
			private AlertDialog dialog = new AlertDialog.Builder(BangdingActivity.this).create();

			@Override
			public void onClick(View v)
			{
				View view = LayoutInflater.from(BangdingActivity.this).inflate(R.layout.item_sj, null);
				GridLayout sss = (GridLayout) view.findViewById(R.id.ssss);

				// Two rows, "男" then "女", each a borderless black-text button followed by a
				// 1-pixel black divider.
				for (int i = 0; i < 2; i++)
				{
					final Button button = new Button(BangdingActivity.this);
					if (i == 0)
					{
						button.setText("男");
					}
					if (i == 1)
					{
						button.setText("女");
					}
					button.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					// 按钮的背景
					button.setBackgroundDrawable(null);
					button.setTextColor(Color.rgb(0, 0, 0));
					final TextView textview = new TextView(BangdingActivity.this);
					textview.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));// 高度为1像素
					textview.setBackgroundColor(Color.rgb(0, 0, 0));

					// 给按钮添加响应事件
					button.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Stores the button's label as the gender string that BindTaobao sends
							// as "gender".
							sex.setText(button.getText().toString());
							dialog.dismiss();

						}
					});
					// 把按钮添加到布局中

					sss.addView(button);
					sss.addView(textview);

				}
				dialog.setView(view);
				dialog.show();

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{

		boolean handled = false;
		// Only the first back press event is handled; repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{

			if (ts.equals("1"))
			{
				Intent mIntent = new Intent("list");
				sendBroadcast(mIntent);
				MainActivity.man();
				finish();
			}
			if (ts.equals("2"))
			{
				login();
			}
			// Back is always consumed here, so when ts is neither "1" nor "2" the press does
			// nothing.
			handled = true;
		} else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	// --------------------------- 图片赋值 文件上传------------------------------
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data)
	{
		// Cancelled picks are ignored, and super is still called below.
		if (resultCode == RESULT_OK)
		{
			try
			{

				// A null data intent throws here and lands in the outer catch, which shows the
				// read-failure toast.
				Uri selectedImage = data.getData();
				try
				{
					// Encoding or saving problems here are only printed, so the display and upload
					// below still run.
					SharedPreferences sPreferences = BangdingActivity.this.getSharedPreferences("name", MODE_PRIVATE);
					Editor edit = sPreferences.edit();
					edit.putString("names", ImageUtils.bitmapToString(BangdingActivity.this, selectedImage));
					edit.commit();
				} catch (Exception e)
				{
					e.printStackTrace();

				}

				if (requestCode == 4)
				{
					tu4 = selectedImage;
					// The image is encoded to a string and decoded back to a bitmap for display,
					// so the preview shows the same data that is uploaded.
					mytu3.setImageBitmap(ImageUtils.stringToBitmap(ImageUtils.bitmapToString(BangdingActivity.this, selectedImage)));

					fdj_imgs3.setVisibility(View.VISIBLE);

				} else
				{
					tu2 = selectedImage;
					mytu.setImageBitmap(ImageUtils.stringToBitmap(ImageUtils.bitmapToString(BangdingActivity.this, selectedImage)));

					fdj_imgs.setVisibility(View.VISIBLE);

				}
				// The upload is sent before the slot's id and name are set; its reply later writes
				// the URL into the same slot index.
				ImgUpload(ImageUtils.bitmapToString(this, selectedImage), requestCode);
				screenshotSlots.get(requestCode - 1).setId(requestCode + "");
				screenshotSlots.get(requestCode - 1).setName(list.get(requestCode - 1));

			} catch (Exception e)
			{
				Toast.makeText(BangdingActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the form only when a network connection is present; with no connection nothing happens
	 * and the user gets no message.
	 */
	public void BindTaobao()
	{

		if (NetUtils.isNetworkConnected(this))
		{

			StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://m.helper-app.example:801/mapi/web/helper91/api/bindTaobao",
					new Response.Listener<String>()
					{
						private JSONObject result;

						@Override
						public void onResponse(String s)
						{
							Log.i("test", s);

							if (s != null)
							{

								// The raw body is decrypted first; the plain text must be a JSON
								// array whose first element holds the status fields.
								s = DesWrapper.decodeValue(DesWrapper.getDecodeKey(), s);

								try
								{
									result = ((JSONObject) new JSONArray(s).get(0));
									if (result.getString("start").equals("1") && result.getString("sign").equals("1"))
									{
										Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
										// On success with ts "1" the screen broadcasts "list" and
										// closes without calling MainActivity.man(), unlike the
										// back path.
										if (ts.equals("1"))
										{
											Intent mIntent = new Intent("list");
											sendBroadcast(mIntent);
											finish();
										}
										if (ts.equals("2"))
										{
											login();
										}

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
							// Bind errors are only logged, with no toast.
							Log.e("test", volleyError.getMessage(), volleyError);
						}
					}) {

                @Override
				protected Map<String, String> getParams() throws com.android.volley.AuthFailureError
				{

					// map is what gets posted; params holds the same four fields without "sign",
					// so the signature is computed over the fields alone.
					Map<String, String> map = new HashMap<String, String>();
					map.put("account", taobao_name.getText().toString());
					map.put("gender", sex.getText().toString());
					map.put("accounttype", "0");
					map.put("screenshot", UrlUtils.image(screenshotUrls));

					HashMap<String, String> params = new HashMap<String, String>();
					params.put("account", taobao_name.getText().toString());
					params.put("gender", sex.getText().toString());
					params.put("accounttype", "0");
					params.put("screenshot", UrlUtils.image(screenshotUrls));
					map.put("sign", Encoder.getSign(params));
					return map;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					HashMap<String, String> headers = new HashMap<String, String>();
					// The stored token is sent as the Authorization header; the other two requests
					// send none.
					headers.put("Authorization", UserInfoSaveUtil.getToken(BangdingActivity.this));
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}

	}

	/**
	 * Uploads one encoded image; id is the request code, and a successful reply stores the
	 * returned URL in slot id minus one.
	 */
	public void ImgUpload(final String imgstr, final int id)
	{

		if (NetUtils.isNetworkConnected(this))
		{

			StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://m.helper-app.example:801/mapi/web/helper91/api/imgUpload",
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
										System.out.println(result.getString("datastring"));

										// For id 4 this writes slot index 3, which the submit
										// check then sees as present.
										screenshotSlots.get(id - 1).setImg(result.getString("datastring"));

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
							// Unlike bind and login, a failed upload shows a timeout toast, and
							// the slot keeps its previous image value.
							Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
						}
					}) {

				@Override
				protected Map<String, String> getParams() throws com.android.volley.AuthFailureError
				{

					Map<String, String> map = new HashMap<String, String>();
					map.put("imgstr", imgstr);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("imgstr", imgstr);
					// Signed with Encoder.getSigns rather than getSign, over the single field
					// "imgstr".
					map.put("sign", Encoder.getSigns(params));
					return map;
				}

			};
			requestQueue.add(stringRequest);
		}
	}

	/**
	 * Logs in again with the stored phone number and the pwd extra, used when ts is "2".
	 */
	public void login()
	{

		if (NetUtils.isNetworkConnected(this))
		{

			StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://m.helper-app.example:801/mapi/web/helper91/api/login",
					new Response.Listener<String>()
					{
						private JSONObject data;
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

										// dataObject is itself a JSON string, so it is parsed a
										// second time before attrs is turned into UserInformation
										// by Gson.
										String dataObject = result.getString("dataObject");
										data = new JSONObject(dataObject);
										String attrs = data.getString("attrs");

										Gson gson = new Gson();
										UserInformation userInfo = gson.fromJson(attrs, UserInformation.class);
										UserInfoSaveUtil.saveInfo(getApplicationContext(), userInfo);
										// User info and the new token are both saved before
										// MainActivity starts, so the next screen can read them.
										UserInfoSaveUtil.saveToken(getApplicationContext(), result.getString("token"));
										Intent intent = new Intent(BangdingActivity.this, MainActivity.class);
										// MainActivity is started with "logins" set to "99", and
										// this screen then closes.
										intent.putExtra("logins", "99");
										startActivity(intent);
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
						}
					}) {

				@Override
				protected Map<String, String> getParams() throws com.android.volley.AuthFailureError
				{

					Map<String, String> map = new HashMap<String, String>();
					// The phone number is read from the saved user info under "BUYER_MOBILE";
					// params repeats it only to compute the sign.
					map.put("phone", UserInfoSaveUtil.getUserInfo(BangdingActivity.this, "BUYER_MOBILE"));
					map.put("pwd", pwd);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("phone", UserInfoSaveUtil.getUserInfo(BangdingActivity.this, "BUYER_MOBILE"));
					params.put("pwd", pwd);
					map.put("sign", Encoder.getSign(params));
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}

	}
}
