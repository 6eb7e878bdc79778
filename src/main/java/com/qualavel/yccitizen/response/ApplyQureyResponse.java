/*
 * Parses the user's application list and binds it to apply_query_listview through a new
 * ApplyQueryAdapter. The loading dialog opens in the constructor and closes in onFinish, after
 * success and failure alike. A body that is not a JSON array, or a row missing any of the eleven
 * keys, leaves the shown list unchanged and shows a centred data-error toast.
 */
package com.qualavel.yccitizen.response;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.adapter.ApplyQueryAdapter;
import com.qualavel.yccitizen.bean.ApplyQueryBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的申请列表 (qryUserTransListcopy, loginuserid + page + rows): [{"CUSTOMNAME","DECLTIME","DEP","DEPNAME",
 * "HALFTYPE","ISBEIAN","MODELID","MODELNAME","OID","STATUS","WORKNO"}, ...], all strings.
 */
public class ApplyQureyResponse extends AsyncHttpResponseHandler {

    private Context context;
    private Activity activity;

    public ApplyQureyResponse(Context context) {
        this.context = context;
        // The cast requires an Activity, because the list view is looked up on it.
        this.activity = (Activity) context;
        App.loading(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", "ApplyQureyResponse: " + response);
        try {
            // A new list and adapter are made for each reply, so a reply replaces the whole list
            // instead of appending a page.
            List<ApplyQueryBean> lists = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Turning the element into a string and parsing it again gives a JSONObject. An
                // element that is not an object, such as the number 5, throws JSONException.
                JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.get(i)));
                // The argument order must match ApplyQueryBean's constructor. getString turns each
                // value into a string and throws if a key is absent.
                lists.add(new ApplyQueryBean(
                        jsonObject.getString("CUSTOMNAME"),
                        jsonObject.getString("DECLTIME"),
                        jsonObject.getString("DEP"),
                        jsonObject.getString("DEPNAME"),
                        jsonObject.getString("HALFTYPE"),
                        jsonObject.getString("ISBEIAN"),
                        jsonObject.getString("MODELID"),
                        jsonObject.getString("MODELNAME"),
                        jsonObject.getString("OID"),
                        jsonObject.getString("STATUS"),
                        jsonObject.getString("WORKNO")));
            }
            // The calling Activity's layout must contain apply_query_listview, or the next line
            // fails.
            ListView listView = (ListView) activity.findViewById(R.id.apply_query_listview);
            listView.setAdapter(new ApplyQueryAdapter(context, lists));
        } catch (JSONException e) {
            Toast toast = Toast.makeText(context, "服务器返回数据错误", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void onFinish() {
        App.unloading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        // The same aborted-request toast is shown whatever the status code.
        Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
