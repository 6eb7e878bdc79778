/*
 * Handles the plain-text reply to a registration request. It calls successCallBack only when the
 * body is "1" and shows a centred toast for each known error code. The constructor shows App's
 * loading indicator, and onFinish hides it after success or failure.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class RegisterResponse extends AsyncHttpResponseHandler{

	private Context context;
	
	public abstract void successCallBack();
	
	public RegisterResponse(Context context){
		this.context=context;
		App.loading(context);
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String response=new String(responseBody);
		Log.i("__app__", "RegisterResponse: " + response);
		// Bodies are compared exactly, so a body with extra whitespace or an unlisted code runs no
		// callback and shows no toast.
		if(response.equals("1")){
			//注册成功
			this.successCallBack();
		}
		else if(response.equals("0")){
			//验证码错误
			Toast toast = Toast.makeText(context, "短信验证码错误", Toast.LENGTH_SHORT);
			// Each branch builds its own toast and centres it before showing it.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if(response.equals("-1")){
			//验证码超时
			Toast toast = Toast.makeText(context, "短信验证码已过期", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if(response.equals("-2")){
			//注册失败
			Toast toast = Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		else if(response.equals("2")){
			//未发送验证码
			Toast toast = Toast.makeText(context, "未发送短信验证码", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if(response.equals("-11")){
			//账号注册重复
			Toast toast = Toast.makeText(context, "账号注册重复", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	@Override
	public void onFinish() {
		// Because onFinish follows both outcomes, the indicator closes even when no toast matches
		// the body.
		App.unloading();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		// A transport failure shows the aborted-request toast but does not call successCallBack.
		Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
