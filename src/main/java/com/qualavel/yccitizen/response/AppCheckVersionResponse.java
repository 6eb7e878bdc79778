/*
 * Checks the update-check JSON reply against App.version. updateCallBack runs only when the server
 * version is higher. A JSON parse error or a network failure both call errorCallBack with the HTTP
 * status code. onFinish sets App.check_version to true whether or not an update was found.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;

import com.qualavel.yccitizen.App;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测是否需要更新的回调
 */
public abstract class AppCheckVersionResponse extends AsyncHttpResponseHandler {

    private Context context;

    public AppCheckVersionResponse(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(int statuCode, Header[] headers, byte[] responsebytes) {
        String response = new String(responsebytes);
        Log.i("__app__", "AppCheckVersionResponse: " + response);
        //{"url":"1.0.apk","msg":"发布了更新一个版本,快更新吧","force":true,"version":1}

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            // url is required: if it is missing, getString throws JSONException and the catch
            // calls errorCallBack.
            String url = jsonObject.getString("url");
            String msg = "没有版本描述";
            if (!jsonObject.isNull("msg")) msg = jsonObject.getString("msg");
            // force defaults to true when the key is absent or null, so an update is treated as
            // mandatory unless the server says otherwise.
            boolean force = true;     //是否强制更新
            if (!jsonObject.isNull("force")) force = jsonObject.getBoolean("force");
            // getString turns a numeric 1 into "1", so both a number and a string value parse
            // here.
            int version = Integer.parseInt(jsonObject.getString("version"));

            // With a server version of 3 and App.version 2, updateCallBack runs. When the versions
            // are equal or the local one is higher, neither callback runs.
            if (version > App.version) {

                updateCallBack(url, msg, force);
            }

        } catch (JSONException e) {
            errorCallBack(statuCode);
        }
    }

    @Override
    public void onFinish() {
        // onFinish follows both success and failure, so the flag is set even when the check itself
        // failed.
        App.check_version = true;
    }

    @Override
    public void onFailure(int statuCode, Header[] headers, byte[] bytes, Throwable throwable) {
        errorCallBack(statuCode);
    }

    public abstract void errorCallBack(int statuCode);

    public abstract void updateCallBack(String url, String msg, boolean force);
}
