/*
 * Shows an online-services screen with two toggle buttons, each loading a different list from the
 * server: transaction types or departments. onCreate sends the transaction-type request, matching
 * the initial currentType. onClick switches the active type, sends the matching request with this
 * activity passed to the response handler, and swaps the two buttons' styles.
 */
package com.qualavel.yccitizen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.response.ServiceGroupListResponse;
import com.qualavel.yccitizen.response.ServiceTransTypeListResponse;
import com.qualavel.yccitizen.utils.HttpClientUtils;

/**
 * 网上办事
 */
public class WorkActivity extends CommonActivity implements View.OnClickListener {
	private Button transBtn;
	private Button departBtn;
	/**
	 * 1 means transaction types and 2 means departments; it starts at 1 because onCreate already
	 * loads the transaction-type list.
	 */
	private int currentType = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        setActivityTitle("网上办事");
        initView();
        initEvent();
        
        HttpClientUtils.get(App.URL("qryTransTypeList"), new ServiceTransTypeListResponse(this));
	}

	private void initView() {
		transBtn = (Button) findViewById(R.id.transBtn);
		departBtn = (Button) findViewById(R.id.departBtn);
	}

	private void initEvent() {
		transBtn.setOnClickListener(this);
		departBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the two toggle buttons register this listener, so one of the cases below always
		// sets both before they are styled.
		Button currentBtn = null;
		Button normalBtn = null;
		switch (v.getId()) {
		case R.id.transBtn:
			// Tapping the button that is already active returns early, so the list is not
			// requested again and the styles stay unchanged.
			if (currentType == 1) {
				return;
			} else {
				currentType = 1;
				currentBtn = transBtn;
				normalBtn = departBtn;
				HttpClientUtils.get(App.URL("qryTransTypeList"), new ServiceTransTypeListResponse(this));
			}
			break;
		case R.id.departBtn:
			if (currentType == 2) {
				return;
			} else {
				currentType = 2;
				currentBtn = departBtn;
				normalBtn = transBtn;
				HttpClientUtils.get(App.URL("qryDepartment"), new ServiceGroupListResponse(this));
			}
			break;
		}
		// The chosen button gets the current background and white text, and the other goes back to
		// the normal background with grey text.
		currentBtn.setBackgroundResource(R.drawable.service_toggle_button_current);
		currentBtn.setTextColor(getResources().getColor(R.color.white));
		normalBtn.setBackgroundResource(R.drawable.service_toggle_button_normal);
		normalBtn.setTextColor(getResources().getColor(R.color.c666666));
	}

}
