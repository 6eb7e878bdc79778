/*
 * Tests matter guides and their download links. The guide's timeline lists the matter's laws and
 * blank forms as links to App.URL_DOWN. Tapping a link through RichLinkText shows the save
 * location, closes the loading dialog and queues a DownloadManager request. A second test uses a
 * local HttpServer to check that a quoted Content-Disposition file name is used without its
 * quotes.
 */
package com.qualavel.yccitizen.activity;

import static com.qualavel.yccitizen.activity.ServiceTransListActivityTest.message;
import static com.qualavel.yccitizen.activity.ServiceTransListActivityTest.row;
import static com.qualavel.yccitizen.activity.ServiceTransListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;
import com.qualavel.yccitizen.utils.RichLinkText;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class ServiceTransGuideActivityTest extends StubTestBase {

    /** The guide shows the matter; its laws and blank forms link to downService, and a tapped link is downloaded. */
    @Test
    public void guideWithDownloadLinks() throws Exception {
        Intent i = new Intent().putExtra("oid", "296017871").putExtra("title", "烟花爆竹许可证变更");
        ServiceTransGuideActivity g = Robolectric.buildActivity(ServiceTransGuideActivity.class, i).setup().get();
        ListView list = g.findViewById(R.id.timeline_lv);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("烟花爆竹许可证变更", text(row(list, 0), R.id.flow_content));
        // Rows 2 and 4 of the timeline hold the laws and the blank forms.
        TextView laws = row(list, 2).findViewById(R.id.flow_content), forms = row(list, 4).findViewById(R.id.flow_content);
        assertEquals("1、中华人民共和国行政许可法\n\n2、烟花爆竹安全管理条例", laws.getText().toString());
        // The span's target URL sits in its private mUrl field, read by reflection.
        assertEquals(App.URL_DOWN("lawDown&fileid=9002"), ReflectionHelpers.getField(link(laws, 1), "mUrl"));
        assertEquals(App.URL_DOWN("lawDown&fileid=5005"), ReflectionHelpers.getField(link(forms, 1), "mUrl")); // 申请人身份证复印件 has no form

        link(laws, 1).onClick(laws);
        // Keeps the loading dialog, because the save-location dialog replaces it as the latest
        // one.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> message().startsWith("保存位置"));
        // The saved name is the law's title with the server's extension, placed under
        // /yccitizenCache.
        assertEquals("保存位置：/yccitizenCache/烟花爆竹安全管理条例.txt", message());
        assertFalse(loading.isShowing());
        DownloadManager dm = (DownloadManager) g.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is queued asynchronously, after the dialog appears.
        waitFor(() -> shadowOf(dm).getRequestCount() == 1);
        assertEquals(App.URL_DOWN("lawDown&fileid=9002"), shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    /** A server that names the file in quotes, with a bare percent sign in the name: the file keeps the name without the quotes. */
    @Test
    public void quotedNameWithPercentSign() throws Exception {
        // Port 0 takes any free port on the loopback address.
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        h.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"100%.txt\"");
            // A length of -1 sends the headers with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        h.start();
        try {
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            TextView tv = new TextView(a);
            // Builds the link text directly on a bare TextView, without the guide screen.
            new RichLinkText(a, tv, "<a href=\"http://127.0.0.1:" + h.getAddress().getPort() + "/f\">表</a>");
            link(tv, 0).onClick(tv);
            waitFor(() -> message().startsWith("保存位置"));
            // The percent sign is kept as a literal character rather than read as an escape.
            assertEquals("保存位置：/yccitizenCache/100%.txt", message());
        } finally {
            // Stops the server with no delay, even when an assertion fails.
            h.stop(0);
        }
    }

    private static ClickableSpan link(TextView tv, int n) {
        Spanned s = (Spanned) tv.getText();
        // Returns the n-th ClickableSpan found over the whole text.
        return s.getSpans(0, s.length(), ClickableSpan.class)[n];
    }
}
