package com.qualavel.yccitizen.response;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 扫码申报的操作记录 (Rest_ZTE!app_addRecord.do, key + userid + opration + cachid + transflag): the text "1" once
 * recorded, "0" or "-10" (wrong key) if not. The reply is only logged.
 */
public class QRCodeAuthAddFlagResponse extends AsyncHttpResponseHandler {
	private Context context;

	public QRCodeAuthAddFlagResponse(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(int statuCode, Header[] headers, byte[] responsebytes) {
		String response = new String(responsebytes);
		Log.i("__app__", "QRCodeAuthAddFlagResponse: " + response);
	}

	@Override
	public void onFailure(int statuCode, Header[] headers, byte[] bt,
			Throwable throwable) {
		Toast.makeText(context, "请求失败,请检查网络连接状态", Toast.LENGTH_SHORT).show();
	}
}
