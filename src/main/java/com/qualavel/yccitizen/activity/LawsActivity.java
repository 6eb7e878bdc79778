/*
 * Shows two policy lists in a swipeable pager with two clickable tabs whose labels come from
 * mTabItemsName. Each tab's label is also passed to its fragment. The selected tab is drawn in the
 * theme colour and the others in black. An underline, inset by a fixed margin on each side, slides
 * with the scroll offset. initView must run before selectPager(0), because it fills the tab map
 * that selectPager recolours.
 */
package com.qualavel.yccitizen.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.fragment.laws.PolicyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LawsActivity extends CommonActivity implements OnClickListener,OnPageChangeListener {
	
	/**
	 * This margin is applied on both sides. For example, with 540-pixel tabs the underline is 420
	 * pixels wide and starts at 60.
	 */
	int underlinMargin = 60;
	
	private ImageView mTabUnderline; //标题指示器
	private ViewPager mViewPager; //显示主体内容的控件
	private LinearLayout.LayoutParams layoutParams;
	
	private List<Fragment> mFragments = new ArrayList<Fragment>(); //保存Fragment列表
	
	private int mTabWidth;
	
	private Map<Integer, TextView> mTabItems = new HashMap<Integer, TextView>();
	
	/**
	 * Indexed by tab position in initView, so the layout must not have more tab children than
	 * labels, or the lookup throws.
	 */
	private String[] mTabItemsName = {"政策信息","规章制度"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_laws);
		setActivityTitle("法律法规"); 
		
		mFragments.add(new PolicyFragment(75,mTabItemsName[0]));
		mFragments.add(new PolicyFragment(76,mTabItemsName[1]));
		
		initView();
		initEvent();
		selectPager(0);
	}
	
	// 初始化控件
	private void initView() {
		// The screen width is divided evenly by the fragment count, for example 1080 / 2 = 540
		// pixels per tab.
		mTabWidth = getWindowManager().getDefaultDisplay().getWidth()/mFragments.size();
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(adapter);
		
		LinearLayout mTab = (LinearLayout) findViewById(R.id.sideslip_page_tab);
		int mTabCount = mTab.getChildCount();
		for (int i = 0; i < mTabCount; i++) {
			LinearLayout mTabItem = (LinearLayout) mTab.getChildAt(i);
			TextView mTabItemsTV = (TextView) mTabItem.getChildAt(0);
			// Tab text is set from code, so the layout's own label text is replaced.
			mTabItemsTV.setText(mTabItemsName[i]);
			mTabItems.put(i, mTabItemsTV);
		
			final int finalI = i; 
			mTabItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(finalI);
				}
			});
			
		}
		
		//设置底部下滑块的宽度
		mTabUnderline = (ImageView) findViewById(R.id.tab_underline);
		ViewGroup.LayoutParams tabUnderlineParams = mTabUnderline.getLayoutParams();
		tabUnderlineParams.width = mTabWidth - underlinMargin*2;
		mTabUnderline.setLayoutParams(tabUnderlineParams);
		// This copy keeps the inset width and is reused on every scroll to set only the left
		// margin.
		layoutParams = new LinearLayout.LayoutParams(tabUnderlineParams);
	}
		
	private void initEvent() {
		mViewPager.setOnPageChangeListener(this);
	}

	
	private PagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			
		}
	}
	
	private void selectPager(int position) {
		// Map keys run from 0 to size minus 1, so the loop visits every tab once, and exactly one
		// tab, the one matching the position, gets the theme colour.
		for (int i = 0; i < mTabItems.size(); i++) {
			if (position == i) {
				mTabItems.get(i).setTextColor(getResources().getColor(R.color.theme));
			} else {
				mTabItems.get(i).setTextColor(Color.parseColor("#000000"));
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,  
			int positionOffsetPixels) { 
		// For example, with 540-pixel tabs, resting on page 1 gives 60 + 540 + 0 = 600, so the
		// underline runs from 600 to 1020 inside the second tab.
		int marginLeft = underlinMargin+mTabWidth * position // 按照当前位置偏移
				+ positionOffsetPixels / mFragments.size(); 
		layoutParams.setMargins(marginLeft, 0, 0, 0);//更新下滑块偏移值 
		mTabUnderline.setLayoutParams(layoutParams); 
    }

	@Override
	public void onPageSelected(int position) {
		// The tab colours change only when a page settles, while the underline follows the scroll
		// continuously.
		selectPager(position);
	}
}
