/*
 * Runs a password-reset screen where the user enters a phone number, an SMS code and a new
 * password twice. The send-code button checks only the phone length and then posts the phone and
 * App.key to the SMS endpoint. The submit button validates locally in a fixed order: all four
 * fields non-blank after trimming, passwords equal, at least six characters, phone digits-only and
 * shorter than 20. Only after those checks does it post tel, code and pwd to the modify endpoint.
 * Replies are handled by the response objects built with this activity, and every local rejection
 * is a centered long toast.
 */
package com.qualavel.yccitizen.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.response.ForgotValidateRespnose;
import com.qualavel.yccitizen.response.PasswordResetRespone;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

public class ForgotPwdActivity extends CommonActivity implements OnClickListener{
	/**
	 * The input fields are read fresh on each click, so nothing typed is cached between attempts.
	 */
	private EditText phone_num, vcode_edit, password, repassword;
	private Button send_vcode, fpwd_submit;
	private ImageButton appBack;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pwd);
		initview();
		onClickinit();
	}

	/**
	 * Must run before onClickinit, because the listeners are attached to the button fields
	 * assigned here.
	 */
	private void initview(){
		phone_num = (EditText) findViewById(R.id.phone_num);
		vcode_edit = (EditText) findViewById(R.id.vcode_edit);
		password = (EditText) findViewById(R.id.password);
		repassword = (EditText) findViewById(R.id.repassword);
		send_vcode = (Button) findViewById(R.id.send_vcode);
		fpwd_submit = (Button) findViewById(R.id.fpwd_submit);
		appBack = (ImageButton) findViewById(R.id.action_back);

		TextView appTitle = (TextView) findViewById(R.id.action_title);
		appTitle.setText(R.string.ForgotPwdTitle);
	}

	/**
	 * Registers this activity as the one listener for all three buttons, so onClick must dispatch
	 * on the view id.
	 */
	private void onClickinit(){
		send_vcode.setOnClickListener(this);
		fpwd_submit.setOnClickListener(this);
		appBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Toast toast;
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;

		case R.id.fpwd_submit:
			// This gate requires every field to hold non-whitespace text; for example, a password
			// of three spaces trims to empty and drops to the else branch.
			if(String.valueOf(phone_num.getText()).trim().length()>0&&String.valueOf(vcode_edit.getText()).trim().length()>0
			&&String.valueOf(password.getText()).trim().length()>0&&String.valueOf(repassword.getText()).trim().length()>0){
				Log.i("denglu", phone_num.getText().toString());
				//密码校验
				if(!String.valueOf(password.getText()).trim().equals(String.valueOf(repassword.getText()).trim())){
					toast = Toast.makeText(this, R.string.Two_passwords_are_not_consistent, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					// The length rule is checked on trimmed text, so "12345 " counts as five
					// characters and is rejected.
					if(String.valueOf(password.getText()).trim().length()<6){
						toast = Toast.makeText(this, R.string.Password_must_not_be_less_than6, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}else{
						//电话合法性校验
						if(phone_num.getText().toString().matches("[0-9]+")){
							// Accepts lengths 1 to 19; a 20-digit number is rejected with the same
							// phone toast.
							if(phone_num.getText().length() > 0 && phone_num.getText().length() < 20){
								//校验通过，开始post提交用户信息
								RequestParams params = new RequestParams();
								// App.key is sent with both the reset request and the code
								// request.
								params.add("key", App.key);
								params.add("tel", String.valueOf(phone_num.getText())); //用户账号
								params.add("code", String.valueOf(vcode_edit.getText()));//取验证码
								// The password is sent trimmed, matching the value that was
								// compared and length-checked, while the code is sent as typed.
								params.add("pwd", String.valueOf(password.getText().toString().trim())); //密码
								// The outcome of the reset is handled entirely inside
								// PasswordResetRespone.
								HttpClientUtils.post(App.URL_NEW("Rest_ZTE!app_pwd_modify.do"), params, new PasswordResetRespone(this));
							}else{
								toast = Toast.makeText(this, R.string.Phone_number_is_not_correct, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}else{
							toast = Toast.makeText(this, R.string.Phone_number_is_not_correct, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}//end 密码校验
			}else{
				// This branch is reached when at least one field is blank after trimming. These
				// checks use untrimmed lengths for the phone and passwords, and the first matching
				// combination picks the toast.
				if(String.valueOf(phone_num.getText()).length()<=0&&String.valueOf(password.getText()).length()<=0
						&&String.valueOf(repassword.getText()).length()<=0&&String.valueOf(vcode_edit.getText()).trim().length()<=0){
					toast = Toast.makeText(this, R.string.Please_fill_in_the_relevant_information, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(String.valueOf(phone_num.getText()).length()<=0&&String.valueOf(password.getText()).length()<=0
						&&String.valueOf(repassword.getText()).length()<=0){
					toast = Toast.makeText(this, R.string.Please_fill_in_the_relevant_information, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(String.valueOf(phone_num.getText()).length()<=0&&String.valueOf(password.getText()).length()<=0){
					toast = Toast.makeText(this, R.string.Please_fill_in_the_relevant_information, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(String.valueOf(password.getText()).length()<=0&&String.valueOf(repassword.getText()).length()<=0
						&&String.valueOf(vcode_edit.getText()).trim().length()<=0){
					toast = Toast.makeText(this, R.string.Please_fill_in_the_relevant_information, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(String.valueOf(password.getText()).length()<=0&&String.valueOf(repassword.getText()).length()<=0){
					toast = Toast.makeText(this, R.string.Please_fill_in_the_relevant_information, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(String.valueOf(password.getText()).length()<=0&&String.valueOf(vcode_edit.getText()).trim().length()<=0){
					//do nothing
				}else if(String.valueOf(repassword.getText()).length()<=0&&String.valueOf(vcode_edit.getText()).trim().length()<=0){
					toast = Toast.makeText(this, R.string.Please_fill_in_the_relevant_information, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(String.valueOf(phone_num.getText()).length()<=0&&String.valueOf(repassword.getText()).length()<=0
						&&String.valueOf(vcode_edit.getText()).trim().length()<=0){
					toast = Toast.makeText(this, R.string.Please_fill_in_the_relevant_information, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(String.valueOf(phone_num.getText()).length()<=0&&String.valueOf(repassword.getText()).length()<=0){
					toast = Toast.makeText(this, R.string.Please_fill_in_the_relevant_information, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(String.valueOf(phone_num.getText()).length()<=0&&String.valueOf(vcode_edit.getText()).trim().length()<=0){
					toast = Toast.makeText(this, R.string.Please_fill_in_the_relevant_information, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(String.valueOf(phone_num.getText()).length()<=0&&String.valueOf(phone_num.getText()).length()>=20){
					toast = Toast.makeText(this, R.string.Phone_number_is_not_correct, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(!String.valueOf(password.getText()).equals(String.valueOf(repassword.getText()))){
					toast = Toast.makeText(this, R.string.Two_passwords_are_not_consistent, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(String.valueOf(vcode_edit.getText()).trim().length()<=0){
					toast = Toast.makeText(this, R.string.Verification_code_cannot_be_empty, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			break;

		case R.id.send_vcode:
			// Only the length is checked before requesting a code; the digits-only rule is applied
			// at submit.
			if(phone_num.getText() != null){
				if(phone_num.getText().length() > 0 && phone_num.getText().length() < 20){
					//校验通过，发送请求获取验证码
					RequestParams params = new RequestParams();
					params.add("key", App.key);
					params.add("tel", String.valueOf(phone_num.getText()));
					// The reply to the code request is handled by ForgotValidateRespnose.
					HttpClientUtils.post(App.URL_NEW("Rest_ZTE!app_pwd_sms.do"), params, new ForgotValidateRespnose(this));
				}else{
					toast = Toast.makeText(this, R.string.Phone_number_is_not_correct, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}else{
				toast = Toast.makeText(this, R.string.Cell_phone_number_can_not_be_empty, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		}

	}
}
