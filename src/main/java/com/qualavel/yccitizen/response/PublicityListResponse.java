/*
 * Parses a JSON array of publicity rows into PublicityListBean items and appends them to a list
 * the caller owns. It then calls successCallBack, so the caller can refresh whatever shows that
 * list. It has no loading indicator and no failure callback.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.bean.PublicityListBean;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PublicityListResponse extends AsyncHttpResponseHandler {

	public abstract void successCallBack();
	
	private Context mContext;
	
	private List<PublicityListBean> mList;
	
	public PublicityListResponse(Context context,List<PublicityListBean> list){
		
		this.mContext = context;
		// The caller's own list is kept and only appended to. It is never cleared, so repeated
		// requests add to earlier rows unless the caller clears it first.
		this.mList = list;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		String list = new String(responseBody);
		
		 Log.i("__app__", "PublicityListResponse: "+list);
		 
		 try {
				JSONArray jsonArrayRows=new JSONArray(list);
				for(int i=0;i<jsonArrayRows.length();i++){
					// Each row must have applyPerson, depName, optTime and transName. A missing
					// key throws and ends the loop.
					JSONObject jsonObjectRow= new JSONObject(String.valueOf(jsonArrayRows.get(i)));
					mList.add(new PublicityListBean(jsonObjectRow.getString("applyPerson"), jsonObjectRow.getString("depName"), jsonObjectRow.getString("optTime"),
							jsonObjectRow.getString("transName")));
				}
				
				// Runs only after every row has parsed. After a JSONException, the rows read so
				// far stay in the list, a data-error toast shows and no callback runs.
				this.successCallBack();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast toast = Toast.makeText(mContext, "服务器返回数据错误", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		// On failure only a toast appears. successCallBack is not called, so the caller's list is
		// left as it was.
		Toast toast = Toast.makeText(mContext, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
