package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Success only logs the body, and no callback is made.
 */
public class ApplyQueryFileupdateResponse extends AsyncHttpResponseHandler {
	private Context context;

	public ApplyQueryFileupdateResponse() {
		this.context = context;
	}

	@Override
	public void onSuccess(int statuCode, Header[] headers, byte[] responsebytes) {
		String response = new String(responsebytes);
		Log.i("GGDD", "ApplyQueryFileupdateResponse: " + response);
	}

	@Override
	public void onFailure(int statuCode, Header[] headers, byte[] bt,
			Throwable throwable) {
		// 0 is the value of Toast.LENGTH_SHORT.
		Toast.makeText(context, "请求失败,请检查网络连接状态", 0).show();
	}
}
