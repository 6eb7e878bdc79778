/*
 * Follows the logged-in user's applications from the list into the detail and amend screens
 * against the stub server. The list is searched by status code. Tapping a row yields the intent of
 * the screen it starts, and that intent is replayed to build the next activity. Rows come straight
 * from the adapter, so they exist without layout. Amending is tried first with uploads aimed at a
 * closed port, then against the server.
 */
package com.qualavel.yccitizen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;
import com.qualavel.yccitizen.bean.ApplyQueryBean;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My applications, an application's detail and flow, amending a returned one. */
public class ApplyQueryActivityTest extends StubTestBase {

    @Before
    public void logIn() {
        // The same logged-in user as the scan tests, so that user's applications on the stub
        // server fill the list.
        MainActivityScanTest.logIn();
    }

    /** A finished application shows its detail, handler, result download link and flow. */
    @Test
    public void finishedApplicationShowsDetailAndFlow() throws Exception {
        ApplyQueryActivity list = Robolectric.buildActivity(ApplyQueryActivity.class).setup().get();
        // Status "4" selects the finished application; the detail screen is built from the intent
        // the list started.
        ApplyQueryShowActivity show = Robolectric.buildActivity(ApplyQueryShowActivity.class, open(list, "4")).setup().get();
        ListView info = show.findViewById(R.id.trans_info_listview), flow = show.findViewById(R.id.trans_info_flow_listview);
        // Checking the count waits until the detail reply has filled the adapter, not just until
        // an adapter is set.
        waitFor(() -> info.getAdapter() != null && info.getAdapter().getCount() == 9); // 7 fields, handler, result file
        assertEquals("事项名称：高中（中等职业学校）教师资格证认定", text(info, 1));
        assertEquals("办理人   ：刘敏", text(info, 7));
        assertEquals("办件结果：点击下载", text(info, 8));
        // Calling the first ClickableSpan's onClick acts as a tap on the link. It should queue one
        // download and show a dialog naming where the file is saved.
        TextView link = row(info, 8).findViewById(R.id.item_value);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        DownloadManager downloads = (DownloadManager) show.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals(App.URL_DOWN("resDown&workid=2001"), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // The message is taken from the latest dialog, so no other dialog may open between the tap
        // and this check.
        assertEquals("保存位置：/yccitizenCache/办件结果_201605102001.txt",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(4, flow.getAdapter().getCount());
        assertEquals("准予许可", ((TextView) row(flow, 3).findViewById(R.id.flow_text)).getText().toString().trim());
    }

    /** A returned application (需要补正) is amended: a failed upload or zip is reported, then a material uploaded again, then resubmitted. */
    @Test
    public void returnedApplicationIsAmended() throws Exception {
        ApplyQueryActivity list = Robolectric.buildActivity(ApplyQueryActivity.class).setup().get();
        // Status "-2" selects the application needing amendment. The same intent builds both
        // update screens below.
        Intent open = open(list, "-2");
        String base = App.URL_NEW;
        ApplyQueryUpdateActivity failing;
        // Binding port 0 reserves a free port while the first screen is built. Once the socket
        // closes, nothing listens there, so uploads from that screen fail.
        try (ServerSocket unused = new ServerSocket(0)) {
            App.URL_NEW = "http://127.0.0.1:" + unused.getLocalPort() + "/"; // the upload address is taken when the screen is made
            failing = Robolectric.buildActivity(ApplyQueryUpdateActivity.class, open).setup().get();
        } finally {
            // Restored right after the screen is built, so later requests and screens reach the
            // stub server.
            App.URL_NEW = base;
        }
        ListView failingMats = failing.findViewById(R.id.updateonlinematter_items);
        waitFor(() -> failingMats.getAdapter() != null);
        MainActivityScanTest.upload(failing, row(failingMats, 2), "变更说明.txt");
        waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed upload the loading dialog must be down, not just the toast shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
        row(failingMats, 2).findViewById(R.id.uploadfile_imgbtn).performClick();
        // The picked uri points at a cache file that is never created, so this second failure
        // comes from reading the file. The dialog's positive button is then pressed to go ahead.
        shadowOf(failing).receiveResult(shadowOf(failing).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(failing.getCacheDir(), "已删除.txt"))));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ApplyQueryUpdateActivity update = Robolectric.buildActivity(ApplyQueryUpdateActivity.class, open).setup().get();
        ListView mats = update.findViewById(R.id.updateonlinematter_items);
        waitFor(() -> mats.getAdapter() != null);
        // The row button label shows each material's state and changes after a successful upload.
        assertEquals("已通过", button(mats, 0)); // material 1 accepted, material 3 to be replaced
        assertEquals("上传", button(mats, 2));

        MainActivityScanTest.upload(update, row(mats, 2), "变更说明.txt");
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("修改", button(mats, 2));

        // Resubmitting finishes the update screen. A fresh list then finds the application under
        // status "-3".
        update.findViewById(R.id.updatesubmit_shenqingbtn).performClick();
        waitFor(update::isFinishing);
        assertEquals("修改提交成功", ShadowToast.getTextOfLatestToast());
        ApplyQueryActivity again = Robolectric.buildActivity(ApplyQueryActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.apply_query_listview);
        assertEquals("已经补正", ((TextView) row(rows, index(again, "-3")).findViewById(R.id.shixiangstatus)).getText().toString());
    }

    /** Taps the user's application in the given state; returns the screen it starts. */
    private static Intent open(ApplyQueryActivity list, String status) throws Exception {
        row(list.findViewById(R.id.apply_query_listview), index(list, status)).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /** Waits for the list and finds the user's application in the given state. */
    private static int index(ApplyQueryActivity list, String status) throws Exception {
        ListView view = list.findViewById(R.id.apply_query_listview);
        waitFor(() -> view.getAdapter() != null);
        // The loop has no end condition, so the status must be present in the list.
        for (int i = 0; ; i++)
            if (((ApplyQueryBean) view.getAdapter().getItem(i)).getStatus().equals(status)) return i;
    }

    private static View row(ListView list, int i) {
        // A new view from the adapter with no recycled row. Its texts and click listeners are the
        // ones getView sets, even for rows off screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(ListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.item_value)).getText().toString();
    }

    private static String button(ListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.uploadfile_imgbtn)).getText().toString();
    }
}
