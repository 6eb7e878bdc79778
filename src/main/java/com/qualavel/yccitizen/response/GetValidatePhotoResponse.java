package com.qualavel.yccitizen.response;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.CameraActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 读取用户的人脸图片信息
 */
public abstract class GetValidatePhotoResponse extends AsyncHttpResponseHandler {

    private Activity activity;
    private Context context;

    public GetValidatePhotoResponse(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws. The error branches below finish
        // it.
        this.activity = (Activity) context;
        App.loading(context, "对不起，人脸识别证失败！正在从大数据调取您的证件照，请耐心等待...");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Log.i("__app__", "GetValidatePhotoResponse: " + response);

        // An empty body and "-10" are handled the same way. Each closes the activity with
        // RESULT_CODE_ERROR and never calls successCallBack.
        if (response.equals("")) {
            refuse();
        } else if (response.equals("-10")) {
            refuse();
        } else {
            // This strips the two-character text backslash-n, not real line breaks. If the bytes
            // are not an image, decodeByteArray returns null, and that null is what
            // successCallBack receives. Text that is not Base64 is an error reply like "-10".
            byte[] temp;
            try {
                temp = Base64.decode(response.replace("\\n", ""), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                refuse();
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
            successCallBack(bitmap); //回调
        }

    }

    public abstract void successCallBack(Bitmap bitmap);

    /** Tells the user the check cannot pass and closes the screen with RESULT_CODE_ERROR. */
    private void refuse() {
        Toast toast = Toast.makeText(context, "对不起，身份认证无法通过，请到市民大厅办理", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        activity.setResult(CameraActivity.RESULT_CODE_ERROR);
        activity.finish();
    }

    @Override
    public void onFinish() {
        App.unloading();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        Toast.makeText(context, R.string.Request_was_aborted, Toast.LENGTH_SHORT).show();
    }
}
