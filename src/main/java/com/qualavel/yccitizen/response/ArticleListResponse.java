/*
 * Fetches a page of articles, refills the caller's list in place, and then calls the subclass's
 * successCallBack so it can refresh its view. No loading dialog is shown. A network failure shows
 * a toast, but a malformed reply is only printed as a stack trace.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.bean.ArticleSimpleListBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章列表 (Rest_ZTE!app_getArticleByid.do, mid + page + rows): {"total":n,"rows":[{"sid","title","createtime"}, ...]},
 * refilling the caller's list in place.
 */
public abstract class ArticleListResponse extends AsyncHttpResponseHandler {

    private Context mContext;
    private List<ArticleSimpleListBean> lists;

    public ArticleListResponse(Context context, List<ArticleSimpleListBean> lists) {
        this.mContext = context;
        // The caller's list object itself is kept, so an adapter built on that list sees the new
        // rows.
        this.lists = lists;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", "ArticleListResponse " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArrayRows = jsonObject.getJSONArray("rows");
            // The list is cleared only after "rows" is found, so a reply without it keeps the old
            // rows. A bad row after this point leaves the list partly filled and skips
            // successCallBack.
            lists.clear();
            for (int i = 0; i < jsonArrayRows.length(); i++) {
                JSONObject jsonObjectRow = new JSONObject(String.valueOf(jsonArrayRows.get(i)));
                lists.add(new ArticleSimpleListBean(
                        jsonObjectRow.getString("sid"),
                        jsonObjectRow.getString("title"),
                        jsonObjectRow.getString("createtime"))
                );
            }

            // Reached only when every row has parsed.
            successCallBack();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        Toast toast = Toast.makeText(this.mContext, "请求失败,请检查网络连接状态", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Subclasses refresh their views here. It is not called on a network failure or a parse error.
     */
    public abstract void successCallBack();
}
