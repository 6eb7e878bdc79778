/*
 * Collects a name and an ID card number, checks them locally, and posts them with the app key and
 * current user id to an ID-card check service. initView must run before initEvent, because it
 * fills the button fields that initEvent registers this activity on as click listener. onClick
 * then sends back-button taps to finish and validate-button taps to the input checks and request.
 */
package com.qualavel.yccitizen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.response.ValidateResponse;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

public class ValidateActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Filled from the top bar in initView and given the authentication title text.
     */
    private TextView appTitle;  //顶部栏栏标题
    private ImageButton appBack;    //顶部栏返回按钮
    private Button validateBtn; //验证按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_validate);
        initView();
        initEvent();
    }

    private void initEvent() {
        validateBtn.setOnClickListener(this);
        appBack.setOnClickListener(this);
    }

    private void initView() {
        appTitle = (TextView) findViewById(R.id.action_title);
        appTitle.setText(R.string.ID_authentication_text);
        appBack = (ImageButton) findViewById(R.id.action_back);
        validateBtn = (Button) findViewById(R.id.validateBtn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.validateBtn:
                // Both inputs are read and trimmed at tap time, so input made only of spaces
                // counts as empty.
                String name = ((EditText) findViewById(R.id.vali_name)).getText().toString().trim();
                String idcard = ((EditText) findViewById(R.id.vali_idcard)).getText().toString().trim();
                // The checks run in a fixed order (ID empty, name empty, ID length) and only the
                // first failure is shown; a 17-character ID with an empty name reports the missing
                // name, not the length.
                if (idcard.equals("")) {
                    // 未输入身份证号
                    Toast.makeText(this, R.string.No_ID_number_entered, Toast.LENGTH_SHORT).show();
                } else if (name.equals("")) {
                    Toast.makeText(this, R.string.No_name_entered, Toast.LENGTH_SHORT).show();
                } else if (idcard.length() != 18) {
                    //身份证长度
                    Toast.makeText(this, R.string.ID_number_is_not_valid, Toast.LENGTH_SHORT).show();
                } else {
                    //提交验证
                    RequestParams params = new RequestParams();
                    // The key and user id come from static App state, so a user must already be
                    // set on App before this point.
                    params.add("key", App.key);
                    params.add("userid", App.User.userid);
                    params.add("cardnumber", idcard);
                    params.add("name", name);
                    // The name and ID are also handed to the response handler, which deals with
                    // the server's reply; the activity does nothing further after posting.
                    HttpClientUtils.post_long(App.URL_NEW("Rest_ZTE!app_checkIDCard.do"), params, new ValidateResponse(this, name, idcard));
                }
                break;
        }
    }
}
