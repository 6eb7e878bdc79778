/*
 * Handles the reply to a search request and shows the matching items. The constructor casts the
 * context to MainActivity and calls App.loading, which onFinish ends with App.unloading. onSuccess
 * parses the body as a JSON array of item objects, hides the hot_trans view, shows or hides the
 * nodata view depending on whether the array is empty, and binds a SearchResultBean list to
 * search_transInfoListView through SearchAdapter. A parse error or a failed request each show a
 * centered toast.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.MainActivity;
import com.qualavel.yccitizen.adapter.SearchAdapter;
import com.qualavel.yccitizen.bean.SearchResultBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果
 */

public class SearchResponse extends AsyncHttpResponseHandler {
    private Context context;
    private MainActivity activity;// 当前activity
    /**
     * Holds the adapter built by the latest successful parse; each parse replaces it.
     */
    private SearchAdapter search_adapter;

    /**
     * 构造
     *
     * @param context
     */
    public SearchResponse(Context context) {
        this.context = context;
        activity = (MainActivity) context;
        App.loading(context);
    }

    /**
     * 返回数据
     */
    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        // 结果
        String message = new String(responseBody);
        // Created before the try block, so it stays empty if parsing fails early.
        List<SearchResultBean> searchResultBeanList = new ArrayList<>();
        try {
            // 结果数组
            JSONArray jsonArray = new JSONArray(message);
            // Hidden as soon as the body parses as an array, even if it is empty; if parsing fails
            // first, the view stays as it was.
            activity.findViewById(R.id.hot_trans).setVisibility(View.GONE);

            // An empty array shows nodata and a toast, while a non-empty one hides nodata before
            // its elements are parsed.
            if (jsonArray.length() > 0) {
                activity.findViewById(R.id.nodata).setVisibility(View.GONE);
                // 解析data数组
                for (int x = 0; x < jsonArray.length(); x++) {
                    // 数组中的对象
                    JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.get(x)));
                    // transcode is optional: a missing key or a JSON null gives "". The other nine
                    // fields use getString, which throws when a key is missing, so one incomplete
                    // element sends the whole reply to the catch block and nothing is bound.
                    String transcode = "";
                    if (!jsonObject.isNull("transcode")) {
                        transcode = jsonObject.getString("transcode");
                    }
                    // Arguments are positional, in the order deadline, deptid, deptname, hasfee,
                    // isbeian, iscenter, itemname, oid, sysTypeWeb, transcode, so reordering them
                    // would put values into the wrong fields.
                    SearchResultBean transInfo = new SearchResultBean(jsonObject.getString("deadline"), jsonObject.getString("deptid"), jsonObject.getString("deptname"),
                            jsonObject.getString("hasfee"), jsonObject.getString("isbeian"), jsonObject.getString("iscenter"),
                            jsonObject.getString("itemname"), jsonObject.getString("oid"), jsonObject.getString("sysTypeWeb"), transcode);
                    searchResultBeanList.add(transInfo);
                }
            } else {
                activity.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
            }

            // Built even when the list is empty, so results from an earlier search are cleared
            // from the ListView.
            search_adapter = new SearchAdapter(context, searchResultBeanList);

            ListView listView = (ListView) activity.findViewById(R.id.search_transInfoListView);
            listView.setAdapter(search_adapter);

            // Every element is either added or throws, so this is true exactly when the array was
            // empty.
            if (searchResultBeanList.size() < 1) {
                //创建ToastView
                Toast toast = Toast.makeText(activity, "没有查询到相关信息", Toast.LENGTH_SHORT);
                //显示toast信息
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        } catch (JSONException e) {
            // Once this is reached, hot_trans and nodata may already have been changed, but the
            // ListView adapter has not been replaced.
            e.printStackTrace();
            Toast toast = Toast.makeText(context, "服务器返回数据错误", Toast.LENGTH_SHORT);
            //显示toast信息
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * 请求完成
     */
    @Override
    public void onFinish() {
        App.unloading();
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
        toast.show();
    }

}
