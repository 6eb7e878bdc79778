/*
 * Shows a floor's plans as swipeable zoomable images, picked by the floor and region indices
 * passed in the starting intent. imgs holds five drawables per floor; page 0 gets no region suffix
 * and pages 1 to 4 are labelled A to D. The pager adapter creates one ZoomImageView per page only
 * when needed and caches it in zoomImageViews, which the page listener reads to reset a page when
 * it is selected. The title joins the floor name with the region suffix, and a counter shows the
 * page number out of the floor's page count.
 */
package com.qualavel.yccitizen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.ui.ZoomImageView;

public class ZoomImageActivity extends AppCompatActivity {

    private ImageButton appBack;  //顶部栏返回
    private TextView appTitle; //顶部栏标题
    private TextView pager; //顶部控制文本框
    private ViewPager viewpager;    //显示图像

    private int floorPosition = 0;  //楼层索引，默认为第一层
    private int regionPosition = 0;//区域索引
    /**
     * setCurrentItem runs before the page listener is attached, so no onPageSelected arrives for
     * the starting page; this flag lets the first onPageScrolled call fill in the counter and
     * title once.
     */
    private boolean firstFlag = true;   //第一次加载
    private String floorName;   //楼层名字
	
	private ZoomImageView[] zoomImageViews; //多个图像
	/**
	 * Rows are floors (0, 1 and 2 map to the first, third and fifth floor names) and columns are
	 * pages; every row has five entries.
	 */
	private int[][] imgs = {
			{R.drawable.nav_floor_1g,
            R.drawable.nav_floor_a1g,
			R.drawable.nav_floor_b1g,
            R.drawable.nav_floor_c1g,
            R.drawable.nav_floor_d1g},
		   {R.drawable.nav_floor_3g,
            R.drawable.nav_floor_a3g,
            R.drawable.nav_floor_b3g,
            R.drawable.nav_floor_c3g,
            R.drawable.nav_floor_d3g},
        {R.drawable.nav_floor_5g,
            R.drawable.nav_floor_a5g,
            R.drawable.nav_floor_b5g,
            R.drawable.nav_floor_c5g,
            R.drawable.nav_floor_d5g}
	};
	
	public ZoomImageActivity() {
		// One cache slot per page, sized from the first floor's row, which fits the other floors
		// because all rows have the same length.
		zoomImageViews = new ZoomImageView[imgs[0].length];
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_zoom_image);
        //获取传递过来的楼层和区域索引
        Intent intent = this.getIntent();
        // The intent must carry extras; missing keys read as 0, meaning the first floor and first
        // page. floorPosition must be 0, 1 or 2 because it indexes imgs directly below; other
        // values only reach the default name here.
        floorPosition = intent.getExtras().getInt("floorPosition");
        regionPosition = intent.getExtras().getInt("regionPosition");
        switch (floorPosition) {
            case 0:
                floorName = this.getString(R.string.Floor_plan_of_the_first_floor);
                break;
            case 1:
                floorName = this.getString(R.string.Floor_plan_of_the_third_floor);
                break;
            case 2:
                floorName = this.getString(R.string.Floor_plan_five);
                break;
            default:
                floorName = this.getString(R.string.Unknown_floor_plan);
                break;
        }
        Log.i("__app__", "regionPosition: " + regionPosition);
        appBack = (ImageButton) this.findViewById(R.id.appBack);
        appBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZoomImageActivity.this.finish();
            }
        });
        appTitle = (TextView) this.findViewById(R.id.appTitle);
		pager = (TextView) findViewById(R.id.pager);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter gets the chosen floor's row, so pages 0 to 4 map to that floor's five
		// drawables.
		viewpager.setAdapter(new MyPageAdapter(imgs[floorPosition]));
        viewpager.setCurrentItem(regionPosition);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Resets the selected page's cached view with its drawable; the counter shows, for
                // example, "3/5" for position 2 on any floor.
                ZoomImageView img = zoomImageViews[position];
                img.resetUI(imgs[floorPosition][position]);
                pager.setText((position + 1) + "/" + imgs[floorPosition].length);
                appTitle.setText(floorName + getRegionName(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (firstFlag) {
                    pager.setText((position + 1) + "/" + imgs[floorPosition].length);
                    appTitle.setText(floorName + getRegionName(position));
                    firstFlag = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
	}

    /**
     * Builds a suffix from the area letter and the floor number floorPosition*2+1, which maps
     * indices 0, 1 and 2 to floors 1, 3 and 5; floorPosition 1 with position 3 gives " - C3区".
     * Position 0 and any other value give an empty suffix.
     */
    private String getRegionName(int position) {
        String regionName = "";
        switch (position) {
            case 1:
                regionName = " - A" + (floorPosition * 2 + 1) + "区";
                break;
            case 2:
                regionName = " - B" + (floorPosition * 2 + 1) + "区";
                break;
            case 3:
                regionName = " - C" + (floorPosition * 2 + 1) + "区";
                break;
            case 4:
                regionName = " - D" + (floorPosition * 2 + 1) + "区";
                break;
            default:
                break;
        }
        return regionName;
    }

    private class MyPageAdapter extends PagerAdapter {

		private int[] lists = null;
		
		public MyPageAdapter(int[] lists) {
			this.lists = lists;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view is created and added only when its slot is empty; it uses the application
			// context and the drawable for this page.
			if (zoomImageViews[position] == null) {
				ZoomImageView zoomImageView = new ZoomImageView(getApplicationContext());
				zoomImageView.setImageResource(lists[position]);
				container.addView(zoomImageView);
				zoomImageViews[position] = zoomImageView;
			}
			return zoomImageViews[position];
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(zoomImageViews[position]);
			// Clearing the slot makes instantiateItem build and add a fresh view when the page
			// comes back; a removed view left in the cache would be returned without being added
			// to the container again.
			zoomImageViews[position] = null;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// matches each page to its view.
			return view == object;
		}
		
		@Override
		public int getCount() {
			return lists.length;
		}
	}

}
