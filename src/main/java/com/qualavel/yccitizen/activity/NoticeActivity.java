/*
 * Shows two fragments in a ViewPager under a tab strip whose labels come from mTabItemsName. Tab
 * widths are the display width split evenly across the fragments. onPageScrolled moves an
 * underline image by setting its left margin, and onPageSelected recolours the tab labels. The
 * fragments are added before initView because initView divides by the fragment count, and
 * selectPager(0) colours the first tab at start.
 */
package com.qualavel.yccitizen.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.fragment.laws.PolicyFragment;
import com.qualavel.yccitizen.fragment.notice.PublicityFragment;
import com.qualavel.yccitizen.ui.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends CommonActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Keys are tab indexes 0..n-1, so selectPager can look labels up by position.
     */
    private Map<Integer, TextView> mTabItems = new HashMap<Integer, TextView>();
    private String[] mTabItemsName = {"公示公告", "办件公示"};

    private ImageView mTabUnderline;

    private int mTabWidth;

    private LinearLayout.LayoutParams layoutParams;

    /**
     * Left and right inset of the underline within its tab, in pixels.
     */
    int underlinMargin = 60;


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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laws);
        setActivityTitle("公示公告");
        // Both fragments must be in mFragments before initView, or the tab width division would be
        // by zero.
        mFragments.add(new PolicyFragment(81, mTabItemsName[0]));
        mFragments.add(new PublicityFragment(mTabItemsName[1]));
        initView();
        initEvent();
        selectPager(0);
    }

    private void initView() {

        // With a display 1080 pixels wide and two fragments, each tab is 540 pixels.
        mTabWidth = getWindowManager().getDefaultDisplay().getWidth() / mFragments.size();

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(adapter);

        LinearLayout mTab = (LinearLayout) findViewById(R.id.sideslip_page_tab);
        int mTabCount = mTab.getChildCount();
        // mTabItemsName[i] is indexed by child position, so the layout must hold no more tab
        // children than there are names.
        for (int i = 0; i < mTabCount; i++) {
            final int finalI = i;
            LinearLayout mTabItem = (LinearLayout) mTab.getChildAt(i);
            TextView mTabItemsTV = (TextView) mTabItem.getChildAt(0);
            mTabItemsTV.setText(mTabItemsName[i]);
            mTabItems.put(i, mTabItemsTV);
            // Only the second tab gets a badge.
            if (i == 1) {

                BadgeView badgeView = new BadgeView(this);
                badgeView.setTargetView(mTabItem);
                badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);               // 需要显示的位置
                badgeView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
                badgeView.setBadgeMargin(0, 0, 10, 0);
                badgeView.setPadding(15, 2, 15, 6);
                badgeView.setText("办结");

            }

            mTabItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(finalI);
                }
            });
        }
        mTabUnderline = (ImageView) findViewById(R.id.tab_underline);
        ViewGroup.LayoutParams tabUnderlineParams = mTabUnderline.getLayoutParams();
        // The underline is narrowed by the margin on both sides; for a 540-pixel tab it is 540 - 2
        // * 60 = 420 pixels.
        tabUnderlineParams.width = mTabWidth - 2 * underlinMargin;
        mTabUnderline.setLayoutParams(tabUnderlineParams);

        // Copied once here and reused for every scroll update, so onPageScrolled can only run
        // after initView.
        layoutParams = new LinearLayout.LayoutParams(tabUnderlineParams);
    }

    private void initEvent() {
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View arg0) {
    }

    private void selectPager(int position) {
        // Labels not selected are reset to black so only one tab ever shows the theme colour.
        for (int i = 0; i < mTabItems.size(); i++) {
            if (position == i) {
                mTabItems.get(i).setTextColor(getResources().getColor(R.color.theme));
            } else {
                mTabItems.get(i).setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float arg1, int arg2) {
        // The pixel offset is divided by the fragment count to map page travel onto tab travel; on
        // a 1080-pixel pager, position 0 with offset 540 gives 60 + 0 + 540 / 2 = 330.
        int marginLeft = underlinMargin + mTabWidth * position + arg2 / mFragments.size();
        layoutParams.setMargins(marginLeft, 0, 0, 0);
        mTabUnderline.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        selectPager(position);
    }
}
