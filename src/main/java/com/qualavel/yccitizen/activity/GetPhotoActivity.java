/*
 * Shows a captured face photo and uploads it Base64-encoded with the user id for comparison,
 * starting as soon as the activity is created. On success it toasts, sets RESULT_CODE_SUCCESS and
 * finishes. On failure it shows a red tip, sets RESULT_CODE_FAIL and fetches the stored card
 * photo, which it displays beside the capture together with return and give-up buttons. A network
 * error only shows the red tip, and the screen stays open.
 */
package com.qualavel.yccitizen.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.response.GetValidatePhotoResponse;
import com.qualavel.yccitizen.response.PhotoResponse;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

@SuppressLint("SdCardPath")
public class GetPhotoActivity extends CommonActivity implements OnClickListener {

	private ImageView photoimageView,photoimageView2;
	private TextView contrast_tip;
	private ActionBar actionBar;
	private TextView appTitle;
	private ImageButton appBack;
	private Button return_button, giveup_btn;
	public static Bitmap BITMAP = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_getphoto);

		//设置标题栏，设置返回输入，设置关闭事件
		appBack = (ImageButton) findViewById(R.id.action_back);//返回按钮
		appTitle = (TextView) findViewById(R.id.action_title);
		appTitle.setText(R.string.GetPhototitle);
		appBack.setOnClickListener(this);

		//拍照返回
		byte[] bisArray=getIntent().getByteArrayExtra("photoBase64ByteArray");

		Bitmap bitmap=BitmapFactory.decodeByteArray(bisArray, 0, bisArray.length);
		contrast_tip = (TextView) findViewById(R.id.contrast_tip);
		return_button = (Button) findViewById(R.id.return_button);
		return_button.setOnClickListener(this);
		giveup_btn = (Button) findViewById(R.id.giveup_btn);
		giveup_btn.setOnClickListener(this);
		photoimageView = (ImageView) findViewById(R.id.getPhotoView);
		photoimageView.setImageBitmap(bitmap);
		photoimageView2 = (ImageView) findViewById(R.id.getPhotoView2);

		//把图片换成字串
		String photoBase64 = Base64.encodeToString(bisArray, Base64.DEFAULT);

		Log.i("__app__", photoBase64);
		//上传文件
		RequestParams params = new RequestParams();
		params.put("key", App.key);
		// App.User must already be set here, otherwise the userid read throws.
		params.put("userid", App.User.userid);
		params.put("clientType", "1");
		params.put("pic", photoBase64);
		HttpClientUtils.post_long(App.URL_NEW("Rest_ZTE!app_CompareModelPhoto.do"), params, new PhotoResponse(this){
			@Override
			public void successCallBack() {
				Toast.makeText(GetPhotoActivity.this, R.string.Identity_authentication_has_been_successful, Toast.LENGTH_LONG).show();
				// The calling activity reads this code to learn the comparison outcome.
				setResult(CameraActivity.RESULT_CODE_SUCCESS);
				finish();
			}
			
			@Override
			public void failureCallBack() {
				contrast_tip.setText(R.string.Authentication_failure);
				contrast_tip.setTextColor(Color.RED);
				// FAIL is set before the card photo is fetched, so leaving afterwards through back
				// or return reports FAIL.
				setResult(CameraActivity.RESULT_CODE_FAIL);
				getCardPhoto();
			}
			
			@Override
			public void errorCallBack() {
				contrast_tip.setText(R.string.Network_connection_failed);
				contrast_tip.setTextColor(Color.RED);
			}
		});
	}
	
	/**
	 * Called only from the failure callback, after the comparison has been rejected.
	 */
	private void getCardPhoto(){
		RequestParams params = new RequestParams();
		params.add("key", App.key);
		params.add("userid", App.User.userid);
		HttpClientUtils.post_long(App.URL_NEW("Rest_ZTE!app_getTuseridcardPhoto.do"), params, new GetValidatePhotoResponse(this){
			@Override
			public void successCallBack(Bitmap bitmap) {
				contrast_tip.setText(R.string.Authentication_failure_face);
				photoimageView.setScaleType(ScaleType.CENTER_CROP);
				photoimageView2.setVisibility(View.VISIBLE);
				photoimageView2.setImageBitmap(bitmap);
				return_button.setVisibility(View.VISIBLE);
				giveup_btn.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.action_back:
			finish();
			break;
		// Finishes and keeps whatever result was set earlier, whereas give-up replaces it with
		// RESULT_CODE_ERROR.
		case R.id.return_button:
			finish();
			break;
		case R.id.giveup_btn:
			setResult(CameraActivity.RESULT_CODE_ERROR);
			finish();
			break;
		}
	}

}
