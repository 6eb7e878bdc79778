/*
 * Handles the reply to submitting an application form. A loading indicator shows from construction
 * until onFinish. A body of exactly "0" gives a failure toast. Any other body gives a success
 * toast and is passed to successCallBack as the work number, with double quotes removed. Network
 * failures only log the status code and toast, so successCallBack is not called.
 */
package com.qualavel.yccitizen.response;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 提交申请表回调
 */
public abstract class  AddwebWorkresultNewResponse extends AsyncHttpResponseHandler {

    private Context context;
    private Activity activity;

    public AddwebWorkresultNewResponse(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the context passed in is an Activity.
        this.activity = (Activity) context;
        // Loading starts when the handler is built, so it must be created right before the request
        // it belongs to; onFinish closes it.
        App.loading(context);
    }


    @Override
    public void onSuccess(int statuCode, Header[] headers, byte[] responsebytes) {
        // Decoded with the platform default charset.
        String str = new String(responsebytes);
        Log.i("__app__", "WorkSubmitResponse " + str);

        // The comparison is exact: only the bare body "0" counts as failure.
        if (str.equals("0")) {
            Toast toast = Toast.makeText(context, "申请提交失败", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(context, "申请提交成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // 在这里回传流水号查询用
            String workno = str.replace("\"","");
            successCallBack(workno);
        }
    }

    @Override
    public void onFinish() {
        App.unloading();
    }

    @Override
    public void onFailure(int statuCode, Header[] headers, byte[] bytes, Throwable throwable) {
        Log.i("__app__", String.valueOf(statuCode));
        Toast toast = Toast.makeText(context, "请求失败,请检查网络连接状态", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 提交成功后调用
     * @param workNo 办件流水号
     */
    public abstract void successCallBack(String workNo);



}
