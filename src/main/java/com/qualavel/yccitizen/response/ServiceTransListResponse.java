/*
 * Handles the HTTP reply listing the service items of one type. onSuccess parses a JSON array into
 * ServiceTransInfoBean rows, shows or hides the empty-list hint, and binds each row's text and
 * buttons. The handler is itself the click listener for each row's guide button and online-declare
 * button. Each row's fields reach onClick packed in a String array tag, and onClick reads them
 * back by position to fill the Intent extras. Construction starts the loading indicator and
 * onFinish stops it.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.LoginActivity;
import com.qualavel.yccitizen.activity.ServiceTransDeclareActivity;
import com.qualavel.yccitizen.activity.ServiceTransGuideActivity;
import com.qualavel.yccitizen.activity.ServiceTransListActivity;
import com.qualavel.yccitizen.bean.ServiceTransInfoBean;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentStatusSwitch;
import com.qualavel.yccitizen.utils.CommentViewHolder;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTransListResponse extends AsyncHttpResponseHandler implements View.OnClickListener {
    private Context context;
    private ServiceTransListActivity activity;

    /**
     * The context must be a ServiceTransListActivity for the cast to succeed, because views are
     * looked up on it in onSuccess.
     */
    public ServiceTransListResponse(Context context) {
        this.context = context;
        this.activity = (ServiceTransListActivity) context;
        App.loading(context);
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        String ret = new String(bytes);
        Log.i("__app__", "ServiceTransListResponse: " + ret);
        try {
            List<ServiceTransInfoBean> transInfolists = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(ret);
            Log.i("__aapp__", "-count-" + jsonArray.length());
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.get(x)));
                String transcode;
                // transcode is the only optional field, and null or absent becomes an empty
                // string. Every other field is required: a missing one makes getString throw and
                // abandons the whole list.
                if (jsonObject.isNull("transcode")) {
                    transcode = "";
                } else {
                    transcode = jsonObject.getString("transcode");
                }
                ServiceTransInfoBean transInfo = new ServiceTransInfoBean(
                        jsonObject.getString("deadline"),
                        jsonObject.getString("deptid"),
                        jsonObject.getString("deptname"),
                        jsonObject.getString("hasfee"),
                        jsonObject.getString("isbeian"),
                        jsonObject.getString("iscenter"),
                        jsonObject.getString("itemname"),
                        jsonObject.getString("oid"),
                        jsonObject.getString("sysTypeWeb"),
                        transcode);
                transInfolists.add(transInfo);
                Log.i("__aapp__", x + "--" + jsonObject.toString());
            }
            ListView transInfoListView = (ListView) activity.findViewById(R.id.transInfoListView);
            TextView tv = (TextView) activity.findViewById(R.id.tishi_tv);
            // tishi_tv is the empty-list hint. It is visible only when the array had no elements.
            if (transInfolists.size() < 1) {
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
            transInfoListView.setAdapter(new CommentBaseAdapter<ServiceTransInfoBean>(context, transInfolists, R.layout.service_trans_info_list) {
                @Override
                public void convert(CommentViewHolder viewHolder, ServiceTransInfoBean item) {

                    String shoufei;
                    // A hasfee of "1" shows the fee label, and any other value shows the no-fee
                    // label.
                    if (item.getHasfee().equals("1")) {
                        shoufei = "收费";
                    } else {
                        shoufei = "无收费";
                    }
                    // A sysTypeWeb of "1" shows the online-declare button zxsbBtn and hides
                    // bksbBtn. Any other value does the reverse, so exactly one of the two buttons
                    // is visible.
                    if (!item.getSysTypeWeb().equals("1")) {
                        viewHolder
                                .setViseibility(R.id.zxsbBtn, View.GONE)
                                .setViseibility(R.id.bksbBtn, View.VISIBLE);

                    } else {
                        viewHolder
                                .setViseibility(R.id.zxsbBtn, View.VISIBLE)
                                .setViseibility(R.id.bksbBtn, View.GONE);
                    }
                    // bhText shows the type name that CommentStatusSwitch derives from isbeian.
                    viewHolder
                            .setText(R.id.sxmcText, item.getItemname())
                            .setText(R.id.bhText, CommentStatusSwitch.getTransTypeName(item.getIsbeian()))
                            .setText(R.id.bmText, item.getDeptname())
                            .setText(R.id.sfsfText, shoufei);

                    Button blznBtn = (Button) viewHolder.getView(R.id.blznBtn);
                    // The guide button's tag is [oid, itemname], which onClick reads back as
                    // tag[0] and tag[1].
                    blznBtn.setTag(new String[]{item.getOid(), item.getItemname()});
                    blznBtn.setOnClickListener(ServiceTransListResponse.this);

                    Button zxsbBtn = (Button) viewHolder.getView(R.id.zxsbBtn);
                    // The declare button's tag has seven slots in a fixed order: oid, itemname,
                    // deptid, deptname, deadline, transcode, isbeian. onClick maps each index to
                    // the extra of the same name, so this order and onClick must change together.
                    zxsbBtn.setTag(new String[]{item.getOid(), item.getItemname(),item.getDeptid(),item.getDeptname(),item.getDeadline(), item.getTranscode(), item.getIsbeian()});
                    zxsbBtn.setOnClickListener(ServiceTransListResponse.this);
                }
            });
        } catch (JSONException e) {
            // A parse failure leaves the list view and the hint unchanged and shows a data-error
            // toast.
            Toast.makeText(context, "服务器返回数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        App.unloading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Both handled buttons carry a String array tag, and the view id decides how many slots
        // are read. Any other view id does nothing.
        String[] tag = (String[]) v.getTag();
        switch (v.getId()) {
            case R.id.blznBtn:
                context.startActivity(new Intent(context, ServiceTransGuideActivity.class).putExtra("oid", tag[0]).putExtra("title", tag[1]));
                break;
            case R.id.zxsbBtn:
                // Declaring requires App.User.isLogin. Without it, a centred please-log-in toast
                // is shown and LoginActivity is opened instead of the declare screen.
                if (App.User.isLogin) {
                    Intent intent = new Intent(context, ServiceTransDeclareActivity.class);
                    intent.putExtra("oid",tag[0]);
                    intent.putExtra("itemname",tag[1]);
                    intent.putExtra("deptid",tag[2]);
                    intent.putExtra("deptname",tag[3]);
                    intent.putExtra("deadline",tag[4]);
                    intent.putExtra("transcode",tag[5]);
                    intent.putExtra("isbeian",tag[6]);
                    context.startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;
        }
    }
}
