/*
 * Turns the reply to the password-reset SMS request into one centred toast, choosing the message
 * by an exact match on the reply text. The loading dialog opens in the constructor and closes in
 * onFinish.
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

/**
 * 找回密码短信验证码 (Rest_ZTE!app_pwd_sms.do, key + tel): the text "0" sent, "-3" no such user, "2" over 5 a day,
 * "-10" wrong key; anything else failed.
 */
public class ForgotValidateRespnose extends AsyncHttpResponseHandler {

	private Context context;

	public ForgotValidateRespnose(Context context) {
		this.context = context;
		App.loading(context);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String response = new String(responseBody);
		Log.i("__app__", "ForgotValidateRespnose：" + response);
		Toast toast;
		// Codes are compared as whole strings, so a body with a trailing newline or spaces falls
		// through to the generic failure message.
		if (response.equals("0")) {
			toast = Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT);
		} else if (response.equals("-3")) {
			toast = Toast.makeText(context, "用户不存在", Toast.LENGTH_SHORT);
		} else if (response.equals("2")) {
			toast = Toast.makeText(context, "每日短信发送超过5条", Toast.LENGTH_SHORT);
		} else if (response.equals("-10")) {
			toast = Toast.makeText(context, "密钥错误", Toast.LENGTH_SHORT);
		} else {
			toast = Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onFinish() {
		App.unloading();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// The status code is logged before the generic aborted-request toast, and the body and
		// error are not read.
		Log.i("__app__", "失败状态码：" + statusCode);
		Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
