/*
 * Lets the user reach the screens for setting, changing or recovering a payment password. The
 * locally saved cashPass value decides which entries are visible: "1" shows change and forget, and
 * any other value shows only set. Each entry just starts its own activity, and the back image
 * closes this screen.
 */
package com.garrivex.rich.mywo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.zenqi.rich.R;

public class PayPassActivity extends BaseActivity {
    private LinearLayout shezhipass,wjpass,xgpass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay_pass);
        shezhipass= (LinearLayout) findViewById(R.id.shezhipass);
        wjpass= (LinearLayout) findViewById(R.id.wjpass);
        xgpass= (LinearLayout) findViewById(R.id.xgpass);
        ImageView imageview= (ImageView) findViewById(R.id.imageview);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

       // Read only in onCreate, so the visibility chosen below stays fixed for the life of this
       // instance.
       String cashPass=UserInfoSaveUtil.getUserInfo(getApplicationContext(),"cashPass");
        // Exact string comparison: "1" gives the change and forget layout, while "0" gives the set
        // layout.
        if(cashPass.equals("1"))
        {
            // The two branches are exclusive: a user who has a password sees change and forget,
            // never set.
            shezhipass.setVisibility(View.GONE);
            wjpass.setVisibility(View.VISIBLE);
            xgpass.setVisibility(View.VISIBLE);

        }
        else
        {
            shezhipass.setVisibility(View.VISIBLE);
            wjpass.setVisibility(View.GONE);
            xgpass.setVisibility(View.GONE);
        }
        // Listeners are attached to all three rows whatever their visibility; a GONE row cannot be
        // tapped, so only the shown entries respond.
        shezhipass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(PayPassActivity.this, ResetActivity.class));
            }
        });
        xgpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(PayPassActivity.this, UpdatePassActivity.class));
            }
        });
        wjpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                            startActivity(new Intent(PayPassActivity.this, ForgetActivity.class));


            }
        });
    }

}
