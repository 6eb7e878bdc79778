/*
 * Treats the reply to saving cached application data as a status string. The exact bodies "-1" and
 * "-10" each give their own error toast and stop there. Any other body is passed unchanged to
 * successCallBack as keyValue. A loading message shows from construction until onFinish, which
 * also runs after network failures.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 申请提交后执行的回调函数
 */
public abstract class App_saveTransCachResponse extends AsyncHttpResponseHandler {

    private Context context;

    public App_saveTransCachResponse(Context context) {
        this.context = context;
        App.loading(context, "读取电脑端数据中...");
    }


    @Override
    public void onSuccess(int statuCode, Header[] headers, byte[] responsebytes) {
        String response = new String(responsebytes);
        Log.i("__app__", "App_queryCachResponse: " + response);
        // The checks use exact equals, so a quoted "-1" or one with surrounding whitespace would
        // be passed to successCallBack.
        if (response.equals("-1")) {
            Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
        } else if (response.equals("-10")) {
            Toast.makeText(context, "密钥错误！", Toast.LENGTH_SHORT).show();
        } else {
            // The raw body is handed on as it is, without trimming or unquoting.
            successCallBack(response);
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

    public abstract void successCallBack(String keyValue);

}
