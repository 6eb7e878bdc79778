/*
 * Handles the reply to a hot-search request and fills the hot-search list. The constructor casts
 * the context to MainActivity and calls App.loading; onFinish calls App.unloading, so each handler
 * should be created just before its request is sent. The library calls onSuccess for a successful
 * reply: it reads the body as a JSON array of strings and binds it to the resou_listview ListView
 * through SearchHotAdapter. onFailure and a body that does not parse each show a centered toast.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.MainActivity;
import com.qualavel.yccitizen.adapter.SearchHotAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 热门搜索
 */
public class SearchHotResponse extends AsyncHttpResponseHandler {
    private Context context;
    private MainActivity activity;// 当前activity

    /**
     * 构造
     *
     * @param context
     */
    public SearchHotResponse(Context context) {
        this.context = context;
        // If the context is not a MainActivity this cast throws before App.loading runs, so no
        // loading indicator is started.
        activity = (MainActivity) context;
        App.loading(context);// 开始等待
    }


    /**
     * 返回数据
     */
    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        // 结果
        String message = new String(responseBody);
        Log.i("__app__", message);
        try {
            List<String> listsHot = new ArrayList<>();
            // 校验返回的数组格式
            JSONArray array = new JSONArray(message);
            // Keeps the server's order: a body of ["a","b"] gives the list [a, b].
            for (int j = 0; j < array.length(); j++) {
                listsHot.add(array.getString(j));
            }
            Log.i("__app__", String.valueOf(listsHot));
            SearchHotAdapter searchHotAdapter = new SearchHotAdapter(context, listsHot);// 获取自定义的adapter
            ListView listView = (ListView) activity.findViewById(R.id.resou_listview);// 获取ListView
            // A new adapter replaces any earlier one, so a repeated request shows only the latest
            // terms.
            listView.setAdapter(searchHotAdapter);
        } catch (JSONException e) {
            // Reached when the body is not valid JSON or its top level is not an array, such as an
            // object; the ListView keeps whatever it showed before.
            Toast toast = Toast.makeText(context, "服务器返回数据错误", Toast.LENGTH_SHORT);
            // 显示toast信息
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 请求完成
     */
    @Override
    public void onFinish() {
        // The library calls this after onSuccess or onFailure, so the indicator started in the
        // constructor is always ended.
        App.unloading();// 取消等待
    }

    /**
     * 返回错误
     */
    @Override
    public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
        // 创建ToastView
        Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
        // 显示toast信息
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Unlike the parse-error toast, this text comes from a string resource.
        toast.show();
    }
}
