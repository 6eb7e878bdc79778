/*
 * Reads the current survey list into a list the caller owns, then calls successCallBack. A parse
 * error shows a centred data-error toast and a network failure shows a centred connection toast;
 * neither path has a callback of its own. The handler shows no loading indicator and onFinish does
 * nothing.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.bean.InvestigateListBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前民情调查列表接口
 */
public abstract class InvestigateListResponse extends AsyncHttpResponseHandler {
    private Context mContext;
    private List<InvestigateListBean> lists;

    public InvestigateListResponse(Context context, List<InvestigateListBean> lists) {
        this.mContext = context;
        this.lists = lists;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", "InvestigateListResponse " + response);
        // 1. JSONObject jsonObject转换
        JSONObject jsonObject = null;
        try {
            // The body must be an object with total and rows. Anything else shows a data-error toast
            // and no callback runs.
            jsonObject = new JSONObject(response);
            Integer total = Integer.parseInt(jsonObject.getString("total"));

            // 2. JSONObject jsonObjectRows转换
            String jsonStringRows = jsonObject.getString("rows");
            JSONArray jsonArrayRows = new JSONArray((jsonStringRows));

            // 3. JSONArray jsonArrayRows
            for (int i = 0; i < jsonArrayRows.length(); i++) {
                JSONObject jsonObjectRow = new JSONObject(String.valueOf(jsonArrayRows.get(i)));
                lists.add(new InvestigateListBean(
                        jsonObjectRow.getString("quesid"),
                        jsonObjectRow.getString("questioncontent"),
                        jsonObjectRow.getString("createtime"),
                        jsonObjectRow.getString("votenum") )
                );
            }

            // Reached only when every row parsed; the list now holds the old entries plus the new
            // ones.
            successCallBack();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(this.mContext, "服务器返回数据错误", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        // Shown when the request itself fails, so the subclass gets no notice on either error
        // path.
        Toast toast = Toast.makeText(this.mContext, "请求失败,请检查网络连接状态", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public abstract void successCallBack();
}
