/*
 * Handles the reply to an interaction submission. Construction puts up the app-wide loading dialog
 * through App.loading. A successful reply is reduced to a yes or no for the subclass's
 * successCallBack. onFinish removes the dialog whatever the outcome. A transport failure shows a
 * toast and never reaches successCallBack.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 政民互动提交 (Rest_ZTE!app_addInter.do, type + title + content + username + email + mobile [+ depid + depname +
 * dusername]): the text "1" when saved, anything else not.
 */
public abstract class SendInteractResponse extends AsyncHttpResponseHandler {

    private Context context;

    public SendInteractResponse(Context context) {
        this.context = context;
        App.loading(context, "正在提交...");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", "SendInteractResponse: " + response);
        // Only the exact body "1" gives true; surrounding whitespace or any other text gives
        // false.
        successCallBack(response.equals("1"));
    }

    @Override
    public void onFinish() {
        // Runs after success and after failure alike, so the dialog opened in the constructor is
        // always closed.
        App.unloading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public abstract void successCallBack(boolean isSuccessful);
}
