/*
 * Loads the department list and turns it into a clickable grid. The constructor casts the context
 * to an Activity and calls App.loading, and onFinish calls App.unloading. onSuccess parses a JSON
 * array of objects with depname, num and oid into ServiceDepartBean items and binds them to the
 * grid GridView through an inline CommentBaseAdapter that uses the service_list layout. That
 * adapter reports each item's oid as its item id. The click listener reads that id and opens
 * ServiceTransListActivity for the chosen department.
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
import com.qualavel.yccitizen.bean.ServiceDepartBean;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回服务类型
 */
public class ServiceGroupListResponse extends AsyncHttpResponseHandler {
    private Context context;
    private Activity activity;// 当前activity

    /**
     * 构造
     *
     * @param context
     */
    public ServiceGroupListResponse(Context context) {
        this.context = context;
        activity = (Activity) context;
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
            // The listener and adapter below both capture this list, so clicks and item ids refer
            // to the same list, by the same position.
            List<ServiceDepartBean> listsBean = new ArrayList<>();
            // 解析data数组
            JSONArray jsonArray = new JSONArray(message);
            for (int x = 0; x < jsonArray.length(); x++) {
                // data对象
                JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.get(x)));
                // All three keys are required: getString throws when one is missing, and then
                // neither the listener nor the adapter is set.
                ServiceDepartBean depart = new ServiceDepartBean(
                        jsonObject.getString("depname"),
                        jsonObject.getString("num"),
                        jsonObject.getString("oid")
                );
                listsBean.add(depart);
            }
            Log.i("__app__", String.valueOf(listsBean));
            GridView parentGrid = (GridView) activity.findViewById(R.id.grid);
            // The listener and adapter are both replaced on every successful reply.
            parentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // id is the value returned by getItemId below. For an item with oid "12", id
                    // is 12 and the intent gets type "12", name set to the depname and flag set to
                    // the int 2.
                    Log.i("__app__", listsBean.get(position).getDepname() + "--" + String.valueOf(id));
                    //转到该部门的事项列表页面
                    context.startActivity(new Intent(context, ServiceTransListActivity.class)
                            .putExtra("type", String.valueOf(id))
                            .putExtra("name", listsBean.get(position).getDepname())
                            .putExtra("flag", 2));
                }
            });
            parentGrid.setAdapter(new CommentBaseAdapter<ServiceDepartBean>(context, listsBean, R.layout.service_list) {
                @Override
                public long getItemId(int position) {
                    // oid must be a decimal integer string. Long.parseLong throws
                    // NumberFormatException otherwise, and the JSONException catch below does not
                    // handle that.
                    return Long.parseLong(listsBean.get(position).getOid());
                }

                // Fills one grid cell with the department name and an icon chosen by oid.
                @Override
                public void convert(CommentViewHolder viewHolder, ServiceDepartBean serviceDepartBean) {
                    //显示具体数据
                    viewHolder.setText(R.id.trans_title, serviceDepartBean.getDepname());
                    //获取到对应组的图标
                    int iconResId = activity.getResources().getIdentifier("depart_icon_type_" + serviceDepartBean.getOid(), "drawable", context.getPackageName());
                    // getIdentifier returns 0 when no drawable named depart_icon_type_<oid>
                    // exists, so for oid 12 without depart_icon_type_12 the icon view is left
                    // unchanged.
                    if (iconResId != 0) {
                        viewHolder.setImageSrc(R.id.trans_icon, iconResId);
                    }
                }
            });

        } catch (JSONException e) {
            // Reached when the body is not a JSON array or an element lacks a required key; the
            // grid keeps whatever adapter it had before.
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
        // Called after success or failure, so the loading indicator is always ended.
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
        // The grid is left as it was; only the toast reports the failure.
        toast.show();
    }
}
