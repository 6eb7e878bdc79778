/*
 * Parses a matter's details and hands the whole JSONObject to the subclass's successCallBack,
 * which may itself throw JSONException. The loading dialog opens at construction. onFinish closes
 * it and then calls finishCallBack, so subclasses get finishCallBack after success and failure
 * alike.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事项信息 (getTransDetail, transid): the matter object ServiceTransGuideResponse reads, with
 * {"oid","itemname","deadline","depid","depname","transcode" (may be null), ...}, handed to the caller.
 */
public abstract class GetTransInfoResponse extends AsyncHttpResponseHandler {

    private Context context;

    public GetTransInfoResponse(Context context) {
        this.context = context;
        App.loading(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", "GetTransInfoResponse: " + response);
        try {
            // A JSONException thrown inside successCallBack is also caught here and shown as the
            // same data-error toast.
            successCallBack(new JSONObject(response));
        } catch (JSONException e) {
            Toast toast = Toast.makeText(context, "服务器返回数据错误", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onFinish() {
        App.unloading();
        finishCallBack();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        // Unlike the data-error toast, this one keeps the default position.
        Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT).show();
    }

    public abstract void successCallBack(JSONObject jsonObject) throws JSONException;

    public abstract void finishCallBack();
}
