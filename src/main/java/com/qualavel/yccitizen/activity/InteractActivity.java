/*
 * Hosts two fragments in a swipeable pager with a clickable tab strip and an underline that slides
 * with scrolling. The fragments must be added before initView, because the tab width is the screen
 * width divided by the fragment count. After the views are built, it fetches the department list.
 * On success, it stores the list in a static field and pushes an array of department names to
 * every fragment through customCallBack.
 */
package com.qualavel.yccitizen.activity;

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

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.bean.ServiceDepartBean;
import com.qualavel.yccitizen.fragment.CommonFragment;
import com.qualavel.yccitizen.fragment.interact.InvestigateFragment;
import com.qualavel.yccitizen.fragment.interact.MedalFragment;
import com.qualavel.yccitizen.response.GetDepartmentListResponse;
import com.qualavel.yccitizen.utils.HttpClientUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractActivity extends CommonActivity implements OnClickListener,OnPageChangeListener {
	
	/**
	 * With a zero margin the underline spans the full tab width and starts at the tab's left edge.
	 */
	int underlinMargin = 0;
	
	private ImageView mTabUnderline; //标题指示器
	private ViewPager mViewPager; //显示主体内容的控件
	private LinearLayout.LayoutParams layoutParams;
	
	/**
	 * The pager adapter reads this list directly, so its page count always follows the list's
	 * size.
	 */
	private List<CommonFragment> mFragments = new ArrayList<CommonFragment>(); //保存Fragment列表
	
	private int mTabWidth;
	
	private Map<Integer, TextView> mTabItemsName = new HashMap<Integer, TextView>();
	
	//获取部门信息数组
	public String[] mDepArr = null;
	/**
	 * Static, so the most recently loaded list is reachable through the class and replaced on each
	 * successful load.
	 */
	public static List<ServiceDepartBean> mDepListBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction);
		setActivityTitle("政民互动"); 
		
		mFragments.add(new MedalFragment());
		mFragments.add(new InvestigateFragment());
		
		initView();
		initEvent();
		selectPager(0);
		/*
		 * 部门列表加载
		 */
		HttpClientUtils.get(App.URL("qryDepartment"), new GetDepartmentListResponse(this) {

			@Override
			public void successCallBack(List<ServiceDepartBean> listsBean) {
				mDepListBean = listsBean;
				// Each array index matches the position of the same department in the list.
				mDepArr = new String[listsBean.size()];
				// 填充部门列表arr
				for (int i = 0; i < listsBean.size(); i++) {
					mDepArr[i] = listsBean.get(i).getDepname();					
				}
				// Every fragment receives the same array instance.
				for (int i = 0; i < mFragments.size(); i++) {
					mFragments.get(i).customCallBack(mDepArr);
				}
			}
		});
	}
	
	// 初始化控件
	private void initView() {
		// For example, a 1080-pixel-wide screen with two fragments gives tabs 540 pixels wide.
		mTabWidth = getWindowManager().getDefaultDisplay().getWidth()/mFragments.size();
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(adapter);
		
		LinearLayout mTab = (LinearLayout) findViewById(R.id.sideslip_page_tab);
		int mTabCount = mTab.getChildCount();
		// Each tab child must be a LinearLayout whose first child is a TextView, or the casts
		// throw.
		for (int i = 0; i < mTabCount; i++) {
			LinearLayout mTabItem = (LinearLayout) mTab.getChildAt(i);
			TextView mTabItemName = (TextView) mTabItem.getChildAt(0);
			mTabItemsName.put(i, mTabItemName);
		
			// A final copy is needed so that the anonymous listener can capture the loop index.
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
		// This copy keeps the computed width and is reused on every scroll to set only the left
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
	}

	@Override
	public void onPageScrollStateChanged(int position) {		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,  
			int positionOffsetPixels) { 
		// For example, with 540-pixel tabs and two fragments, scrolling halfway from page 0 gives
		// an offset of 540 pixels, so the margin is 0 + 0 + 270 and the underline sits half a tab
		// along.
		int marginLeft = underlinMargin+mTabWidth * position // 按照当前位置偏移
				+ positionOffsetPixels / mFragments.size(); 
		layoutParams.setMargins(marginLeft, 0, 0, 0);//更新下滑块偏移值 
		mTabUnderline.setLayoutParams(layoutParams); 
    }

	@Override
	public void onPageSelected(int position) {
		// selectPager has an empty body here, so a page change only moves the underline.
		selectPager(position);
	}
}
