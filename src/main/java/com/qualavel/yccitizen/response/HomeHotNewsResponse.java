/*
 * Loads the hot-news list into a list owned by the caller and reports the outcome through
 * successCallBack or failureCallBack. The reply must be an object whose rows field holds an array
 * of items with sid and title. No loading indicator is shown and onFinish does nothing, so the
 * caller handles any progress display.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;

import com.qualavel.yccitizen.bean.HomeHotNewsBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HomeHotNewsResponse extends AsyncHttpResponseHandler {

    private Context mContext;
    private List<HomeHotNewsBean> lists;

    public HomeHotNewsResponse(Context context, List<HomeHotNewsBean> lists) {
        this.mContext = context;
        this.lists = lists;
        Log.i("__app__", "实时热点接口访问 开始");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", "实时热点接口访问 成功" + response);

        // 1. JSONObject jsonObject转换
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            Integer total = Integer.parseInt(jsonObject.getString("total"));

            // 2. JSONObject jsonObjectRows转换
            String jsonStringRows = jsonObject.getString("rows");
            // getString returns the rows array as JSON text, which is parsed again here.
            JSONArray jsonArrayRows = new JSONArray((jsonStringRows));

            // 3. JSONArray jsonArrayRows
            lists.clear();
            // The caller's list has just been cleared and is refilled in place. A bad row stops
            // parsing with the list partly filled, and failureCallBack runs.
            for (int i = 0; i < jsonArrayRows.length(); i++) {
                JSONObject jsonObjectRow = new JSONObject(String.valueOf(jsonArrayRows.get(i)));
                // Only sid and title come from the reply; the description and image arguments are
                // the same fixed text for every item.
                lists.add(new HomeHotNewsBean(
                        jsonObjectRow.getString("sid"),
                        jsonObjectRow.getString("title"),
                        "接口缺少一句话描述   接口缺少一句话描述   接口缺少一句话描述",
                        "image" )
                );
            }

            successCallBack(); //回调 - 加载成功
        } catch (JSONException e) {
            e.printStackTrace();
            failureCallBack();
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        // A failed request and an unreadable reply both end in failureCallBack, so the subclass
        // cannot tell them apart.
        failureCallBack();
    }


    public abstract void successCallBack();

    public abstract void failureCallBack();
}
