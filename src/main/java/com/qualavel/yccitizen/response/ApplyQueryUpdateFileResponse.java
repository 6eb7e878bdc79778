/*
 * Loads the materials of one application and shows them in updateonlinematter_items. The loading
 * dialog opens when the handler is built and closes in onFinish, whatever the outcome. Callers
 * read the parsed list and adapter back through the two getters. Both are null until a reply
 * arrives, and the adapter is set only when every row parses.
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
import com.qualavel.yccitizen.adapter.ApplyQueryDetailsAdapter;
import com.qualavel.yccitizen.bean.ApplyQueryDetail2Bean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请的材料 (userMaterial, transid + workid + createUserId): [{"oid","filename","materialId","mstatus"}, ...], oid ""
 * while nothing is uploaded. Row i is request code i of ApplyQueryUpdateActivity.
 */
public class ApplyQueryUpdateFileResponse extends AsyncHttpResponseHandler {
	private Context context;
	private Activity activity;
	private ApplyQueryDetailsAdapter adapter;
	private List<ApplyQueryDetail2Bean> listsFileBean;

	public ApplyQueryUpdateFileResponse(Context context) {
		this.context = context;
		// The cast requires an Activity, because onSuccess looks up the list view on it.
		this.activity = (Activity) context;
		// The dialog shows at construction, so build the handler right before sending the request,
		// since onFinish is what closes it.
		App.loading(context);
	}

	public List<ApplyQueryDetail2Bean> getListsFileBean() {
		return listsFileBean;
	}

	public ApplyQueryDetailsAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onSuccess(int statuCode, Header[] headers, byte[] responsebytes) {
		String response = new String(responsebytes);
		Log.i("__app__", "ApplyQueryUpdateFileResponse: " + response);
		try {
			// A new list is made for each reply. On a parse error it may be left partial, while
			// adapter keeps its earlier value.
			listsFileBean = new ArrayList<ApplyQueryDetail2Bean>();
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is parsed again from its string form. getString throws if a key is
				// missing, which ends the loop before the adapter is set.
				JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.get(i)));
				listsFileBean.add(new ApplyQueryDetail2Bean(jsonObject.getString("oid"), jsonObject.getString("filename"),
						jsonObject.getString("materialId"), jsonObject.getString("mstatus")));
			}
			adapter = new ApplyQueryDetailsAdapter(listsFileBean, context);
			ListView listView = (ListView) activity.findViewById(R.id.updateonlinematter_items);
			listView.setAdapter(adapter);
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
	public void onFailure(int statuCode, Header[] headers, byte[] bt,
			Throwable throwable) {
		// The dialog is not closed here, because onFinish closes it after success and failure.
		Toast.makeText(context, "请求失败,请检查网络连接状态", Toast.LENGTH_SHORT).show();
	}
}
