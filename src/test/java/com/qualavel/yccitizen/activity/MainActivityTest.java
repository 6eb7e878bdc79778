/*
 * Robolectric tests of MainActivity against the stub server. They cover start-up, the update offer
 * with its download and install, the side menu following login state and snapping after a drag,
 * the bottom tabs, and the home entries. dump() walks the visible view tree depth-first and
 * collects non-empty TextView texts, and text() wraps it. click() taps a menu child by its label,
 * startLoaded() waits for the home grid, and drag() feeds a timed sequence of touches. Other test
 * classes reuse dump, text, click and startLoaded.
 */
package com.qualavel.yccitizen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;
import com.qualavel.yccitizen.ui.SlidingMenu;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends StubTestBase {

    /** The README's start command: the main screen once its first server calls have answered. */
    @Test
    public void startShowsMainScreen() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity a = c.get();
        final StringBuilder screen = new StringBuilder();
        // The buffer is cleared and refilled on every poll, so it shows the latest screen; 市教育局
        // appears once the department data has loaded.
        waitFor(() -> { screen.setLength(0); dump(a.getWindow().getDecorView(), screen); return screen.indexOf("市教育局") >= 0; });
        System.out.println("== 主界面 ==\n" + screen);
        // The dialog text is printed only while a dialog is actually showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            System.out.println("== 对话框 ==\n" + text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(screen.toString().contains("请登录"));
    }

    /** A newer version (seed 3 > App.version 2) offers the update; the finished download is installed, once after a pause and resume. */
    @Test
    public void updateDialogDownloadsAndInstallsApk() throws Exception {
        // The static check_version flag is cleared before the activity is built.
        App.check_version = false;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(d.getWindow().getDecorView()).contains("发现新版本"));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One empty wait lets the click's queued work run, so the download request exists before
        // it is read.
        waitFor(() -> true);

        // the system downloader: fetch the request's address into its destination, report it done; its provider row gives the path
        ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        // Request 0 is the first enqueued download.
        DownloadManager.Request request = dm.getRequest(0);
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        // The request's URI points at the stub server, so the real file is fetched into the
        // destination the app chose.
        Files.copy(new URL(shadowOf(request).getUri().toString()).openStream(), apk.toPath());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The fake cursor answers any query on this row. Column "_data" is index 0 and every
        // getString returns the APK path, which is how the app learns where the file lies.
        shadowOf(a.getContentResolver()).setCursor(Uri.parse("content://downloads/all_downloads/0"), new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String name) { return "_data".equals(name) ? 0 : -1; }
            public String getString(int i) { return apk.getPath(); }
            public void close() { }
        });
        // Pausing and resuming before the broadcast checks that the completion still leads to an
        // install after that round trip.
        c.pause().resume();
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        waitFor(() -> true);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A second started activity would mean the single completion was handled twice.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Side menu: logged in it names the user and opens my profile; logging out returns it to 请登录. */
    @Test
    public void sideMenuFollowsLoginState() throws Exception {
        App.User.userid = "1001";
        App.User.loginname = App.User.mobile = "13800000001";
        App.User.isLogin = true;
        App.User.updateState(RuntimeEnvironment.getApplication());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.loginName)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.nologinShowMenu).getVisibility());
        click(a.findViewById(R.id.loginShowMenu), "我的资料");
        MyProfileActivity p = Robolectric.buildActivity(MyProfileActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        String profile = text(p.getWindow().getDecorView());
        assertTrue(profile, profile.contains("用户名：13800000001") && profile.contains("电话号码：13800000001"));

        click(a.findViewById(R.id.loginShowMenu), "退出登录");
        assertEquals("账号已退出", ShadowToast.getTextOfLatestToast());
        assertEquals("请登录", ((TextView) a.findViewById(R.id.loginName)).getText().toString());
        a.findViewById(R.id.facebar).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Side menu dragged most of the way open, then a little back, snaps open with its cover on the content; dragged back past half, it snaps closed and the cover goes. */
    @Test
    public void sideMenuDragSnapsWithCover() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        SlidingMenu s = a.findViewById(R.id.sidebar);
        float w = s.getScrollX(); // closed: scrolled by the menu width
        // The finger moves right to 0.75w and then back to 0.65w. It ends past half the menu
        // width, so the menu snaps open and the cover shows.
        drag(s, 0, 0.75f * w, 0.65f * w);
        assertTrue(s.MENU_IS_OPEN);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cen).getVisibility());
        // Starting open, the finger moves left to 0.3w and then to 0.4w, a net 0.6w back. That is
        // past half, so the menu closes and the cover is hidden.
        drag(s, w, 0.3f * w, 0.4f * w);
        assertFalse(s.MENU_IS_OPEN);
        assertEquals(View.GONE, a.findViewById(R.id.cen).getVisibility());
    }

    /** A finger down at the first x, moved through the others, held at the last and lifted. */
    private static void drag(SlidingMenu s, float... xs) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down at the first x, at a fixed y of 100 and with no modifier state.
        s.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 100, 0));
        // Runs xs.length times, and the clamped index repeats the last x once. With three xs the
        // moves come at +20, +40 and +60 ms to xs[1], xs[2] and xs[2], and the release at +80 ms.
        for (int i = 1; i <= xs.length; i++)
            s.onTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[Math.min(i, xs.length - 1)], 100, 0));
        s.onTouchEvent(MotionEvent.obtain(t, t + 20 * xs.length + 20, MotionEvent.ACTION_UP, xs[xs.length - 1], 100, 0));
        waitFor(() -> true);
    }

    /** Each bottom tab puts its own content under the title bar. */
    @Test
    public void bottomTabsShowTheirContent() throws Exception {
        MainActivity a = startLoaded();
        // Tabs and expected texts pair by index. Home comes last, so the screen ends on home.
        int[] tabs = {R.id.bottom_tab_search, R.id.bottom_tab_nav, R.id.bottom_tab_link, R.id.bottom_tab_about, R.id.bottom_tab_home};
        String[] shows = {"教师资格", "一层平面导向图", "电话咨询", "关于我们", "市教育局"};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            String shown = shows[i];
            // Copied into a per-iteration final local so the lambda can capture it.
            waitFor(() -> text(a.findViewById(R.id.container)).contains(shown));
        }
    }

    /** Home's entries open their screens; the real-name entry asks the server, or the login screen when logged out. */
    @Test
    public void homeEntriesOpenTheirScreens() throws Exception {
        MainActivity a = startLoaded();
        int[] entries = {R.id.home_work, R.id.home_notice, R.id.home_laws, R.id.home_news, R.id.home_interact, R.id.home_validate};
        // Logged out, the real-name entry opens LoginActivity like the other entries' screens.
        Class<?>[] opens = {WorkActivity.class, NoticeActivity.class, LawsActivity.class, NewsActivity.class, InteractActivity.class, LoginActivity.class};
        for (int i = 0; i < entries.length; i++) {
            a.findViewById(entries[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // After logging in through the static fields, the same entry calls the server instead, and
        // the toast reports the result.
        App.User.userid = "1001";
        App.User.isLogin = true;
        a.findViewById(R.id.home_validate).performClick();
        waitFor(() -> "实名验证已成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The main screen once home's department grid has loaded (its loading dialog keeps the user off the tabs until then). */
    public static MainActivity startLoaded() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid's adapter is set only once the departments have loaded.
        waitFor(() -> ((GridView) a.findViewById(R.id.grid)).getAdapter() != null);
        return a;
    }

    static void click(View menu, String label) {
        // Every child must be a TextView or the cast throws. All children whose label matches are
        // clicked, and if none matches nothing happens.
        ViewGroup g = (ViewGroup) menu;
        for (int i = 0; i < g.getChildCount(); i++)
            if (label.equals(((TextView) g.getChildAt(i)).getText().toString())) g.getChildAt(i).performClick();
    }

    public static String text(View v) {
        StringBuilder out = new StringBuilder();
        dump(v, out);
        return out.toString();
    }

    static void dump(View v, StringBuilder out) {
        // Views that are invisible or gone are skipped together with their subtrees, so hidden
        // tabs add no text.
        if (v.getVisibility() != View.VISIBLE) return;
        // Each non-empty text ends with a newline, in depth-first order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), out);
    }
}
