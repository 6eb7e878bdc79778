/*
 * Changes the logged-in user's password. On the update button both entries are trimmed, must
 * match, and must be 4 to 20 characters; only then is a POST sent with the user id and new
 * password, handled by a PasswordResponse bound to this activity. The back button just finishes
 * the activity. The loading helpers keep at most one ProgressDialog in appLoading.
 */
package com.qualavel.yccitizen.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.response.PasswordResponse;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

public class PasswordActivity extends CommonActivity implements View.OnClickListener {


    private Button updateBtn;
    private ImageButton appBack;
    /**
     * Holds the dialog that is showing, or null when none is; the helpers below rely on that.
     */
    public ProgressDialog appLoading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_password);
        initView();
        initEvent();
    }

    private void initEvent() {
        updateBtn.setOnClickListener(this);
        appBack.setOnClickListener(this);
    }


    private void initView() {
        updateBtn = (Button) findViewById(R.id.updateBtn);
        appBack = (ImageButton) findViewById(R.id.action_back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.updateBtn:
                String pass = ((EditText) findViewById(R.id.password)).getText().toString().trim();
                String pass2 = ((EditText) findViewById(R.id.password2)).getText().toString().trim();
                // The match check comes first, so mismatched entries get that message even if
                // their lengths are also out of range.
                if (!pass.equals(pass2)) {
                    Toast.makeText(this, R.string.Two_passwords_are_not_consistent, Toast.LENGTH_SHORT).show();
                    return;
                } else if (pass.length() < 4 || pass.length() > 20) {
                    Toast.makeText(this, R.string.Passwordlength, Toast.LENGTH_SHORT).show();
                    return;
                }
                RequestParams params = new RequestParams();
                // The id is sent as oid.
                params.add("oid", App.User.userid);
                params.add("password", pass);
                HttpClientUtils.post(App.URL("modiPwd"), params, new PasswordResponse(this));
                break;
        }

    }


    public void showLoading() {
        // Does nothing if a dialog is already showing, so repeated calls do not stack dialogs.
        if (appLoading == null) {
            appLoading = ProgressDialog.show(this, null, "正在加载...");
        }
    }

    public void showLoading(String message) {
        if (appLoading != null) {
            // Any dialog already showing is closed first so its message can be replaced.
            dismissLoading();
        }
        appLoading = ProgressDialog.show(this, null, message);
    }

    public void dismissLoading() {
        if (appLoading != null) {
            appLoading.dismiss();
            // Clearing the field lets the next showLoading create a fresh dialog.
            appLoading = null;
        }
    }

}
