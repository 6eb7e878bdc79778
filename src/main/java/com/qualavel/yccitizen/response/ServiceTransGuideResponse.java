/*
 * Handles the HTTP reply for one service item's guide. onSuccess parses a JSON object into an
 * ordered list of rows, each with a key, a display label and display text, and binds that list to
 * the activity's timeline list. The law and material rows hold JSON array text, which convert
 * turns into numbered download links. The constructor casts the context to
 * ServiceTransGuideActivity and shows the app's loading indicator, and onFinish hides it. A
 * JSONException while the rows are built in onSuccess drops the whole list and shows a data-error
 * toast instead.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.ServiceTransGuideActivity;
import com.qualavel.yccitizen.bean.ServiceTransGuideBean;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;
import com.qualavel.yccitizen.utils.RichLinkText;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTransGuideResponse extends AsyncHttpResponseHandler {
    private Context context;
    private ServiceTransGuideActivity activity;

    /**
     * The context must be a ServiceTransGuideActivity or the cast throws. App.loading here is
     * paired with App.unloading in onFinish, which the async library calls after either onSuccess
     * or onFailure.
     */
    public ServiceTransGuideResponse(Context context) {
        this.context = context;
        this.activity = (ServiceTransGuideActivity) context;
        App.loading(context);
    }

    private Map<Integer, String> colors = new HashMap<Integer, String>();

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        // The body is decoded with the platform default charset and logged in full before it is
        // parsed.
        String ret = new String(bytes);
        Log.i("__app__", ret);
        try {
            JSONObject jsonObject = new JSONObject(ret);
            // Rows are added in the order they appear on screen, and convert switches on each
            // row's key. Fields read with getString and no guard are required: one missing field
            // throws and abandons the whole screen. Fields guarded by isNull are omitted or given
            // a default.
            ArrayList<ServiceTransGuideBean> lists = new ArrayList<>();

            // 事项名称
            lists.add(new ServiceTransGuideBean("itemname", "事项名称", jsonObject.getString("itemname")));

            // 事项编码
            lists.add(new ServiceTransGuideBean("transcode", "事项编号", jsonObject.getString("transcode")));

            // 事项依据
            lists.add(new ServiceTransGuideBean("laws", "行使依据", jsonObject.getString("laws")));

            // 申请条件
            lists.add(new ServiceTransGuideBean("regcons", "申请条件", jsonObject.getString("regcons").replace("<br>", "\n")));

            // 申请材料
            lists.add(new ServiceTransGuideBean("materials", "申请材料", jsonObject.getString("materials")));

            // 前置条件
            if (jsonObject.isNull("transocunt")) {
                // A null or absent transocunt still produces a row with the fixed text for none.
                // The optional rows below are skipped entirely when their field is null.
                lists.add(new ServiceTransGuideBean("transocunt", "前置条件", "无"));
            } else {
                lists.add(new ServiceTransGuideBean("transocunt", "前置条件", jsonObject.getString("transocunt")));
            }

            // 服务对象
            if (!jsonObject.isNull("ssqxdes")) {
                // When ssqxdes is null or absent no row is added, so the number of rows varies
                // from item to item.
                lists.add(new ServiceTransGuideBean("ssqxdes", "服务对象", jsonObject.getString("ssqxdes")));
            }

            // 法定期限
            if (!jsonObject.isNull("lawday")) {
                lists.add(new ServiceTransGuideBean("lawday", "法定期限", jsonObject.getString("lawday")));
            }

            // 承诺期限
            lists.add(new ServiceTransGuideBean("deadline", "承诺期限", jsonObject.getString("deadline") + "个工作日"));

            // 是否勘验
            if (!jsonObject.isNull("iskc")) {
                // 是否勘验
                if (jsonObject.getString("iskc").equals("1")) {
                    // Only the exact string "1" gives the survey-needed text. Any other non-null
                    // value, such as "0" or an empty string, gives the not-needed text.
                    lists.add(new ServiceTransGuideBean("iskc", "是否勘验", "需要勘察"));
                } else {
                    lists.add(new ServiceTransGuideBean("iskc", "是否勘验", "不需要"));
                }
            }

            // 是否收费
            if (jsonObject.getString("hasfee").equals("1")) {
                // When hasfee is "1", two rows are added: the fee flag and the fee standard read
                // from fees. fees is read only in this branch, so it may be absent when hasfee is
                // anything else.
                lists.add(new ServiceTransGuideBean("hasfee", "是否收费", "有收费"));
                // 收费标准
                lists.add(new ServiceTransGuideBean("fees", "收费标准", jsonObject.getString("fees")));
            } else {
                lists.add(new ServiceTransGuideBean("hasfee", "是否收费", "无收费"));
            }

            // 办理主体
            if (!jsonObject.isNull("fdepnames")) {
                lists.add(new ServiceTransGuideBean("fdepnames", "办理主体", jsonObject.getString("fdepnames")));
            }

            // 办理部门
            lists.add(new ServiceTransGuideBean("depname", "办理部门", jsonObject.getString("depname")));

            // 办理地址
            if (!jsonObject.isNull("address")) {
                lists.add(new ServiceTransGuideBean("address", "办理地址", jsonObject.getString("address")));
            }

            // 办理流程
            lists.add(new ServiceTransGuideBean("workflow", "办理流程", jsonObject.getString("workflow")));

            // 事项性质
            if (!jsonObject.isNull("servicetype")) {
                // Codes "1" to "7" map to fixed category labels. Any other string falls to
                // default, which shows the same label as "7".
                switch (jsonObject.getString("servicetype")) {
                    case "1":
                        lists.add(new ServiceTransGuideBean("servicetype", "事项性质", "行政许可事项"));
                        break;
                    case "2":
                        lists.add(new ServiceTransGuideBean("servicetype", "事项性质", "非行政许可审批事项"));
                        break;
                    case "3":
                        lists.add(new ServiceTransGuideBean("servicetype", "事项性质", "行政征收事项"));
                        break;
                    case "4":
                        lists.add(new ServiceTransGuideBean("servicetype", "事项性质", "行政确认事项"));
                        break;
                    case "5":
                        lists.add(new ServiceTransGuideBean("servicetype", "事项性质", "代理类事项"));
                        break;
                    case "6":
                        lists.add(new ServiceTransGuideBean("servicetype", "事项性质", "便民服务事项"));
                        break;
                    case "7":
                        lists.add(new ServiceTransGuideBean("servicetype", "事项性质", "其他类事项"));
                        break;
                    default:
                        lists.add(new ServiceTransGuideBean("servicetype", "事项性质", "其他类事项"));
                        break;
                }
            }

            // 办理结果
            switch (jsonObject.getString("endtypepw")) {
                // Unlike servicetype, endtypepw is required and has no default branch. A value
                // outside "1" to "8" adds no result row at all.
                case "1":// 上报
                    lists.add(new ServiceTransGuideBean("endtypepw", "办理结果", "上报"));
                    break;
                case "2":// 备案
                    lists.add(new ServiceTransGuideBean("endtypepw", "办理结果", "备案"));
                    break;
                case "3":// 验收
                    lists.add(new ServiceTransGuideBean("endtypepw", "办理结果", "验收"));
                    break;
                case "4":// 登记
                    lists.add(new ServiceTransGuideBean("endtypepw", "办理结果", "登记"));
                    break;
                case "5":// 制证
                    lists.add(new ServiceTransGuideBean("endtypepw", "办理结果", "制证"));
                    break;
                case "6":// 发证
                    lists.add(new ServiceTransGuideBean("endtypepw", "办理结果", "发证"));
                    break;
                case "7":// 批复
                    lists.add(new ServiceTransGuideBean("endtypepw", "办理结果", "批复"));
                    break;
                case "8":// 盖章
                    lists.add(new ServiceTransGuideBean("endtypepw", "办理结果", "盖章"));
                    break;
            }


            // The list view is looked up on the activity directly, so the activity's layout must
            // already be set. The new adapter replaces any adapter set before.
            ListView timeline_lv = (ListView) activity.findViewById(R.id.timeline_lv);
            // Each row uses the trans_guide_list_group layout. flow_title gets the label, and
            // convert picks the text for flow_content by the row's key.
            timeline_lv.setAdapter(new CommentBaseAdapter<ServiceTransGuideBean>(context, lists, R.layout.trans_guide_list_group) {
                @Override
                public void convert(CommentViewHolder viewHolder, ServiceTransGuideBean item) {
                    Log.i("__app__", String.valueOf(item));
                    viewHolder.setText(R.id.flow_title, item.getName());
                    TextView childTitle = (TextView) viewHolder.getView(R.id.flow_content);
                    String keyText = item.getKey();
                    String nameText = item.getName();
                    String contentText = item.getValue();

                    // The laws and materials values are JSON array text. The literal "[]" shows a
                    // no-download message instead of links.
                    if (keyText.equals("laws")) {
                        if (contentText.equals("[]")) {
                            childTitle.setText("无下载文件");
                        } else {
                            JSONArray lawsInfo;
                            String temp = "";
                            try {
                                // Each element becomes "n、" followed by an HTML link to
                                // App.URL_DOWN with the element's oid as fileid, numbered from 1.
                                // Two breaks separate the items, with none after the last. For two
                                // laws A and B the text is "1、<a…>A</a><br/><br/>2、<a…>B</a>".
                                lawsInfo = new JSONArray(contentText);
                                for (int i = 0; i < lawsInfo.length(); i++) {
                                    JSONObject lawsInfoItem = new JSONObject(String.valueOf(lawsInfo.get(i)));
                                    temp += (i + 1) + "、";
                                    temp += "<a style=\"color:blue;\" href=\"" + App.URL_DOWN("lawDown&fileid=" + lawsInfoItem.getString("oid")) + "\">" + lawsInfoItem.getString("title") + "</a>";
                                    if (i < lawsInfo.length() - 1) {
                                        temp += "<br/><br/>";
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed array or element stops the loop, but the links
                                // already built are still rendered below.
                                e.printStackTrace();
                            }
                            // RichLinkText is handed the TextView and the HTML text, and the
                            // instance is not kept afterwards.
                            RichLinkText richLinkText = new RichLinkText(ServiceTransGuideResponse.this.context, childTitle, temp);
                        }
                    } else if (keyText.equals("materials")) {
                        if (contentText.equals("[]")) {
                            childTitle.setText("无下载文件");
                        } else {
                            JSONArray materialsInfo;
                            String temp = "";
                            try {
                                materialsInfo = new JSONArray(contentText);
                                for (int i = 0; i < materialsInfo.length(); i++) {
                                    JSONObject materialsInfoItem = new JSONObject(String.valueOf(materialsInfo.get(i)));
                                    temp += (i + 1) + "、";
                                    // A wfileid of "0" marks a material with no file, so only its
                                    // tablename is shown, as plain text. Any other id becomes a
                                    // download link built the same way as for the laws.
                                    if (materialsInfoItem.getString("wfileid").equals("0")) {
                                        temp += materialsInfoItem.getString("tablename");
                                    } else {
                                        temp += "<a style=\"color:blue;\" href=\"" + App.URL_DOWN("lawDown&fileid=" + materialsInfoItem.getString("wfileid")) + "\">" + materialsInfoItem.getString("tablename") + "</a>";
                                    }
                                    if (i < materialsInfo.length() - 1) {
                                        temp += "<br/><br/>";
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            RichLinkText richLinkText = new RichLinkText(ServiceTransGuideResponse.this.context, childTitle, temp);
                        }
                    } else if (keyText.equals("regcons") && contentText.equals("")) {
                        // Empty regcons or workflow strings show the none text instead of a blank
                        // field. Every other row, including deadline with its working-days suffix,
                        // is shown as stored.
                        childTitle.setText("无");
                    } else if (keyText.equals("workflow") && contentText.equals("")) {
                        childTitle.setText("无");
                    } else {
                        viewHolder.setText(R.id.flow_content, contentText);
                    }
                }
            });

        } catch (JSONException e) {
            // Every JSONException in the row building lands here. One missing required field
            // leaves the list without an adapter, and only this centred toast appears.
            Toast toast = Toast.makeText(context, "服务器返回数据错误", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    @Override
    public void onFinish() {
        // Hides the loading indicator started in the constructor.
        App.unloading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // On failure only the abort toast is shown, and the list is left as it was.
        Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
