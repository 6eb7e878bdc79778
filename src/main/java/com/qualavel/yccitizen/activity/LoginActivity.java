/*
 * Presents the phone-number and password login screen and drives sign-in. onCreate builds the
 * views and wires its four clickable views to the single onClick dispatcher. The login button runs
 * doLogin, which checks the input locally, posts it to the checkLogin endpoint and, on success,
 * chains into getUserInfo, whose finish callback closes the screen. The forgot-password and
 * register buttons open their screens with a "jump" extra of "login" and close this one, and the
 * back arrow simply finishes.
 */
package com.qualavel.yccitizen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.response.GetAuthStatusResponse;
import com.qualavel.yccitizen.response.GetUserInfoResponse;
import com.qualavel.yccitizen.response.LoginResponse;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

public class LoginActivity extends CommonActivity implements View.OnClickListener {


    private TextView regBtn;
    private Button loginBtn, forgetBtn;

    private TextView appTitle;
    private ImageButton appBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login);

        // initView must run first, because initEvent attaches listeners to the fields it fills and
        // would hit null references otherwise.
        initView();
        initEvent();
    }

    private void initView() {
        appBack = (ImageButton) findViewById(R.id.action_back);
        appTitle = (TextView) findViewById(R.id.action_title);
        appTitle.setText(getResources().getString(R.string.action_user_login));

        // The shared action bar's right-hand button is reused here as the register link, so its
        // label and text size are set in code.
        regBtn = (TextView) findViewById(R.id.action_button);
        regBtn.setText(getResources().getString(R.string.action_register));
        regBtn.setTextSize(16);

        loginBtn = (Button) findViewById(R.id.loginBtn);
        forgetBtn = (Button) findViewById(R.id.forgetBtn);

    }

    private void initEvent() {
        loginBtn.setOnClickListener(this);
        regBtn.setOnClickListener(this);
        appBack.setOnClickListener(this);
        forgetBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // One listener serves all four views: the view id picks the action, and any other id falls
        // to default and does nothing.
        switch (view.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.loginBtn:
                doLogin();
                break;
            case R.id.forgetBtn:
                startActivity(new Intent(LoginActivity.this, ForgotPwdActivity.class).putExtra("jump","login"));
                finish();
                break;
            case R.id.action_button:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class).putExtra("jump", "login"));
                finish();
                break;
            default:
                break;

        }
    }

    private void doLogin() {

        String name = ((EditText) findViewById(R.id.username)).getText().toString().trim();
        String pass = ((EditText) findViewById(R.id.password)).getText().toString().trim();

        // Both values are trimmed first, so surrounding spaces don't count: "13800000000" passes
        // the length-11 check, while a 10-digit entry shows the length toast and sends nothing.
        // The password must then be 1 to 20 characters.
        if (name.length() != 11) {
            Toast.makeText(this, R.string.Cell_phone_number_length11, Toast.LENGTH_SHORT).show();
        } else if (pass.length() < 1 || pass.length() > 20) {
            Toast.makeText(this, R.string.Passwordlength, Toast.LENGTH_SHORT).show();
        } else {


            // Only input that passed both checks reaches the network, and logintype is always sent
            // as "1" from here.
            RequestParams params = new RequestParams();
            params.add("logintype", "1");
            params.add("loginname", name);
            params.add("pwd", pass);

            HttpClientUtils.post(App.URL("checkLogin"), params, new LoginResponse(this) {

                @Override
                public void successCallBack() {
                    // User details are fetched only after the login call reports success; the
                    // failure and finish callbacks are empty, so the screen stays open otherwise.
                    LoginActivity.this.getUserInfo();
                }

                @Override
                public void finishCallBack() {
                }

                @Override
                public void failureCallBack() {
                }
            });
        }
    }

    /**
     * Reads the user id from App.User at call time; it is only called from doLogin's success
     * callback, after the login request has completed.
     */
    private void getUserInfo() {

        RequestParams params = new RequestParams();
        params.add("oid", App.User.userid);


        HttpClientUtils.post(App.URL("qryUserInfo"), params, new GetUserInfoResponse(this) {
            @Override
            public void successCallBack() {
            }

            @Override
            public void finishCallBack() {
                // Closing is tied to finishCallBack, not to successCallBack, which is left empty.
                LoginActivity.this.finish();
            }
        });
    }

    private void getAuthStatus() {

        RequestParams params = new RequestParams();
        params.add("userid", App.User.userid);
        params.add("key", App.key);
        HttpClientUtils.get(App.URL_NEW("Rest_ZTE!app_getTfileinfo.do"), params, new GetAuthStatusResponse(this) {
            @Override
            public void successCallBack() {
                Log.i("__app__", "getAuthStatus");


            }

            @Override
            public void finishCallBack() {
                LoginActivity.this.finish();
            }
        });
    }

}
