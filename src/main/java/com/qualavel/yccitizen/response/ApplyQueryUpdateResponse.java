/*
 * Handles the reply to resubmitting a declared matter. It shows a centred toast with the outcome
 * and, on success, closes the calling screen. The loading dialog opens in the constructor and
 * closes in onFinish.
 */
package com.qualavel.yccitizen.response;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 修改已申报事项 (updateWork, workno + customname + status "-2" and empty form fields): the text "0" on failure,
 * anything else (e.g. "1") on success, which closes the screen.
 */
public class ApplyQueryUpdateResponse extends AsyncHttpResponseHandler {

    private Context context;
    private Activity activity;

    public ApplyQueryUpdateResponse(Context context) {
        this.context = context;
        // context must be an Activity, because finish is called on it after a successful reply.
        this.activity = (Activity) context;
        App.loading(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", "ApplyQueryUpdateResponse " + response);
        // Only the exact text "0" counts as failure. Any other body, even an empty one, is treated
        // as success and closes the screen.
        if (response.equals("0")) {
            Toast toast = Toast.makeText(context, "修改提交失败", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(context, "修改提交成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            activity.finish();
        }
    }

    @Override
    public void onFinish() {
        App.unloading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        // Only the status code is logged, while the body and throwable are dropped.
        Log.i("__app__", String.valueOf(statusCode));
        Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
