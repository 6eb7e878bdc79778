/*
 * Parses a JSON array of department records from an async HTTP reply into ServiceDepartBean
 * objects and hands the finished list to the subclass through successCallBack. Creating the
 * handler shows the App loading indicator and onFinish hides it, so the handler should be built
 * right before the request it serves. If the body is not an array, or any row lacks depname, num
 * or oid, a centred data-error toast appears and the callback never runs. A failed request shows
 * the aborted-request string instead.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.bean.ServiceDepartBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门列表请求响应接口
 */
public abstract class GetDepartmentListResponse extends AsyncHttpResponseHandler {

    private Context context;

    public GetDepartmentListResponse(Context context) {
        this.context = context;
        App.loading(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", response);
        try {
            List<ServiceDepartBean> listsBean = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into text and parsed again, so an element that is
                // not an object stops the whole list.
                JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.get(i)));

                ServiceDepartBean depart = new ServiceDepartBean(
                        jsonObject.getString("depname"),
                        jsonObject.getString("num"),
                        jsonObject.getString("oid")
                );
                listsBean.add(depart);
            }


            // Runs only once every row has parsed; an empty array gives an empty list.
            successCallBack(listsBean); //回调 - 加载成功
        } catch (JSONException e) {
            Toast toast = Toast.makeText(context, "数据异常，请稍后再试!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    public abstract void successCallBack(List<ServiceDepartBean> listsBean);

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
