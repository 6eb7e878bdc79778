/*
 * Tests that the news, laws and notice screens list the stub server's articles and that tapping a
 * row opens BrowserActivity with the article page and its section title. The static helpers are
 * shared with InteractActivityTest. screen() flattens the visible text, page() picks a fragment's
 * list, opened() builds the browser from the next started intent, and url() and title() read what
 * it shows.
 */
package com.qualavel.yccitizen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** News, laws and notices list the server's articles and open them in the in-app browser. */
public class NewsLawsNoticeTest extends StubTestBase {

    @Test
    public void newsListOpensArticle() throws Exception {
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitFor(() -> screen(a).contains("移动审批客户端上线运行"));
        // Row 1 of the news list is article 802 in the stub data.
        shadowOf((ListView) a.findViewById(R.id.listViewId)).performItemClick(1);
        BrowserActivity b = opened(a);
        assertEquals("file:///android_asset/article_show.html?sid=802", url(b));
        assertEquals("宣传动态", title(b));
    }

    @Test
    public void lawsTabsListTheirOwnArticles() throws Exception {
        LawsActivity a = Robolectric.buildActivity(LawsActivity.class).setup().get();
        // The wait needs both tabs' articles to be on screen, so both pages have loaded before the
        // tab click.
        waitFor(() -> screen(a).contains("关于进一步精简行政审批事项的实施意见") && screen(a).contains("首问负责制和限时办结制度"));
        ((ViewGroup) a.findViewById(R.id.sideslip_page_tab)).getChildAt(1).performClick();
        // Tapping the second tab header must move the pager to page 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        shadowOf(page(a, 1)).performItemClick(0);
        BrowserActivity b = opened(a);
        assertEquals("file:///android_asset/article_show.html?sid=761", url(b));
        assertEquals("规章制度", title(b));
    }

    /** Notices tab lists mid 81; the case publicity tab lists finished applications (qryWorkdaylogList); both come back when the screen is re-created (rotation). */
    @Test
    public void noticeShowsNoticesAndCasePublicity() throws Exception {
        ActivityController<NoticeActivity> c = Robolectric.buildActivity(NoticeActivity.class).setup();
        for (int round = 0; round < 2; round++) {
            // The second round repeats every check on a freshly created instance, so both lists
            // must load again after re-creation.
            if (round == 1) c.recreate();
            NoticeActivity a = c.get();
            waitFor(() -> screen(a).contains("端午节期间市民大厅办公时间公告") && screen(a).contains("申请人：银川新能科技有限公司"));
            assertTrue(screen(a).contains("受理部门："));
            shadowOf(page(a, 0)).performItemClick(1);
            BrowserActivity b = opened(a);
            assertEquals("file:///android_asset/article_show.html?sid=812", url(b));
            assertEquals("公示公告", title(b));
        }
    }

    static String screen(Activity a) {
        StringBuilder s = new StringBuilder();
        MainActivityTest.dump(a.getWindow().getDecorView(), s);
        return s.toString();
    }

    static ListView page(FragmentActivity a, int i) {
        // i indexes the fragment manager's fragment list, and each fragment's view must contain a
        // listViewId list.
        return (ListView) a.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.listViewId);
    }

    static BrowserActivity opened(Activity from) {
        // Consumes the next started intent, so each call reads a different start.
        return Robolectric.buildActivity(BrowserActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static String url(BrowserActivity b) {
        // The last URL the browser loaded into its WebView.
        return shadowOf((WebView) b.findViewById(R.id.browser)).getLastLoadedUrl();
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.action_title)).getText().toString();
    }
}
