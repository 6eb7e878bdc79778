/*
 * Shows the logged-in user's name and phone number from App.User and closes on the back arrow.
 */
package com.qualavel.yccitizen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;

public class MyProfileActivity extends CommonActivity implements View.OnClickListener {


    private ImageButton appBack;
    private TextView phoneno_view,username_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_info);

        // initView must run before initEvent, which attaches the listener to the back button that
        // initView looks up.
        initView();
        initEvent();
    }

    private void initEvent() {
        appBack.setOnClickListener(this);
        username_view = (TextView) findViewById(R.id.username_view);
        phoneno_view = (TextView) findViewById(R.id.phoneno_view);
        // The values are read once in onCreate, so changes to App.User while the screen is open
        // are not shown.
        username_view.setText("用户名："+App.User.loginname);
        phoneno_view.setText("电话号码："+App.User.mobile);
    }

    private void initView() {
        appBack = (ImageButton) findViewById(R.id.action_back);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.action_back:
                finish();
                break;

        }
    }
}
