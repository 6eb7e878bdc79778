/*
 * Robolectric tests of the navigation tab and the zoomable map view. The first picks 三层 from the
 * floor spinner and region B, follows the thumbnail into ZoomImageActivity, checks titles and
 * drawables, doubles the scale with a double tap and pages to region D. The second checks that a
 * bare ZoomImageView ignores a double tap before it has an image and then fits a tall bitmap to
 * its height. idle advances the main looper by two seconds so that posted work runs, and doubleTap
 * sends two down/up pairs at (50, 50).
 */
package com.qualavel.yccitizen.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;
import com.qualavel.yccitizen.activity.MainActivity;
import com.qualavel.yccitizen.activity.MainActivityTest;
import com.qualavel.yccitizen.activity.ZoomImageActivity;
import com.qualavel.yccitizen.ui.ZoomImageView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class NavFragmentTest extends StubTestBase {

    /** Third floor picked from the floor list, region B, then the zoom screen starts on that map and a double tap enlarges it. */
    @Test
    public void floorAndRegionMapOpensZoomable() throws Exception {
        MainActivity a = MainActivityTest.startLoaded();
        a.findViewById(R.id.bottom_tab_nav).performClick();
        idle();
        Spinner floors = a.findViewById(R.id.floors);
        floors.performClick(); // the floor list drops down; tap 三层
        // Spinner keeps its drop-down in the private field mPopup; the cast to ListPopupWindow
        // holds only in dropdown mode, where that popup is a list window.
        Field popup = Spinner.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(floors)).getListView();
        // Row 1 of the opened list is 三层, as the title asserted next confirms.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals("三层平面导向图", ((TextView) a.findViewById(R.id.navTitle)).getText().toString());
        a.findViewById(R.id.regionBtnB).performClick();
        ImageView thumb = a.findViewById(R.id.thumb);
        assertEquals(R.drawable.nav_floor_b3, shadowOf(thumb.getDrawable()).getCreatedFromResId());
        thumb.performClick();

        ZoomImageActivity z = Robolectric.buildActivity(ZoomImageActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("三层平面图 - B3区", ((TextView) z.findViewById(R.id.appTitle)).getText().toString());
        // zoomImageViews is a private array of the activity, one view per page; index 2 is the
        // page opened for region B3, as its drawable check confirms.
        ZoomImageView map = ((ZoomImageView[]) ReflectionHelpers.getField(z, "zoomImageViews"))[2];
        assertEquals(R.drawable.nav_floor_b3g, shadowOf(map.getDrawable()).getCreatedFromResId());

        float before = map.getScale();
        doubleTap(map);
        assertEquals(before * 2, map.getScale(), 0.01);

        ((ViewPager) z.findViewById(R.id.viewpager)).setCurrentItem(4);
        idle();
        assertEquals("三层平面图 - D3区", ((TextView) z.findViewById(R.id.appTitle)).getText().toString());
    }

    /** A double tap before the image arrives changes nothing; a landscape view fits an image taller and narrower than itself to its height. */
    @Test
    public void zoomViewEarlyDoubleTapAndTallImageInLandscape() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomImageView v = new ZoomImageView(a);
        // A 300x150 size makes the view wider than tall, the landscape case.
        a.setContentView(v, new ViewGroup.LayoutParams(300, 150));
        idle();
        doubleTap(v);
        assertEquals(1, v.getScale(), 0);
        v.setImageBitmap(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
        idle();
        // Worked case: width fit would be 300/100 = 3 and height fit 150/400 = 0.375; the smaller
        // one is expected, leaving the image 37.5 wide, which fits inside 300.
        assertEquals(150 / 400f, v.getScale(), 0.001);
    }

    private static void doubleTap(ZoomImageView v) {
        int[] taps = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int action : taps) {
            long t = SystemClock.uptimeMillis();
            // Each event takes the current uptime as both down and event time, and the 60 ms idle
            // after each keeps the four events 180 ms apart from first to last.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, 50, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
