/*
 * Handles the reply to a password change sent from PasswordActivity. Building the handler puts up
 * that activity's wait dialog. The reply body picks between a success toast that closes the screen
 * and a failure toast. onFinish takes the dialog down on every outcome, so onFailure only has to
 * show the aborted-request toast.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.PasswordActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 修改密码 (modiPwd, oid + password): the text "1" on success, which closes the screen; anything else failed.
 */
public class PasswordResponse extends AsyncHttpResponseHandler {

    private Context context;
    private PasswordActivity activity;

    public PasswordResponse(Context context) {
        this.context = context;
        // The context must be a PasswordActivity, whose own dialog shows the wait.
        this.activity = (PasswordActivity) context;
        // The dialog goes up as soon as the handler is made, so create the handler right before
        // the request is sent.
        activity.showLoading("正在修改密码...");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", "PasswordResponse: " + response);
        // The body is compared exactly and not trimmed, so "1 " or "1\n" counts as a failure.
        if (response.equals("1")) {
            Toast toast = Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            activity.finish();
        } else {
            Toast toast = Toast.makeText(context, "密码修改失败", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onFinish() {
        // loopj calls this after onSuccess or onFailure, so the dialog closes on both paths.
        activity.dismissLoading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
