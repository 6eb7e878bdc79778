/*
 * Fills the home screen's department grid from a JSON array reply. Each row becomes a
 * ServiceDepartBean, and the list is bound to the grid through a CommentBaseAdapter. Tapping an
 * item opens ServiceTransListActivity for that department. The context passed in must be a
 * MainActivity because the grid is looked up on it, and the loading indicator it shows is hidden
 * in onFinish.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.MainActivity;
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
 * 主页部门分组列表请求响应
 */
public class HomeGroupListResponse extends AsyncHttpResponseHandler {

    private Context context;
    private MainActivity activity;

    public HomeGroupListResponse(Context context) {
        this.context = context;
        // A context that is not a MainActivity fails here with a ClassCastException.
        activity = (MainActivity) context;
        App.loading(context);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", response);

        try {
            /**
             * 解析 ServiceDepart集合
             */
            List<ServiceDepartBean> listsBean = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.get(i)));

                ServiceDepartBean depart = new ServiceDepartBean(jsonObject.getString("depname"),
                        jsonObject.getString("num"),
                        jsonObject.getString("oid"));
                listsBean.add(depart);
            }

            /**
             * 打印输出
             */
            Log.i("__app__", String.valueOf(listsBean));

            /**
             * 用于主页中的 网格布局
             */
            GridView gridView = (GridView) this.activity.findViewById(R.id.grid);
            // The id passed in comes from getItemId below, so it is the department oid, sent as
            // the type extra; flag is fixed at 2.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Toast.makeText(context, position + " - " + id, Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, ServiceTransListActivity.class)
                            .putExtra("type", String.valueOf(id))
                            .putExtra("name", listsBean.get(position).getDepname())
                            .putExtra("flag", 2)
                    );
                }
            });

            // The adapter and the click listener both read listsBean, so grid position n is row n
            // of the reply.
            gridView.setAdapter(new CommentBaseAdapter<ServiceDepartBean>(context, listsBean, R.layout.service_list) {
                @Override
                public long getItemId(int position) {
                    // oid must be a decimal integer; text such as "A1" throws
                    // NumberFormatException, which the JSONException handler does not catch.
                    return Long.parseLong(listsBean.get(position).getOid());
                }

                @Override
                public void convert(CommentViewHolder viewHolder, ServiceDepartBean bean) {
                    viewHolder.setText(R.id.trans_title, bean.getDepname()); //设置GridView的名称

                    // Icons are found by name, so an oid of 12 looks up the drawable
                    // depart_icon_type_12.
                    int resId = activity.getResources().getIdentifier(
                            "depart_icon_type_" + bean.getOid(),
                            "drawable",
                            HomeGroupListResponse.this.context.getPackageName());
                    // getIdentifier returns 0 when no such drawable exists, and then no image is
                    // set for that item.
                    if (resId != 0) {
                        viewHolder.setImageSrc(R.id.trans_icon, resId); //设置 GridView的 图像
                    }
                }
            });
        } catch (JSONException e) {
            // Only malformed JSON lands here, and the grid is left as it was.
            Toast.makeText(context, "服务器返回数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        App.unloading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT).show();
    }


}
