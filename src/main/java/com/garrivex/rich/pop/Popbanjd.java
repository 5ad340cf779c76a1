/*
 * The Popban pop-up with the pop_banjd layout, whose confirm button opens BangdingjdActivity.
 */
package com.garrivex.rich.pop;

import android.app.Activity;

import com.garrivex.rich.mywo.BangdingjdActivity;
import com.zenqi.rich.R;

/**
 * 还没有绑定京东账号: 提示并去绑定
 */
public class Popbanjd extends Popban {

	public Popbanjd(final Activity context) {
		super(context, R.layout.pop_banjd, BangdingjdActivity.class);
	}
}
