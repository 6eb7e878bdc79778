/*
 * Shows a loading message from construction until onFinish, then parses the reply body as a JSON
 * object and hands it to successCallBack. A body that is not a JSON object, such as an array or
 * plain text, gives a parse-error toast instead, and successCallBack is not called. A network
 * failure shows the Request_was_aborted string.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于取缓存信息的回调
 */
public abstract class App_queryCachResponse extends AsyncHttpResponseHandler {

    private Context context;

    public App_queryCachResponse(Context context) {
        this.context = context;
        // The loading indicator starts here, so the handler should be created just before its
        // request; onFinish always closes it.
        App.loading(context, "读取电脑端数据中...");
    }


    @Override
    public void onSuccess(int statuCode, Header[] headers, byte[] responsebytes) {
        String response = new String(responsebytes);
        Log.i("__app__", "App_queryCachResponse: " + response);
        try {
            // The JSONObject constructor needs an object at the top level, so a reply starting
            // with "[" throws and is reported by the toast.
            JSONObject jsonObject = new JSONObject(response);
            successCallBack(jsonObject);
        } catch (JSONException e) {
            Toast.makeText(context, "数据错误,无法解析！", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onFinish() {
        App.unloading();
    }

    @Override
    public void onFailure(int statuCode, Header[] headers, byte[] responsebytes, Throwable throwable) {
        Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT).show();
    }

    public abstract void successCallBack(JSONObject jsonObject);

}
