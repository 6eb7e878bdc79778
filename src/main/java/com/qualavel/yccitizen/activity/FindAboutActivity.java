/*
 * Shows a fixed "about" page from the app's assets in a WebView with JavaScript turned on. It sets
 * the header text and lets the back button close the screen.
 */
package com.qualavel.yccitizen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualavel.yccitizen.R;

public class FindAboutActivity extends AppCompatActivity implements View.OnClickListener{

	private TextView appTitie;
	private ImageButton appBack;
	private WebView browser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_camera);
		// initView must run before initEvent, which sets a listener on the button that initView
		// looks up.
		initView();
		initEvent();
		 
		
		browser=(WebView) findViewById(R.id.hanvonfaceRecView1);
		String url="file:///android_asset/find_about.html";//加载asset文件夹下的首页文件。
		
		WebSettings webSettings = browser.getSettings();
		  
		webSettings.setJavaScriptEnabled(true);
		
		browser.loadUrl(url);
			 
	}

	private void initEvent() {
		appBack.setOnClickListener(this);
		
		
	}

	private void initView() {
		appTitie=(TextView) findViewById(R.id.bottom_tab_search_image);
		appBack=(ImageButton) findViewById(R.id.line3);
		appTitie.setText("关于我们");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is registered with this listener, so other ids fall through to
		// default.
		case R.id.line3:
			finish();
			break;

		default:
			break;
		}
		
	}
}
