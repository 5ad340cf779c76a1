/*
 * Settings screen whose rows each open another screen: update_phone opens BackActivity with type
 * "2", update_pwd opens PwdActivity, guanyu opens AboutActivity and tucao opens TeasingActivity,
 * while the back icon finishes it. The logout row overwrites the stored user with an empty
 * UserInformation, blanks the saved password, calls BaseActivity.closeAllActivity and then opens
 * LoginActivity.
 */
package com.garrivex.rich.mywo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrivex.rich.BaseActivity;
import com.garrivex.rich.entity.UserInformation;
import com.garrivex.rich.login.BackActivity;
import com.garrivex.rich.login.LoginActivity;
import com.garrivex.rich.netutils.SharedPrefsUtil;
import com.garrivex.rich.netutils.UserInfoSaveUtil;
import com.zenqi.rich.R;

public class SheZhiActivity extends BaseActivity {

    private LinearLayout update_phone, update_pwd, guanyu, tucao, immediately_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_she_zhi);
        // Hands this activity to BaseActivity.pushOneActivity; the logout handler below later
        // calls BaseActivity.closeAllActivity.
        pushOneActivity(this);
        update_phone = (LinearLayout) findViewById(R.id.update_phone);
        update_pwd = (LinearLayout) findViewById(R.id.update_pwd);
        guanyu = (LinearLayout) findViewById(R.id.guanyu);
        tucao = (LinearLayout) findViewById(R.id.tucao);
        immediately_login = (LinearLayout) findViewById(R.id.immediately_login);
        ImageView imageview = (ImageView) findViewById(R.id.imageview);
        imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //更换手机号
        update_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SheZhiActivity.this, BackActivity.class);
                // The extra is a String, so a reader using getIntExtra would get its default value
                // instead of 2.
                intent.putExtra("type","2");
                startActivity(intent);
            }
        });
        //修改密码
        update_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SheZhiActivity.this, PwdActivity.class);
                startActivity(intent);
            }
        });
        //关于
        guanyu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SheZhiActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        //吐槽
        tucao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SheZhiActivity.this, TeasingActivity.class);
                startActivity(intent);
            }
        });
        //退出登录
        immediately_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The saved user is replaced by a freshly constructed UserInformation rather than
                // removed, and the password under key "passw" in the "userInfo" preferences is set
                // to an empty string.
                UserInformation indexInfo = new UserInformation();
                UserInfoSaveUtil.saveInfo(SheZhiActivity.this, indexInfo);
                SharedPrefsUtil.putValue(SheZhiActivity.this, "userInfo", "passw", "");
                // 清空所有历史Activity
                BaseActivity.closeAllActivity();
                // This runs only after the stored session data has been blanked and
                // closeAllActivity has run.
                Intent intent = new Intent(SheZhiActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }
}
