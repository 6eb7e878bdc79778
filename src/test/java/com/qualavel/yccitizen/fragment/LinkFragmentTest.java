/*
 * Robolectric tests that start the main screen, switch to the links or about tab, and follow a
 * tapped link or row into the next screen to check the address, number or title it receives.
 * Robolectric records a started activity instead of launching it, so each step builds the next
 * activity itself from the intent that the tap recorded. Four helpers do this: tab starts the main
 * activity and clicks a bottom tab, next clicks a link and builds the activity it started, rowWith
 * clicks the list row whose text begins with a given string, and dialled reads the next started
 * intent as its action, a space and its URI.
 */
package com.qualavel.yccitizen.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;
import com.qualavel.yccitizen.activity.BrowserActivity;
import com.qualavel.yccitizen.activity.ConvenienceActivity;
import com.qualavel.yccitizen.activity.FindAboutActivity;
import com.qualavel.yccitizen.activity.MainActivity;
import com.qualavel.yccitizen.activity.MainActivityTest;
import com.qualavel.yccitizen.activity.TelephoneActivity;
import com.qualavel.yccitizen.activity.TrafficActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LinkFragmentTest extends StubTestBase {

    /** Links tab → 便民服务 → 车票查询 opens the train-ticket address in the in-app browser. */
    @Test
    public void convenienceLinkOpensItsAddressInBrowser() throws Exception {
        MainActivity a = tab(R.id.bottom_tab_link);
        ConvenienceActivity c = next(a, R.id.link_convenience, ConvenienceActivity.class);
        rowWith(c.findViewById(R.id.convenience_gridview), "车票查询");
        // The tap only records the intent, so BrowserActivity is built from it with setup() to run
        // its create, start and resume before the WebView's last loaded URL is read.
        BrowserActivity b = Robolectric.buildActivity(BrowserActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        assertEquals("http://dynamic.m.tuniu.com/train#p=16569", shadowOf((WebView) b.findViewById(R.id.browser)).getLastLoadedUrl());
    }

    /** 电话咨询 dials a number tapped in the list, or from a row's dialog; 交通路线 opens the line's page. */
    @Test
    public void phoneDirectoryDialsAndBusLineOpensItsPage() throws Exception {
        MainActivity a = tab(R.id.bottom_tab_link);
        TelephoneActivity t = next(a, R.id.link_telephone, TelephoneActivity.class);
        AbsListView list = t.findViewById(R.id.telContsListViewId);
        list.getChildAt(0).findViewById(R.id.phone_num).performClick();
        // The first row's number view dials at once; the expected string has the shape dialled
        // builds, the dial action, a space, then the tel: URI.
        assertEquals(Intent.ACTION_DIAL + " tel:5556999", dialled(t));
        rowWith(list, "文教卫生处");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(Intent.ACTION_DIAL + " tel:5555539", dialled(t));

        // The same main activity is reused, so its traffic link is clicked from the links tab that
        // is still selected.
        TrafficActivity r = next(a, R.id.link_traffic, TrafficActivity.class);
        rowWith(r.findViewById(R.id.trafficListViewId), "52路   火车西站-银川市民大厅");
        // Only the started intent's url extra is checked here, with no browser built; it points at
        // a bundled asset page and carries the bus line's id.
        assertEquals("file:///android_asset/traffice_info.html?id=6", shadowOf(r).getNextStartedActivity().getStringExtra("url"));
    }

    /** The about tab's row opens the about page. */
    @Test
    public void aboutTabOpensAboutPage() throws Exception {
        MainActivity a = tab(R.id.bottom_tab_about);
        rowWith(a.findViewById(R.id.about_list), "关于我们");
        FindAboutActivity f = Robolectric.buildActivity(FindAboutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("关于我们", ((TextView) f.findViewById(R.id.bottom_tab_search_image)).getText().toString());
        assertEquals("file:///android_asset/find_about.html", shadowOf((WebView) f.findViewById(R.id.hanvonfaceRecView1)).getLastLoadedUrl());
    }

    /**
     * Pops the next started intent, so two calls read two successive starts; if nothing was
     * started the intent is null and reading its action throws.
     */
    static String dialled(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getAction() + " " + i.getData();
    }

    static MainActivity tab(int id) throws Exception {
        MainActivity a = MainActivityTest.startLoaded();
        a.findViewById(id).performClick();
        waitFor(() -> true);
        return a;
    }

    static <T extends Activity> T next(MainActivity a, int link, Class<T> type) throws Exception {
        a.findViewById(link).performClick();
        // The intent is taken from the main activity because the link click started the new screen
        // from there.
        T t = Robolectric.buildActivity(type, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        return t;
    }

    /** Taps the row that shows the given text, as a user would. */
    static void rowWith(AbsListView list, String text) {
        // Only the children currently laid out are searched, so a row scrolled out of view ends in
        // the AssertionError. The first row whose text starts with the string wins, and i is
        // passed as both position and id.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (MainActivityTest.text(row).startsWith(text)) { list.performItemClick(row, i, i); return; }
        }
        throw new AssertionError("no row " + text);
    }
}
