/*
 * Handles the HTTP reply listing the service categories. onSuccess parses a JSON array into
 * ServiceTransBean items and fills the activity's grid, where each cell shows the category name
 * and an icon found by its code value. The grid's item id is the parsed codevalue, and tapping a
 * cell opens ServiceTransListActivity with that id as the type extra. The constructor starts the
 * loading indicator, onFinish stops it, and parse or request failures show centred toasts.
 */
package com.qualavel.yccitizen.response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.ServiceTransListActivity;
import com.qualavel.yccitizen.bean.ServiceTransBean;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTransTypeListResponse extends AsyncHttpResponseHandler {
    private Context context;
    private Activity activity;

    /**
     * The context must be an Activity, because onSuccess uses its views and resources.
     */
    public ServiceTransTypeListResponse(Context context) {
        this.context = context;
        this.activity = (Activity) context;
        App.loading(context);
    }

    private Map<Integer, String> colors = new HashMap<Integer, String>();

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {

        String ret = new String(bytes);
        Log.i("__app__", ret);
        try {
            final List<ServiceTransBean> translists = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(ret);
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.get(x)));
                String parentcode;
                // parentcode may be null or absent, in which case it becomes an empty string.
                // codename, codevalue and num are required.
                if (jsonObject.isNull("parentcode")) {
                    parentcode = "";
                } else {
                    parentcode = jsonObject.getString("parentcode");
                }
                ServiceTransBean trans = new ServiceTransBean(jsonObject.getString("codename"), jsonObject.getString("codevalue"), jsonObject.getString("num"), parentcode);
                translists.add(trans);
            }

            Log.i("__app__", String.valueOf(translists));
            GridView gridView = (GridView) activity.findViewById(R.id.grid);
            // When the current layout has no grid view, the parsed list is dropped and nothing is
            // shown.
            if (gridView != null) {
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // id comes from getItemId below, so "type" carries the codevalue as text,
                        // not the position. For example, codevalue "12" at position 0 sends type
                        // "12" and name from position 0. flag is always 1.
                        context.startActivity(
                                new Intent(context, ServiceTransListActivity.class)
                                        .putExtra("type", String.valueOf(id))
                                        .putExtra("name", translists.get(position).getCodename())
                                        .putExtra("flag", 1)
                        );
                    }
                });
                gridView.setAdapter(new CommentBaseAdapter<ServiceTransBean>(context, translists, R.layout.service_list) {
                    @Override
                    public long getItemId(int position) {
                        // codevalue must be a decimal integer string for Long.parseLong.
                        return Long.parseLong(translists.get(position).getCodevalue());
                    }
                    @Override
                    public void convert(CommentViewHolder viewHolder, ServiceTransBean item) {
                        viewHolder.setText(R.id.trans_title, item.getCodename());
                        // icon drawable is looked up by the type's code value
                        int icoId = ServiceTransTypeListResponse.this.activity.getResources().getIdentifier("trans_icon_type_" + item.getCodevalue(), "drawable", ServiceTransTypeListResponse.this.context.getPackageName());
                        // getIdentifier returns 0 when no drawable named trans_icon_type_ plus the
                        // codevalue exists. In that case the icon view is left as it is.
                        if (icoId != 0) {
                            viewHolder.setImageSrc(R.id.trans_icon, icoId);
                        }
                    }
                });
            }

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
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
