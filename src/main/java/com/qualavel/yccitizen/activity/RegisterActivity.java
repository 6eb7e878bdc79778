/*
 * Registers a user with a phone number and an SMS code, then tries to log in with that code and
 * loads the user's profile and verification status before closing. Taps on the back arrow, the
 * code button and the register button go through onClick. Requests for a code are throttled by the
 * shared App.validateTime timestamp. After the code check succeeds, the calls chain strictly
 * through callbacks: AutoLogin, then getUserInfo, then getAuthStatus, whose finish callback closes
 * the screen. If the login fails, the user is sent to LoginActivity instead.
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
import com.qualavel.yccitizen.response.RegisterResponse;
import com.qualavel.yccitizen.response.RegisterSendSMSValidateCodeResponse;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.util.Date;

public class RegisterActivity extends CommonActivity implements View.OnClickListener {

    private ImageButton appBack;
    private TextView appTitle;
    private Button regBtn, getValidate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_register);

        this.initView();
        this.initEvent();
    }

    // 初始化页面
    private void initView() {

        appBack = (ImageButton) this.findViewById(R.id.action_back);
        appTitle = (TextView) this.findViewById(R.id.action_title);
        appTitle.setText(getResources().getString(R.string.action_user_register));
        regBtn = (Button) this.findViewById(R.id.regBtn);
        getValidate = (Button) this.findViewById(R.id.getValidate);
    }

    // 初始化事件（包括AppBar事件）
    private void initEvent() {
        appBack.setOnClickListener(this);
        regBtn.setOnClickListener(this);
        getValidate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                this.finish();
                break;
            case R.id.getValidate:
                getValidate();
                break;
            case R.id.regBtn:
                doRegister();
                break;
            case R.id.action_button:
                this.startActivity(new Intent(this, LoginActivity.class));
                this.finish();
                break;
            default:
                break;
        }
    }

    // 获取短信验证码
    private void getValidate() {

        String uname = ((EditText)findViewById(R.id.username_reg)).getText().toString().trim();

        // Only the length is checked, so any 11-character input goes on to the throttle check.
        if (uname.length() != 11) {
            Toast.makeText(this, "手机号码长度11位！", Toast.LENGTH_SHORT).show();
        } else if (new Date().getTime() - App.validateTime > 30 * 1000) {

            // Reached only when more than 30 000 ms have passed since the stored time. The time is
            // stored before the request is sent, so a send that fails still starts a new 30-second
            // wait.
            App.validateTime = new Date().getTime(); // 记录本次获取验证码时间

            RequestParams params = new RequestParams();
            params.add("key", App.key);
            params.add("tel", uname);

            HttpClientUtils.post(App.URL_NEW("Rest_ZTE!app_sms.do"), params,
                    new RegisterSendSMSValidateCodeResponse(this));

        } else {
            // Shows how much of the 30-second wait is left. If the last request was 12 000 ms ago,
            // the elapsed time is 12 seconds and the message reads 18 seconds.
            Toast.makeText(this, "获取验证码过于频繁！请稍等" + (30 - (new Date().getTime() - App.validateTime) / 1000) + "秒",
                    Toast.LENGTH_SHORT).show();
        }
    }

    // 进行注册
    private void doRegister() {

        final String uname = ((EditText)findViewById(R.id.username_reg)).getText().toString().trim(); // 用户名
        // The value read here is the SMS code. It is used both to check the registration and, in
        // AutoLogin, as the password.
        final String pass = ((EditText)findViewById(R.id.validateCode)).getText().toString().trim();  // 密码

        // Both fields are checked before any request is made. The phone number must be 11
        // characters and the code 4 to 20, so a 6-digit code passes and a 3-digit code only shows
        // a toast.
        if (uname.length() != 11) {
            Toast.makeText(this, R.string.Cell_phone_number_length11, Toast.LENGTH_SHORT).show();
        } else if (!(pass.length() >= 4 && pass.length() <= 20)) {
            Toast.makeText(this, R.string.Verification_code_length4_20, Toast.LENGTH_SHORT).show();
        } else {

            RequestParams params = new RequestParams();
            params.add("key", App.key);
            params.add("tel", uname);
            params.add("code", pass);

            // The server checks the code against the phone number, and only its success callback
            // goes on to the login.
            HttpClientUtils.post(App.URL_NEW("Rest_ZTE!app_smsCheck.do"), params,
                    new RegisterResponse(this) {

                        @Override
                        public void successCallBack() {
                            App.alert(RegisterActivity.this, "恭喜您注册成功!"
                                    + " 初始密码为短信验证码，请及时修改密码");
                            AutoLogin(uname, pass); // 注册成功去自助登录
                        }
                    });
        }
    }

    // 注册成功后进行自助登录
    private void AutoLogin(String username, String password) {
        // 参数
        RequestParams params = new RequestParams();
        // The phone number and SMS code captured as final in doRegister become loginname and pwd
        // here.
        params.add("logintype", "1");
        params.add("loginname", username);
        params.add("pwd", password);

        HttpClientUtils.post(App.URL("checkLogin"), params, new LoginResponse(this) {

            @Override
            public void successCallBack() {
                getUserInfo(); // 获取用户详细信息
            }

            @Override
            public void finishCallBack() {
            }

            @Override
            public void failureCallBack() {
                // Registration has already succeeded at this point, so the user is asked to log in
                // manually and the login screen replaces this one.
                Toast.makeText(RegisterActivity.this, R.string.Please_log_in_manually, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
            }
        });
    }

    // 登录成功后进行获取用户信息请求
    private void getUserInfo() {

        RequestParams params = new RequestParams();

        // Runs only from the login success callback, so App.User.userid is read after the login
        // response has been handled.
        params.add("oid", App.User.userid);

        HttpClientUtils.post(App.URL("qryUserInfo"), params, new GetUserInfoResponse(this) {

            @Override
            public void successCallBack() {
            }

            @Override
            public void finishCallBack() {
                // Chained from finishCallBack rather than from the empty successCallBack, so
                // starting the status request does not depend on the success path.
                getAuthStatus();
            }
        });
    }

    // 获取用户实名认证信息
    private void getAuthStatus() {

        RequestParams params = new RequestParams();
        params.add("userid", App.User.userid);
        params.add("key", App.key);

        // Unlike the other calls, this one is a GET, and it sends the same key parameter as the
        // SMS endpoints.
        HttpClientUtils.get(App.URL_NEW("Rest_ZTE!app_getTfileinfo.do"), params,
                new GetAuthStatusResponse(this) {

                    @Override
                    public void successCallBack() {
                        Log.i("__app__", "getAuthStatus");
                    }

                    @Override
                    public void finishCallBack() {
                        // Closing here ends the whole chain, and the screen stays open until this
                        // last callback runs.
                        finish();
                    }
                });
    }

}
