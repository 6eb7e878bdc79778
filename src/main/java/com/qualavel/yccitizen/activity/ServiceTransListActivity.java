/*
 * Shows a searchable list of service transactions fetched from the server, picking one of two
 * endpoints from the launching intent's flag. onCreate reads the extras, sends the first
 * unfiltered request, then binds views and click handlers. The search button re-sends the same
 * request with the typed name. The search action button swaps the title for the search box. Each
 * response goes to a ServiceTransListResponse built with this activity.
 */
package com.qualavel.yccitizen.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.response.ServiceTransListResponse;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

public class ServiceTransListActivity extends CommonActivity implements View.OnClickListener {

	private ImageButton appBack;
	private TextView appTitle;
	private LinearLayout appSearch;
	private EditText appSearchText;
	private ImageButton appSearchBtn;
	private ImageButton appSearchActionBtn;
	private boolean searchVisible = false;
	private ProgressDialog appLoading = null;

	private String type; // 事项类别
	private String appTitleText; // 顶部标题
	private int flag;// 处理接口标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trans_type);
		// getExtras() is used without a null check, so the launching intent must carry a bundle;
		// getInt returns 0 when "flag" is missing, which sends the request to the all-items
		// endpoint.
		type = getIntent().getExtras().getString("type");
		appTitleText = getIntent().getExtras().getString("name");
		flag = getIntent().getExtras().getInt("flag");
		listData(null);
		initView();
		initEvent();
	}

	/**
	 * A null argument leaves out the itemname filter, but an empty search box sends an empty
	 * string, not null. Page 1 with 10000 rows asks for the whole list in one response.
	 */
	private void listData(String string) {
		RequestParams params = new RequestParams();
		if (string != null) {
			params.add("itemname", string);
		}
		params.add("page", String.valueOf(1));
		params.add("rows", String.valueOf(10000));

		if (flag == 1) {
			params.add("type", type);
			HttpClientUtils.post(App.URL("qryTransListBytype"), params,
					new ServiceTransListResponse(ServiceTransListActivity.this));
		} else {
			// The same type value is sent as deptid here, so for any flag other than 1 it is read
			// as a department id.
			params.add("deptid", type);
			HttpClientUtils.post(App.URL("qryTransListAll"), params,
					new ServiceTransListResponse(ServiceTransListActivity.this));
		}
	}

	private void initView() {
		appBack = (ImageButton) findViewById(R.id.appBack);
		appTitle = (TextView) findViewById(R.id.appTitle);
		appTitle.setText(appTitleText);

		appSearch = (LinearLayout) findViewById(R.id.appSearch);
		appSearchText = (EditText) findViewById(R.id.appSearchText);
		appSearchBtn = (ImageButton) findViewById(R.id.appSearchBtn);

		appSearchActionBtn = (ImageButton) findViewById(R.id.appSearchActionBtn);
	}

	private void initEvent() {
		appBack.setOnClickListener(this);
		appSearchBtn.setOnClickListener(this);
		appSearchActionBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.appBack:
			finish();
			break;
		case R.id.appSearchBtn:
			listData(appSearchText.getText().toString());
			break;
		case R.id.appSearchActionBtn:
			// searchVisible records whether the search bar or the title is showing; each tap flips
			// both views and the button icon together.
			if (searchVisible) {
				appSearch.setVisibility(View.GONE);
				appTitle.setVisibility(View.VISIBLE);
				searchVisible = false;
				appSearchActionBtn.setImageResource(R.drawable.ic_action_search_big_white);
			} else {
				appSearch.setVisibility(View.VISIBLE);
				appTitle.setVisibility(View.GONE);
				searchVisible = true;
				appSearchActionBtn.setImageResource(R.drawable.ic_settings_backup_restore_white);
			}
			break;
		default:
			break;
		}
	}

}
