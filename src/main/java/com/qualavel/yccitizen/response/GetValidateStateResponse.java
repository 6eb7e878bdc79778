/*
 * Decides where to send the user from the server's real-name check reply. The literal text null
 * means no check has been done and opens ValidateActivity. Otherwise the JSON flag field picks the
 * step: 0 stores the flag and opens PhotoActivity, 1 stores it and shows a success toast, and
 * anything else opens ValidateActivity without saving. The loading indicator shown by the
 * constructor is hidden in onFinish.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.PhotoActivity;
import com.qualavel.yccitizen.activity.ValidateActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *
 * 实名认证状态请求响应函数
 */
public class GetValidateStateResponse extends AsyncHttpResponseHandler {

    private Context context;

    public GetValidateStateResponse(Context context) {
        this.context = context;
        App.loading(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", "GetValidateStateResponse : " + response);

        // Stays empty if the reply is not valid JSON or has no flag, so that case falls through to
        // ValidateActivity after the error toast.
        String flag = "";
        // Compares against the four-letter text, not a JSON null, and stores that same text in
        // App.User.validate.
        if (response.equals("null")) { //没有进行过人脸识别的用户信息
            App.User.validate = "null";
            App.User.updateState(context);
            context.startActivity(new Intent(context, ValidateActivity.class));

        } else { //已经进行过身份判断的用户信息
            try {
                JSONObject object = new JSONObject(response);
                flag = object.getString("flag");
            } catch (JSONException e) {
                Toast toast = Toast.makeText(context, "后台返回值异常", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            if ("0".equals(flag)) {  //需要提交人脸认证
                App.User.validate = flag;
                App.User.updateState(context);
                context.startActivity(new Intent(context, PhotoActivity.class));  //进入拍摄页面
            } else if ("1".equals(flag)) { // 已经进行过人脸认证
                App.User.validate = flag;
                App.User.updateState(context);
                Toast toast = Toast.makeText(context, "实名验证已成功", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // Reached for any flag other than 0 or 1, including the empty one;
                // App.User.validate is left unchanged.
                context.startActivity(new Intent(context, ValidateActivity.class));
            }

        }
    }

    @Override
    public void onFinish() {
        App.unloading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
