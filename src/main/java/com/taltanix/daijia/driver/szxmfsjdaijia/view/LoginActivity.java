/*
 * Login screen that inflates its layout; its login handler writes isLogin true to the config
 * preferences, opens WorkActivity and then finishes itself, so back navigation cannot return here.
 */
package com.taltanix.daijia.driver.szxmfsjdaijia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taltanix.daijia.driver.szxmfsjdaijia.AppConfig;
import com.taltanix.daijia.driver.szxmfsjdaijia.R;

public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    //登录服务的替身：直接记为已登录，进入工作界面
    public void login(View v) {
        // apply writes to disk later, but reads through the same preferences see true at once.
        AppConfig.getInstance().getPreferences().edit().putBoolean("isLogin", true).apply();
        startActivity(new Intent(this, WorkActivity.class));
        finish();
    }
}
