/*
 * Handles the reply to a request for a registration SMS code. It shows a centred toast for "sent",
 * "number already registered" and "daily limit exceeded", and a send-failed toast for any other
 * body. The constructor and callbacks log timestamps so the request's round-trip time can be read
 * from the log. A loading indicator spans the request, hidden in onFinish.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.RegisterActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class RegisterSendSMSValidateCodeResponse extends AsyncHttpResponseHandler{
	private Context context;
	private RegisterActivity activity;
	
	public RegisterSendSMSValidateCodeResponse(Context context){
		this.context=context;
		// The cast requires a RegisterActivity. Any other context throws ClassCastException here.
		this.activity=(RegisterActivity) context;
		// This timestamp is logged when the handler is created. Compared with the one in onSuccess
		// or onFailure, it gives the time the send took.
		Log.i("__app__", "开始发短信："+System.currentTimeMillis());
		App.loading(context);
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String response=new String(responseBody);
		Log.i("__app__", "接口返回时间："+System.currentTimeMillis());
		Log.i("__app__", "ValidateCodeResponse："+response);
		// "0" means the code was sent, and "-1" means the phone number is already registered.
		if(response.equals("0")){
			//验证码已发送
			Toast toast = Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if(response.equals("-1")){
			//电话号码已注册
			Toast toast = Toast.makeText(context, "号码已存在", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if(response.equals("2")){
			//超发
			Toast toast = Toast.makeText(context, "每日短信发送超过5条", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else{
			//验证码发送失败
			Toast toast = Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public void onFinish() {
		App.unloading();
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		
		// On failure the timestamp and HTTP status code are logged before the aborted-request
		// toast is shown.
		Log.i("__app__", "发送失败："+System.currentTimeMillis());
		Log.i("__app__", "失败状态码："+statusCode);
		Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
