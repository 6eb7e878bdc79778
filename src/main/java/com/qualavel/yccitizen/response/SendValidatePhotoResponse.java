/*
 * Handles the reply to uploading an ID photo for verification. The constructor casts the context
 * to an Activity and calls App.loading with a waiting message; onFinish calls App.unloading.
 * onSuccess parses a JSON object and, when its "success" field reads "true", starts
 * CameraActivity; otherwise it shows a failure toast. A parse error, either success outcome and a
 * failed request all finish the hosting activity.
 */
package com.qualavel.yccitizen.response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.CameraActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传待检身份证照片结果
 */

public class SendValidatePhotoResponse extends AsyncHttpResponseHandler {
    private Context context;
    private Activity activity;// 当前activity


    /**
     * 构造
     *
     * @param context
     */
    public SendValidatePhotoResponse(Context context) {
        this.context = context;
        // A context that is not an Activity makes this cast throw before loading starts.
        activity = (Activity) context;
        //这里有等待提示
        App.loading(context,"身份验证已通过，正在拉取大数据个人身份资料，时间稍长请耐心等待。");// 开始等待

    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        // 结果
        String message = new String(bytes);

        // Starts false and is set true only when the "success" check passes.
        boolean goOn = false;
        try {
            String success = "";
            JSONObject result = new JSONObject(message);
            // The value is discarded, but getString still throws when "message" is absent, so a
            // body without that key takes the parse-error path.
            result.getString("message");
            // The comparison below is a string match, so {"message":"x","success":"false"} goes to
            // the failure toast.
            success = result.getString("success");
            //判断是否通过

            if ("true".equals(success)) {
                goOn = true;
            }

        } catch (JSONException e) {

            // The parse-error branch finishes the activity itself and returns, so the shared
            // finish call below is not reached twice.
            Toast toast = Toast.makeText(context, "数据返回异常，请稍后再试~", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            activity.finish();
            return;
        }
        //如果通过，启动相机
        if (goOn) {
            // The camera screen is started before this activity finishes, so it takes this
            // screen's place.
            Intent intent = new Intent(context, CameraActivity.class);
            context.startActivity(intent);

        } else {
            //返回错误
            Toast toast = Toast.makeText(context, "人脸识别失败，未检索到身份证照片", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        // Reached after either the camera start or the failure toast.
        activity.finish();

    }

    /**
     * 请求完成
     */
    @Override
    public void onFinish() {
        // Runs after success or failure and ends the indicator started in the constructor.
        App.unloading();// 取消等待
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        // Logs only the HTTP status code.
        Log.i("__YYD__", String.valueOf(i));
        // This uses a long toast, unlike the short toasts used on success.
        Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_LONG);
        //显示toast信息
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // A failed request also closes this screen.
        activity.finish();
    }
}
