/*
 * Handles the numeric reply to a password reset and shows one centred long toast for each known
 * result code. On code 1 it waits one second on a background thread and then opens MainActivity,
 * so the success toast is visible before the screen changes. Unlike the other handlers here, it
 * shows no loading indicator.
 */
package com.qualavel.yccitizen.response;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.MainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class PasswordResetRespone extends AsyncHttpResponseHandler{
	
	private Context context;
	
	public PasswordResetRespone(Context context){
		this.context = context;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		String res = new String(responseBody);
		Toast toast = null;
		
		// Codes outside the listed cases leave the toast null, so nothing is shown. A body that is
		// not a number, such as an error page, counts as -2, a failed change.
		int code;
		try {
			code = Integer.parseInt(res.trim());
		} catch (NumberFormatException e) {
			code = -2;
		}
		switch(code){
		
		case -10:
			toast = Toast.makeText(context, "密钥错误", Toast.LENGTH_LONG);
			break;
		//不存在的
		case -3:
			toast = Toast.makeText(context, "用户不存在", Toast.LENGTH_LONG);
			break;
		case -2:
			toast = Toast.makeText(context, "修改失败", Toast.LENGTH_LONG);
			break;
		case -1:
			toast = Toast.makeText(context, "验证码超时（15分钟）", Toast.LENGTH_LONG);
			break;
		case 0:
			toast = Toast.makeText(context, "验证码不正确", Toast.LENGTH_LONG);
			break;
		case 1:
			toast = Toast.makeText(context, "修改成功", Toast.LENGTH_LONG);
			// The sleep runs on a new thread so the UI thread is not blocked while the toast is
			// shown. An interrupt only logs the stack trace and still starts MainActivity.
			new Thread(){
				
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					context.startActivity(new Intent(context,MainActivity.class));
					
				}
			}.start();
			break;
		case 2:
			toast = Toast.makeText(context, "未发送短信验证码", Toast.LENGTH_LONG);
			break;
		}
		if (toast != null) {
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] bytes,
			Throwable throwable) {
		Log.i("__app__", String.valueOf(statusCode));
		// Any HTTP or network failure shows the same short aborted-request toast, whatever the
		// status code.
		Toast toast = Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
