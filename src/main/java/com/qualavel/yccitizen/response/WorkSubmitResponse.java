/*
 * Handles the server's reply to a submission. The constructor shows a loading indicator, and
 * onFinish removes it. onSuccess compares the whole body with the text "0". That exact reply only
 * shows a toast and leaves the user on the current screen. Any other body shows a different toast,
 * starts MainActivity and finishes the current activity. onFailure logs the status code and shows
 * a fixed toast.
 */
package com.qualavel.yccitizen.response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.activity.MainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class WorkSubmitResponse extends AsyncHttpResponseHandler {

    private Context context;
    /**
     * Cast in the constructor, so passing a non-Activity context throws ClassCastException when
     * the handler is created, not when the reply arrives.
     */
    private Activity activity;

    public WorkSubmitResponse(Context context) {
        this.context = context;
        activity = (Activity) context;
        App.loading(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is decoded with the platform default charset and compared exactly, so a reply
        // such as "0\n" or " 0" takes the else branch.
        String response = new String(responseBody);
        // The raw reply is logged under the "__app__" tag, which is shared with onFailure.
        Log.i("__app__", "WorkSubmitResponse " + response);
        if (response.equals("0")) {
            Toast toastError = Toast
                    .makeText(context, "\u7533\u8bf7\u63d0\u4ea4\u5931\u8d25", Toast.LENGTH_SHORT);
            toastError
                    .setGravity(
                            Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                            0, 0);
            toastError.show();
        } else {
            Toast toastSuccess = Toast
                    .makeText(context, "\u7533\u8bf7\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT);
            toastSuccess
                    .setGravity(
                            Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                            0, 0);
            toastSuccess.show();
            // Finishing after starting MainActivity takes the submitting screen off the back
            // stack.
            activity.startActivity(new Intent(activity,
                    MainActivity.class));
            activity.finish();
        }
    }

    @Override
    public void onFinish() {
        // Removes the indicator that the constructor showed.
        App.unloading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        Log.i("__app__", String.valueOf(statusCode));
        Toast toastError = Toast.makeText(context, "\u8bf7\u6c42\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u72b6\u6001", Toast.LENGTH_SHORT);
        toastError
                .setGravity(
                        Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,
                        0);
        toastError.show();

    }

}
