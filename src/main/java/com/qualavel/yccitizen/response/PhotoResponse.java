/*
 * Handles the reply to a face-recognition check and passes the result to the three abstract
 * callbacks that a subclass supplies. The constructor shows a loading indicator with a message.
 * onSuccess and onFailure each hide it themselves, which is why onFinish is empty. A success marks
 * App.User as validated and saves that state before successCallBack runs.
 */
package com.qualavel.yccitizen.response;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PhotoResponse extends AsyncHttpResponseHandler {

	private Context context;
	public abstract void successCallBack();
	public abstract void failureCallBack();
	public abstract void errorCallBack();
	public PhotoResponse(Context context){
		this.context=context;
		App.loading(context,"正在面部识别，请稍候...");
	}
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    	App.unloading();
    	String response=new String(responseBody);
    	Log.i("__app__","PhotoResponse: "+response);
		try {
			JSONObject jsonObject=new JSONObject(response);
			// The value is discarded, but getString still throws JSONException when "message" is
			// absent, which sends the reply to the catch block.
			jsonObject.getString("message");
			String success=jsonObject.getString("success");
			// success is compared as a string. A value other than "true" or "false" runs no
			// callback and shows nothing.
			if(success.equals("true")){
				// validate is set to "1" and saved through updateState before the subclass
				// callback runs, so the callback already sees the user as validated.
				App.User.validate="1";
				App.User.updateState(context);
				this.successCallBack();
			}
			else if(success.equals("false")){
				this.failureCallBack();
			}

		} catch (JSONException e) {
			// Unparsable JSON shows a long-worded short toast and finishes the screen. This
			// requires the context to be an Activity, and no callback runs on this path.
			Toast toast = Toast.makeText(context, "对不起，认证失败无法从大数据库取得照片，请到市民大厅登记。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			((Activity)context).finish();
		}
    }

    @Override
    public void onFinish() {
    	 
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    	App.unloading();
    	Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_LONG);
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    	// errorCallBack runs only for HTTP or network failures and always after the
    	// aborted-request toast.
    	this.errorCallBack();
    }

}
