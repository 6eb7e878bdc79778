/*
 * Handles the server reply that lists the materials for an online matter and fills the screen of
 * the Activity passed to the constructor. The constructor shows App's loading indicator and
 * onFinish hides it. onSuccess turns a JSON array into OnlineMattersBean rows for the
 * onlinematter_items list. It also builds a block of download links for rows that have a blank
 * form. getAdapter returns null until a reply has parsed in full.
 */
package com.qualavel.yccitizen.response;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.adapter.ServiceTransDeclareAdapter;
import com.qualavel.yccitizen.bean.OnlineMattersBean;
import com.qualavel.yccitizen.utils.RichLinkText;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMattersResponse extends AsyncHttpResponseHandler{
	private Context context;
	private Activity activity;
	private ServiceTransDeclareAdapter onlinematterAdapter;
	private List<OnlineMattersBean> onlineMattersBeanList;
	public List<OnlineMattersBean> getOnlineMattersBeanList() {
		return onlineMattersBeanList;
	}

	public void setOnlineMattersBeanList(List<OnlineMattersBean> onlineMattersBeanList) {
		this.onlineMattersBeanList = onlineMattersBeanList;
	}

	public OnlineMattersResponse(Context context){
		this.context=context;
		// The context is cast here and later used for findViewById, so passing a non-Activity
		// context throws ClassCastException at construction.
		activity=(Activity)context;
		App.loading(context);
	}
	public ServiceTransDeclareAdapter getAdapter(){
		return onlinematterAdapter;
	}
	public List<OnlineMattersBean> getBeanLists(){
		return onlineMattersBeanList;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String response=new String(responseBody);
		Log.i("__app__", "OnlineMattersResponse: "+response);
		try {
			// A fresh list replaces whatever the setter or an earlier reply stored. A
			// JSONException partway through leaves this list holding only the rows read so far.
			onlineMattersBeanList=new ArrayList<OnlineMattersBean>();
	        JSONArray jsonArray=new JSONArray(response);
	    	ArrayList<String> downLists=new ArrayList<String>();
	        for(int i=0;i<jsonArray.length();i++){
	        	// Each element is re-parsed from its string form. A missing key on any row throws
	        	// JSONException, which abandons the whole reply.
	        	JSONObject jsonObject=new JSONObject(String.valueOf(jsonArray.get(i)));
	        	OnlineMattersBean onlineMattersBean=new OnlineMattersBean(
	        			jsonObject.getString("oid"),jsonObject.getString("materialName"),jsonObject.getString("mstatus"));
	        	onlineMattersBeanList.add(onlineMattersBean);
	        	
	        	// A blankfileid of "0" adds no link. Any other value adds a link built from
	        	// materialType and oid, labelled with materialName.
	        	if(!jsonObject.getString("blankfileid").equals("0")){
	        		String url=App.URL_DOWN("tableDown&type="+jsonObject.getString("materialType")+"&tbid="+jsonObject.getString("oid"));
	        		downLists.add("<a href='"+url+"'>"+jsonObject.getString("materialName")+"</a>");
	        	}
	        	Log.i("__app__", onlineMattersBean.toString());
	        }
	        if(downLists.size()>0){
	        	String htmlstr="";
	        	for(int i=0;i<downLists.size();i++){
	        		// Every link except the last is wrapped in a paragraph, so three links give
	        		// <p>a</p><p>b</p>c with no trailing paragraph.
	        		if((i)!=downLists.size()-1){
	        			htmlstr+="<p>"+downLists.get(i)+"</p>";
	        		}else{
	        			htmlstr+=downLists.get(i);
	        		}
	        	}
	        	TextView downlist=(TextView)activity.findViewById(R.id.downlist);
				new RichLinkText(context,downlist, htmlstr);

			}else{
				// When no row has a blank form, the empty_tab_down container is hidden.
				LinearLayout empty_tab_down=(LinearLayout)activity.findViewById(R.id.empty_tab_down);
	    		empty_tab_down.setVisibility(View.GONE);
			}
	        
	        // The adapter is created only after every row has parsed, so a parse failure leaves
	        // the list view without an adapter.
	        onlinematterAdapter=new ServiceTransDeclareAdapter(context,onlineMattersBeanList); 
	    	ListView listView=(ListView)activity.findViewById(R.id.onlinematter_items);
	    	listView.setAdapter(onlinematterAdapter);
		} catch (JSONException e) {
			Toast toast = Toast.makeText(context, "服务器返回数据错误", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	@Override
	public void onFinish() {
		// onFinish follows both success and failure, so the indicator opened in the constructor
		// closes on either path.
		App.unloading();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] bytes,
			Throwable throwable) {
		Log.i("__app__", String.valueOf(statusCode));
		Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
