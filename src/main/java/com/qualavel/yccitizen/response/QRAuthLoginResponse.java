/*
 * Handles the reply when the user authorises a website login by QR code. It maps the plain-text
 * body to a centred short toast and calls successCallBack only for "1". The constructor shows a
 * "logging in" indicator. onFinish hides it and then calls finishCallBack after either outcome.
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

public abstract class QRAuthLoginResponse extends AsyncHttpResponseHandler {
	
	private Context context;
	
	public abstract void successCallBack();
	public abstract void finishCallBack();

	public QRAuthLoginResponse(Context context){
		this.context=context;
		App.loading(context, "正在登录...");
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String response = new String(responseBody);
		Log.i("__app__", "QRAuthLoginResponse : " + response);
		Toast toast = null;
		
		// The match uses the exact body text, so a body with surrounding whitespace or a newline
		// falls to the default "unknown error" case.
		switch(response){
		case "1":
			toast = Toast.makeText(context, "已授权该网站登录", Toast.LENGTH_SHORT);
			// successCallBack runs before the toast is shown, because the toast is only displayed
			// after the switch.
			this.successCallBack();
			break;
		// "-2", "-10" and "0" all show the same authorisation-failed message.
		case "-2":
			toast = Toast.makeText(context, "对不起，授权失败！", Toast.LENGTH_SHORT);
			break;
		case "-10":
			toast = Toast.makeText(context, "对不起，授权失败！", Toast.LENGTH_SHORT);
			break;
		case "0":
			toast = Toast.makeText(context, "对不起，授权失败！", Toast.LENGTH_SHORT);
			break;
		default:
			toast = Toast.makeText(context, "未知错误，请稍后再试！", Toast.LENGTH_SHORT);
		}
		
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	@Override
	public void onFinish() {
		App.unloading();
		// finishCallBack runs after successCallBack on success and also after onFailure, so it
		// suits cleanup that must happen in every case.
		this.finishCallBack();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		// The failure toast is not centred, unlike the toasts shown in onSuccess.
		Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT).show();
	}

}
