/*
 * Renders the detail screen of one queried application directly into the host Activity's views.
 * Only the first element of the JSON array reply is used: it is turned into label and value rows
 * for trans_info_listview, and its "flow" array into a timeline in trans_info_flow_listview. When
 * ENDTIME is non-empty, a second request asks ifHasFiles. If that reply is "1", a download-link
 * row is appended to the same lists and the info adapter is refreshed. A loading indicator runs
 * from construction until onFinish. A JSON error is only printed, which leaves both lists as they
 * were.
 */
package com.qualavel.yccitizen.response;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.bean.ApplyQuerydetail1Bean;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentStatusSwitch;
import com.qualavel.yccitizen.utils.CommentViewHolder;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.qualavel.yccitizen.utils.RichLinkText;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请查询后执行的回调函数
 */
public class ApplyQueryShowResponse extends AsyncHttpResponseHandler {

    private Context context;
    private Activity activity;

    public ApplyQueryShowResponse(Context context) {
        this.context = context;
        // The views are looked up through this Activity, so its layout must already contain both
        // list views by the time the reply arrives.
        this.activity = (Activity) context;
        App.loading(context);
    }

    @Override
    public void onSuccess(int statuCode, Header[] headers, byte[] responsebytes) {

        String response = new String(responsebytes);
        Log.i("__app__", "ApplyQueryShowResponse：" + response);

        ApplyQuerydetail1Bean bean = new ApplyQuerydetail1Bean();


        try {
            // The reply must be a JSON array. An empty array makes get(0) throw, and nothing is
            // rendered.
            JSONArray jsonArray = new JSONArray(response);
            // Element 0 is re-parsed from its string form to obtain a JSONObject.
            JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.get(0)));


            // The rows appear in this fixed order. Each getString throws if its key is missing,
            // which aborts the whole render, including the flow timeline.
            List<TransBean> lists = new ArrayList<>();
            lists.add(new TransBean("办件编号", jsonObject.getString("WORKNO")));
            lists.add(new TransBean("事项名称", jsonObject.getString("MODELNAME")));
            // Codes are turned into display names by CommentStatusSwitch; the filing method is
            // derived from WORKTYPE2 and DECLTYPE together.
            lists.add(new TransBean("事项类型", CommentStatusSwitch.getTransTypeName(jsonObject.getString("ISBEIAN"))));
            lists.add(new TransBean("办理部门", jsonObject.getString("DEPNAME")));
            lists.add(new TransBean("办件状态",  jsonObject.getString("currentPointfordetail")));
            lists.add(new TransBean("申请人   ", jsonObject.getString("CUSTOMNAME")));
            lists.add(new TransBean("申报方式", CommentStatusSwitch.getTransFromName(jsonObject.getString("WORKTYPE2"),jsonObject.getString("DECLTYPE"))));
            final ListView trans_info_listview = (ListView) activity.findViewById(R.id.trans_info_listview);

            // A non-empty ENDTIME marks the item as finished. For example, an unfinished item gets
            // 7 rows, while a finished one gets 8, and 9 if a result file exists.
            if (!jsonObject.getString("ENDTIME").equals("")) {
                lists.add(new TransBean("办理人   ", jsonObject.getString("ENDUSERNAME")));
                //已办结时查询是否有结果文件可下载
                String workid = jsonObject.getString("OID");
                // This nested request has no loading indicator of its own, and its reply changes
                // only the shared lists and the adapter.
                HttpClientUtils.post(App.URL("ifHasFiles&workid=" + workid), null, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statuCode, Header[] headers, byte[] responsebytes) {
                        String t = new String(responsebytes);
                        // Only the exact body "1" adds the download row; any other reply and any
                        // failure leave the list unchanged.
                        if (t.equals("1")) {
                            // The name "overfile" is a marker that convert recognizes; the value
                            // holds an HTML anchor that points at the resDown URL for this workid.
                            lists.add(new TransBean("overfile", "办件结果：<a href=\"" + App.URL_DOWN("resDown&workid=" + workid) + "\">点击下载</a>"));
                            if (transInfoAdapter != null) {
                                transInfoAdapter.notifyDataSetChanged();
                            } else {
                                transInfoAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    }
                });

            }

            // The adapter wraps the same lists instance, so the row appended by the nested
            // callback appears after notifyDataSetChanged.
            transInfoAdapter = new CommentBaseAdapter<TransBean>(context, lists, R.layout.trans_info_listview_item) {
                @Override
                public void convert(CommentViewHolder viewHolder, TransBean bean) {

                    // The marker row is rendered as rich link text from its HTML value, instead of
                    // the usual "name：value" text.
                    if (bean.getName().equals("overfile")) {
                        TextView v = (TextView) viewHolder.getView(R.id.item_value);
                        RichLinkText richText = new RichLinkText(context, v, bean.getValue());

                    } else {
                        viewHolder.setText(R.id.item_value, bean.getName() + "：" + bean.getValue());
                    }
                    // Rows at even positions (0, 2, 4, and so on) get a grey background, which
                    // gives the list alternating shading.
                    if (viewHolder.getPosition() % 2 == 0) {
                        viewHolder.setBackgroundColor(R.id.item_value, "#EEEEEE");
                    }

                }

            };
            trans_info_listview.setAdapter(transInfoAdapter);

            //流程parse
            List<TransTimeLineBean> lists_flow = new ArrayList<>();
            // Each flow entry is itself an array of [name, current flag, time]. An entry with
            // fewer than three elements throws, and the timeline is not set.
            JSONArray flowArray = jsonObject.getJSONArray("flow");
            for (int i = 0; i < flowArray.length(); i++) {
                JSONArray flowItemArray = new JSONArray(String.valueOf(flowArray.get(i)));

                lists_flow.add(new TransTimeLineBean(flowItemArray.get(0).toString(), flowItemArray.get(1).toString(), flowItemArray.get(2).toString()));
            }

            //设置flow显示
            ListView trans_info_flow_listview = (ListView) activity.findViewById(R.id.trans_info_flow_listview);
            CommentBaseAdapter<TransTimeLineBean> adapter = new CommentBaseAdapter<TransTimeLineBean>(context, lists_flow, R.layout.trans_info_flow_listview_item) {
                @Override
                public void convert(CommentViewHolder viewHolder, TransTimeLineBean bean) {
                    viewHolder.setText(R.id.flow_text, " " + bean.getName() + " ");

                    // Both branches set visibility explicitly, so each row shows or hides the time
                    // according to its own bean.
                    if (bean.getTime().equals("")) {
                        viewHolder.setViseibility(R.id.flow_time, View.GONE);
                    } else {
                        viewHolder.setViseibility(R.id.flow_time, View.VISIBLE);
                        viewHolder.setText(R.id.flow_time, bean.getTime());
                    }
                    // The current step is drawn in blue, and all other steps in grey.
                    if (bean.isNow()) {
                        viewHolder.setTextColor(R.id.flow_text, "#336699");
                    } else {
                        viewHolder.setTextColor(R.id.flow_text, "#666666");
                    }
                    // Position 0 gets the start image, the last position gets the end image, and
                    // any other position gets the middle image; each comes in a current or a
                    // normal variant. With three steps where step 1 is current, the images are
                    // start_normal, mid_current and end_normal. A single step takes the start
                    // branch.
                    if (viewHolder.getPosition()==0){
                        if (bean.isNow())
                            viewHolder.setImageSrc(R.id.flow_img, R.drawable.flow_start_current);
                        else
                            viewHolder.setImageSrc(R.id.flow_img, R.drawable.flow_start_normal);
                    }else if (viewHolder.getPosition()==lists_flow.size()-1){
                        if (bean.isNow())
                            viewHolder.setImageSrc(R.id.flow_img, R.drawable.flow_end_current);
                        else
                            viewHolder.setImageSrc(R.id.flow_img, R.drawable.flow_end_normal);
                    }else if (bean.isNow())
                        viewHolder.setImageSrc(R.id.flow_img, R.drawable.flow_mid_current);
                    else
                        viewHolder.setImageSrc(R.id.flow_img, R.drawable.flow_mid_normal);
                }
            };
            trans_info_flow_listview.setAdapter(adapter);

            Log.i("__app__", "flow----" + lists_flow);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("__app__", "ApplyQueryShowResponse: " + response);
    }
    /**
     * This field is declared here because the nested ifHasFiles callback reads it.
     */
    private CommentBaseAdapter<TransBean> transInfoAdapter;

    @Override
    public void onFinish() {
        // This closes only the indicator opened in the constructor; the nested request never
        // opened one.
        App.unloading();
    }

    @Override
    public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable t) {
        Log.i("__app__", "onFailure: " + code);
        Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT).show();
    }


    /**
     * 申报流程显示类
     */
    private class TransTimeLineBean {
        private String name;
        private boolean isNow;
        private String time;

        public TransTimeLineBean(String name, String isNow, String time) {
            setName(name);
            // Only the string "1" marks the current step; any other value, including "0", counts
            // as not current.
            if (isNow.equals("1")) setIsNow(true);
            else setIsNow(false);
            setTime(time);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isNow() {
            return isNow;
        }

        public void setIsNow(boolean isNow) {
            this.isNow = isNow;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "TransTimeLineBean{" +
                    "name='" + name + '\'' +
                    ", isNow=" + isNow +
                    ", time='" + time + '\'' +
                    '}';
        }
    }

    /**
     * 申报信息 类
     */
    private class TransBean {

        /**
         * name is the row label. The value "overfile" is reserved for the download-link row.
         */
        private String name;
        private String value;

        public TransBean(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "TransBean{" +
                    "name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }
}
