/*
 * Collects a JD account name, a gender and four account screenshots, uploads each screenshot as
 * soon as it is picked, and then submits the whole binding to the server. Each gallery pick
 * returns to onActivityResult, which previews the image and calls ImgUpload; the server's reply
 * fills that screenshot's slot in screenshotSlots. The submit button only sends BindTaobao once
 * all four slots have a value. What happens after success or on Back depends on ts: "1" broadcasts
 * "list" and closes, while "2" runs login with the pwd extra and opens MainActivity. All three
 * requests share one Volley queue, and their replies are DES-decoded JSON arrays whose first
 * object carries the status.
 */
package com.garrivex.rich.mywo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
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
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BangdingjdActivity extends BaseActivity {
	private EditText taobao_name;
	private LinearLayout xuanzhesex;
	private LinearLayout immediately_login;
	private TextView sex;
	private TextView shili;
	private ImageView mytaotu;
	private ImageView fdj_img;
	private ImageView mytu;
	private ImageView fdj_imgs;
	private ImageView mytu2;
	private ImageView mytu3;
	private ImageView fdj_imgs2;
	private ImageView fdj_imgs3;
	/**
	 * Four slots in a fixed order: index 0 is the "my JD" shot (request code 1), then profile (2),
	 * member centre (3) and credit rating (4); a slot's img is set only by a successful ImgUpload
	 * reply.
	 */
	List<ImgInfos> screenshotSlots = new ArrayList<ImgInfos>();
	String file = "";
	/**
	 * Content URIs of the picked images, kept so the magnifier icons can pass them to
	 * GalleryActivity; tu1 to tu4 match request codes 1 to 4.
	 */
	private Uri tu1;
	private Uri tu2;
	private Uri tu3;
	private Uri tu4;
	private RequestQueue requestQueue;
	/**
	 * Flow mode taken from the "types" extra; it defaults to "1" when the extra is missing or
	 * empty.
	 */
	private String ts;
	/**
	 * Stays null when the "pwd" extra is missing or empty; login sends it as it is.
	 */
	private String pwd;
	/**
	 * Rebuilt from the non-empty slot values just before each submit, then read by BindTaobao's
	 * getParams.
	 */
	List<String> screenshotUrls = new ArrayList<String>();// 图片地址的集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_bangdingjd);

		requestQueue = Volley.newRequestQueue(this);

		// Any non-empty value is kept as it is, but only "1" and "2" trigger an action on Back or
		// on the close image.
		if (getIntent().getStringExtra("types") != null
				&& !"".equals(getIntent().getStringExtra("types"))) {
			ts = getIntent().getStringExtra("types");
		} else {
			ts = "1";
		}
		if (getIntent().getStringExtra("pwd") != null
				&& !"".equals(getIntent().getStringExtra("pwd"))) {

			pwd = getIntent().getStringExtra("pwd");

		}

		// Slots are added in pick order, so request code n always maps to index n - 1.
		ImgInfos myJdSlot = new ImgInfos();
		ImgInfos profileSlot = new ImgInfos();
		ImgInfos memberCenterSlot = new ImgInfos();
		ImgInfos creditSlot = new ImgInfos();

		screenshotSlots.add(myJdSlot);
		screenshotSlots.add(profileSlot);
		screenshotSlots.add(memberCenterSlot);
		screenshotSlots.add(creditSlot);

		// The labels use the same order as the slots; onActivityResult copies label n - 1 into
		// slot n - 1 as its name.
		list.clear();
		list.add("我的京东截图");
		list.add("个人资料截图");
		list.add("会员中心截图");
		list.add("信誉评级截图");

		taobao_name = (EditText) findViewById(R.id.taobao_name);
		xuanzhesex = (LinearLayout) findViewById(R.id.xuanzhesex);
		immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
		sex = (TextView) findViewById(R.id.sex);
		shili = (TextView) findViewById(R.id.shili);
		mytaotu = (ImageView) findViewById(R.id.mytaotu);
		mytu = (ImageView) findViewById(R.id.mytu);
		mytu2 = (ImageView) findViewById(R.id.mytu2);
		mytu3 = (ImageView) findViewById(R.id.mytu3);
		fdj_img = (ImageView) findViewById(R.id.fdj_img);
		fdj_imgs = (ImageView) findViewById(R.id.fdj_imgs);
		fdj_imgs2 = (ImageView) findViewById(R.id.fdj_imgs2);
		fdj_imgs3 = (ImageView) findViewById(R.id.fdj_imgs3);

		ImageView imageView = (ImageView) findViewById(R.id.imageview);
		// Each magnifier icon opens the full-size view of the matching URI; it stays hidden until
		// an image has been picked for that slot.
		fdj_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BangdingjdActivity.this,
						GalleryActivity.class);
				((BitmapDrawable) mytaotu.getDrawable()).getBitmap();
				intent.putExtra("productImg", tu1);
				intent.putExtra("position", 0);

				startActivity(intent);
			}
		});
		fdj_imgs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BangdingjdActivity.this,
						GalleryActivity.class);
				((BitmapDrawable) mytu.getDrawable()).getBitmap();
				intent.putExtra("productImg", tu2);
				intent.putExtra("position", 1);

				startActivity(intent);
			}
		});

		fdj_imgs2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BangdingjdActivity.this,
						GalleryActivity.class);
				((BitmapDrawable) mytaotu.getDrawable()).getBitmap();
				intent.putExtra("productImg", tu3);

				intent.putExtra("position", 0);

				startActivity(intent);
			}
		});
		fdj_imgs3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BangdingjdActivity.this,
						GalleryActivity.class);
				((BitmapDrawable) mytu.getDrawable()).getBitmap();
				intent.putExtra("productImg", tu4);

				intent.putExtra("position", 1);

				startActivity(intent);
			}
		});
		// Same exit path as the Back key, so both ways of leaving behave alike.
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(ts)) {

					Intent mIntent = new Intent("list");
					sendBroadcast(mIntent);

					MainActivity.man();
					finish();

				}
				if ("2".equals(ts)) {

					login();

				}

			}
		});
		// Each image view starts the system picker with its own request code (1 to 4), which
		// onActivityResult uses to pick the preview, URI field and slot.
		mytaotu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 激活系统图库，选择一张图片
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 1);
			}
		});
		mytu2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 激活系统图库，选择一张图片
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 3);
			}
		});
		mytu3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 激活系统图库，选择一张图片
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 4);
			}
		});
		// Opens an example screenshot screen with argument 1.
		shili.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = ScreenShotActivity.getTargetIntent(
						BangdingjdActivity.this, 1);
				startActivity(intent);
			}
		});
		mytu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 激活系统图库，选择一张图片
				new Intent();
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 2);
			}
		});
		immediately_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, so only one toast appears per
				// tap.
				if ("".equals(taobao_name.getText().toString())) {
					Toast.makeText(BangdingjdActivity.this, "京东账号不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if ("".equals(sex.getText().toString())) {
					Toast.makeText(BangdingjdActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();

				} else if (screenshotSlots.get(0).getImg() == null || screenshotSlots.get(1).getImg() == null
						|| screenshotSlots.get(2).getImg() == null || screenshotSlots.get(3).getImg() == null) {
					// A slot is still null while its upload is running or after it failed, so the
					// user cannot submit until all four upload replies have succeeded.
					Toast.makeText(BangdingjdActivity.this, "请上传全部截图", Toast.LENGTH_SHORT)
							.show();

				} else {
					screenshotUrls.clear();
					// The non-empty check skips empty strings; a slot holding "" passes the null
					// test above but is left out of the URL list.
					for (int i = 0; i < screenshotSlots.size(); i++) {
						if (null != screenshotSlots.get(i).getImg()
								&& !"".equals(screenshotSlots.get(i).getImg())) {
							screenshotUrls.add(screenshotSlots.get(i).getImg());

						}

					}
					BindTaobao();
				}
			}
		});

		// One dialog per listener is reused across taps; each tap inflates a fresh grid, so the
		// old buttons never pile up.
		xuanzhesex.setOnClickListener(new OnClickListener() {

			private AlertDialog dialog = new AlertDialog.Builder(
					BangdingjdActivity.this).create();

			@Override
			public void onClick(View v) {

				View view = LayoutInflater.from(BangdingjdActivity.this)
						.inflate(R.layout.item_sj, null);

				final GridLayout sss = (GridLayout) view
						.findViewById(R.id.ssss);

				new Date();
				// Builds two entries: i = 0 gives "男" and i = 1 gives "女", each followed by a
				// 1-pixel black TextView used as a divider.
				for (int i = 0; i < 2; i++) {

					final Button button = new Button(BangdingjdActivity.this);
					if (i == 0) {

						button.setText("男");

					}
					if (i == 1) {

						button.setText("女");

					}

					button.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					button.setBackgroundDrawable(null);
					button.setTextColor(Color.rgb(0, 0, 0));

					TextView textview = new TextView(BangdingjdActivity.this);
					textview.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, 1));
					textview.setBackgroundColor(Color.rgb(0, 0, 0));

					button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The chosen button's label becomes the gender text that validation
							// checks and that BindTaobao sends.
							sex.setText(button.getText().toString());

							dialog.dismiss();

						}
					});

					sss.addView(button);
					sss.addView(textview);

				}
				dialog.setView(view);
				dialog.show();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is handled, so holding the key does not run the exit or login
		// twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (ts.equals("1")) {
				Intent mIntent = new Intent("list");
				sendBroadcast(mIntent);

				MainActivity.man();
				finish();
			}
			if (ts.equals("2")) {

				login();

			}

			// Back is consumed even when ts is neither "1" nor "2", so in that case the screen
			// stays open.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Although it is declared here, field initializers run before onCreate, so the list exists
	 * when onCreate clears and fills it.
	 */
	private List<String> list = new ArrayList<String>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick is ignored, so the slot keeps its earlier image, or its null.
		if (resultCode == RESULT_OK) {
			Uri selectedImage = data.getData();

			try {
				// Every pick overwrites the same "names" key, so the preference only ever holds
				// the most recent image string.
				SharedPreferences preferences = getSharedPreferences(
						"name", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();

				editor.putString("names", ImageUtils.bitmapToString(
						BangdingjdActivity.this, selectedImage));
				editor.commit();

				// Any request code other than 1, 3 or 4 falls through to the second slot; only
				// code 2 is used by the pickers.
				if (requestCode == 1) {
					tu1 = selectedImage;
					mytaotu.setImageBitmap(ImageUtils
							.stringToBitmap(ImageUtils.bitmapToString(
									BangdingjdActivity.this, selectedImage)));
					fdj_img.setVisibility(View.VISIBLE);
				} else if (requestCode == 3) {
					tu3 = selectedImage;
					mytu2.setImageBitmap(ImageUtils
							.stringToBitmap(ImageUtils.bitmapToString(
									BangdingjdActivity.this, selectedImage)));
					fdj_imgs2.setVisibility(View.VISIBLE);
				} else if (requestCode == 4) {
					tu4 = selectedImage;
					mytu3.setImageBitmap(ImageUtils
							.stringToBitmap(ImageUtils.bitmapToString(
									BangdingjdActivity.this, selectedImage)));
					fdj_imgs3.setVisibility(View.VISIBLE);
				} else {
					tu2 = selectedImage;
					mytu.setImageBitmap(ImageUtils
							.stringToBitmap(ImageUtils.bitmapToString(
									BangdingjdActivity.this, selectedImage)));
					fdj_imgs.setVisibility(View.VISIBLE);

				}
				// The upload is asynchronous, so the slot's img is still unset when this method
				// returns; only the reply fills it.
				ImgUpload(ImageUtils.bitmapToString(BangdingjdActivity.this,
						selectedImage), requestCode);
				// request codes start at 1, list indexes at 0
				screenshotSlots.get(requestCode - 1).setId(requestCode + "");
				// For example, request code 3 writes id "3" and name "会员中心截图" into index 2.
				screenshotSlots.get(requestCode - 1).setName(list.get(requestCode - 1));
			} catch (Exception e) {
				// Any failure to read or convert the image lands here, and the slot is left
				// without an upload.
				Toast.makeText(BangdingjdActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 绑定淘宝
	 */
	public void BindTaobao() {
		// With no network the method returns quietly and shows nothing.
		if (NetUtils.isNetworkConnected(BangdingjdActivity.this)) {
			StringRequest request = new StringRequest(Request.Method.POST,
					"https://m.app.example:801/mapi/web/helper91/api/bindTaobao",
					new Listener<String>() {
						private JSONObject result;
						private JSONObject jsonObject01;

						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (null != response) {
								// The reply is decrypted before parsing; a success needs both
								// "start" and "sign" to equal "1" in the first array element.
								String decodedResponse = DesWrapper.decodeValue(
										DesWrapper.getDecodeKey(), response);
								JSONArray array;

								try {
									array = new JSONArray(decodedResponse);
									result = (JSONObject) array.get(0);
									if (result.getString("start").equals("1")
											&& result.getString("sign").equals(
													"1")) {

										Toast.makeText(getApplicationContext(),
												"提交成功", Toast.LENGTH_SHORT).show();
										// After a successful bind, mode "1" broadcasts and closes
										// without calling MainActivity.man(), unlike the Back
										// path.
										if (ts.equals("1")) {
											Intent mIntent = new Intent("list");
											sendBroadcast(mIntent);

											finish();

										}
										if (ts.equals("2")) {

											login();

										}

									} else {

										// On failure the server's "error" text is shown, and the
										// screen stays open so the user can submit again.
										Toast.makeText(getApplicationContext(),
												result.getString("error"), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									// A reply that does not parse only prints a stack trace, so
									// the user gets no feedback.
									e.printStackTrace();
								}

							}
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("test", error.getMessage(), error);

						}
					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Volley calls getParams when it sends the request, so the account and gender
					// are read at that moment, not when the button was pressed.
					Map<String, String> map = new HashMap<String, String>();
					map.put("account", taobao_name.getText().toString());
					map.put("gender", sex.getText().toString());
					map.put("accounttype", "1");
					map.put("screenshot", UrlUtils.image(screenshotUrls));

					// A second map holds the same four fields without "sign", and the signature is
					// computed over it.
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("account", taobao_name.getText().toString());
					maps.put("gender", sex.getText().toString());
					maps.put("accounttype", "1");

					maps.put("screenshot", UrlUtils.image(screenshotUrls));

					map.put("sign", Encoder.getSign(maps));
					return map;
				}

				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					// The saved login token goes in the Authorization header.
					headers.put("Authorization",
							UserInfoSaveUtil.getToken(BangdingjdActivity.this));
					return headers;
				}

			};
			// 添加到请求队列
			requestQueue.add(request);
		}
	}

	/**
	 * id is the picker request code (1 to 4), so a successful reply fills slot id - 1.
	 */
	public void ImgUpload(final String imgstr, final int id) {
		if (NetUtils.isNetworkConnected(BangdingjdActivity.this)) {
			StringRequest request = new StringRequest(Request.Method.POST,
					"https://m.app.example:801/mapi/web/helper91/api/imgUpload",
					new Listener<String>() {
						private JSONObject result;
						private JSONObject jsonObject01;

						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (null != response) {
								String decodedResponse = DesWrapper.decodeValue(
										DesWrapper.getDecodeKey(), response);
								JSONArray array;

								try {
									array = new JSONArray(decodedResponse);
									result = (JSONObject) array.get(0);
									if (result.getString("start").equals("1")
											&& result.getString("sign").equals(
													"1")) {

										System.out.println(result
												.getString("datastring"));
										// The returned "datastring" becomes the slot's img, which
										// later makes up the screenshot URL list sent by
										// BindTaobao.
										screenshotSlots.get(id - 1).setImg(
												result.getString("datastring"));

									} else {

										Toast.makeText(getApplicationContext(),
												result.getString("error"), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("test", error.getMessage(), error);
							// Every Volley error, not only a timeout, shows this toast, and the
							// slot stays unset.
							Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
						}
					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("imgstr", imgstr);
					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("imgstr", imgstr);
					// Uploads are signed with Encoder.getSigns, while the bind and login requests
					// use getSign.
					map.put("sign", Encoder.getSigns(maps));
					return map;
				}

			};
			// 添加到请求队列
			requestQueue.add(request);
		}
	}

	/**
	 * Compresses at JPEG quality 50, then Base64-encodes with DEFAULT flags, which wrap the output
	 * with line breaks.
	 */
	public static String bitmapToString1(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 登录
	 */
	public void login() {
		// Logs in again with the stored phone and the pwd extra, so the server can hand back fresh
		// user details and a new token after binding.
		if (NetUtils.isNetworkConnected(BangdingjdActivity.this)) {
			StringRequest request = new StringRequest(Request.Method.POST,
					"https://m.app.example:801/mapi/web/helper91/api/login",
					new Listener<String>() {
						private JSONObject result;
						private JSONObject jsonObject01;

						@Override
						public void onResponse(String response) {
							Log.i("test", response);
							if (null != response) {
								String decodedResponse = DesWrapper.decodeValue(
										DesWrapper.getDecodeKey(), response);
								JSONArray array;

								try {
									array = new JSONArray(decodedResponse);
									result = (JSONObject) array.get(0);
									if (result.getString("start").equals("1")
											&& result.getString("sign").equals(
													"1")) {

										// The user record sits two levels deep: "dataObject" is
										// itself a JSON string, and its "attrs" field is what Gson
										// maps into UserInformation.
										String dataObject = result
												.getString("dataObject");
										String attrs = new JSONObject(
												dataObject).getString("attrs");
										Gson gson = new Gson();
										UserInformation information = gson
												.fromJson(attrs,
														UserInformation.class);
										UserInfoSaveUtil.saveInfo(
												getApplicationContext(),
												information);
										UserInfoSaveUtil.saveToken(
												getApplicationContext(),
												result.getString("token"));

										// Saving the info and the token first means MainActivity,
										// started with "logins" = "99", already sees the new
										// session.
										Intent intent = new Intent(
												BangdingjdActivity.this,
												MainActivity.class);
										intent.putExtra("logins", "99");
										startActivity(intent);
										finish();

									} else {

										Toast.makeText(getApplicationContext(),
												result.getString("error"), Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("test", error.getMessage(), error);

						}
					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					// The phone number comes from the saved user info under "BUYER_MOBILE", not
					// from anything typed on this screen.
					map.put("phone",
							UserInfoSaveUtil.getUserInfo(
									BangdingjdActivity.this, "BUYER_MOBILE"));
					map.put("pwd", pwd);

					HashMap<String, String> maps = new HashMap<String, String>();
					maps.put("phone",
							UserInfoSaveUtil.getUserInfo(
									BangdingjdActivity.this, "BUYER_MOBILE"));
					maps.put("pwd", pwd);
					map.put("sign", Encoder.getSign(maps));
					return map;
				}

			};
			// 添加到请求队列
			requestQueue.add(request);
		}
	}
}
