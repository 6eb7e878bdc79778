/*
 * Reads the current user's profile from a JSON reply into the shared App.User state, marks the
 * user logged in, saves that state with updateState and then calls successCallBack. A body that is
 * not a JSON object is treated as a numeric error code and shown as a toast. The constructor shows
 * a loading message, and onFinish hides it and then calls finishCallBack. A failed request only
 * shows the aborted-request toast.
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
 * 读取用户信息请求响应函数
 */
public abstract class GetUserInfoResponse extends AsyncHttpResponseHandler {

    private Context context;

    public GetUserInfoResponse(Context context) {
        this.context = context;
        App.loading(context, "读取用户信息中..");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", "GetUserInfoResponse: " + response);
        try {

            JSONObject object = new JSONObject(response);

            // Only keys present with a non-null value overwrite App.User, so absent fields keep
            // what was stored before.
            if (!object.isNull("oid"))
                App.User.userid = object.getString("oid");
            if (!object.isNull("loginname"))
                App.User.loginname = object.getString("loginname");
            if (!object.isNull("username"))
                App.User.username = object.getString("username");
            if (!object.isNull("creditcard"))
                App.User.cardnumber = object.getString("creditcard");
            if (!object.isNull("mobile"))
                App.User.mobile = object.getString("mobile");
            if (!object.isNull("regdate"))
                App.User.regdate = object.getString("regdate");

            // Any JSON object counts as success, even {} with none of the fields, and it still
            // sets isLogin.
            App.User.isLogin = true;
            App.User.updateState(context);
            successCallBack(); //回调 - 读取成功

        } catch (JSONException e) {
            // Codes 1 to 4 each have a message; any other non-JSON body, such as an empty one,
            // shows nothing.
            switch (response) {
                case "1": {  //用户不存在
                    Toast toast = Toast.makeText(context, "对不起，您提供的用户名不存在，请核实后再试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                case "2": { //密码不匹配
                    Toast toast = Toast.makeText(context, "对不起，用户名和密码不匹配，请重新输入！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                case "3": { //用户被禁用
                    Toast toast = Toast.makeText(context, "对不起，您提供的用户由于某种原因已被禁用，请及时同行政审批中心联系！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                case "4": { //系统繁忙
                    Toast toast = Toast.makeText(context, "对不起，由于系统繁忙，导致用户登记无法完成，请稍后再试！", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
            }
        }

    }

    @Override
    public void onFinish() {
        App.unloading();
        // Runs after the loader is hidden, on both the success and failure paths, so callers can
        // restore their screen here.
        finishCallBack();
    }

    public abstract void successCallBack();

    public abstract void finishCallBack();

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        Log.i("__app__", "GetUserInfoResponse: -onFailure " + statusCode);
        Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT).show();
    }
}
