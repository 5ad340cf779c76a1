/*
 * Full-screen popup that gives the host activity only two ways out: closing, or opening the stored
 * download address in a browser. Both buttons dismiss the popup and finish the host. The dismiss
 * listener also finishes the host on any other dismissal, so the activity passed in never outlives
 * this popup.
 */
package com.garrivex.rich.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrivex.rich.login.LoginActivity;
import com.zenqi.rich.R;

@SuppressWarnings("deprecation")
public class RegisterqiangzhiPop extends PopupWindow{
    /**
     * Host activity, finished by every exit path below.
     */
    private Activity mContext;
	private View mMenuView;
	private final String ACTION_REFRESH_USERINFO="refresh_userinfo";

	public RegisterqiangzhiPop(final Activity context){
		super(context);
		mContext=context;
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView=inflater.inflate(R.layout.popqiangzhi, null);
		ImageView cancle=(ImageView)mMenuView.findViewById(R.id.cancle);
		TextView shiyong=(TextView)mMenuView.findViewById(R.id.shiyong);
		
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				mContext.finish();
			}
		});
		
		// opens the download address of the new version in the browser
		shiyong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String apkUrl=LoginActivity.apkUrl;
				Intent intent = new Intent(Intent.ACTION_VIEW);  
				// Html.fromHtml turns HTML entities in the stored address into plain characters,
				// for example "&amp;" becomes "&", before it is parsed as a Uri.
				Uri url = Uri.parse(Html.fromHtml(apkUrl).toString());   
				intent.setData(url);    
				// CATEGORY_BROWSABLE limits the match to activities that can be opened from a
				// browser link.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);  
				mContext.startActivity(intent);
				dismiss();
				mContext.finish();
			}
		});
		
		this.setContentView(mMenuView);
		// MATCH_PARENT in both directions makes the popup cover the whole window, and focusable
		// lets it receive key events such as back.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw=new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// Returning true consumes every touch on the content view, so nothing beneath the popup
		// receives it.
		mMenuView.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				int height=mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int)event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
					}
				}
				return true;
			}
		});
		
		mMenuView.setFocusable(false);
		mMenuView.setFocusableInTouchMode(false);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(false);
		setFocusable(true);
		
		// Finishes the host whenever the popup is dismissed, including the dismiss() calls in the
		// two buttons.
		OnDismissListener listener = new OnDismissListener() {

			@Override
			public void onDismiss() {
				mContext.finish();
			}
		};
		setOnDismissListener(listener);
	}
}
