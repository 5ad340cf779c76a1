/*
 * Shows one picked screenshot at full size. The caller passes the picture's Uri as productImg and
 * its slot as position, and a tap on the picture or on the imageview view closes the screen.
 */
package com.garrivex.rich.details;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.utils.ImageUtils;
import com.zenqi.rich.R;

/**
 * 查看选中的截图（大图），点击图片或返回键回到上一页
 */
public class GalleryActivity extends BaseActivity
{
	private ImageView gallery_img;
	/** 调用方传来的截图位置 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.activity_gallery);

		Uri productImg = getIntent().getParcelableExtra("productImg");
		position = getIntent().getIntExtra("position", 0);
		gallery_img = (ImageView) findViewById(R.id.gallery_img);
		if (productImg != null)
		{
			try
			{
				// Uses the same bitmapToString and stringToBitmap pair as the slot preview; any
				// failure leaves the view empty.
				gallery_img.setImageBitmap(ImageUtils.stringToBitmap(ImageUtils.bitmapToString(this, productImg)));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		OnClickListener back = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		};
		findViewById(R.id.imageview).setOnClickListener(back);
		gallery_img.setOnClickListener(back);
	}
}
