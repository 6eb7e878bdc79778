/*
 * Tests ServiceTransDeclareActivity for the fixed logged-in user 1001. Picking a file for a
 * material zips and uploads it, picking again updates that upload, and submitting creates an
 * application linked to it. An unreachable server or a missing file closes the dialog with a
 * toast, and filing matters need both agreements and an applicant. declare reaches the activity
 * through ServiceTransListActivity as a user would, and pick answers the file picker and confirms
 * the dialog. uploads reads the stub server's in-memory store, and get queries it over HTTP.
 */
package com.qualavel.yccitizen.activity;

import static com.qualavel.yccitizen.activity.ServiceTransListActivityTest.message;
import static com.qualavel.yccitizen.activity.ServiceTransListActivityTest.row;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ServiceTransDeclareActivityTest extends StubTestBase {

    @Before
    public void logIn() {
        // Reports external storage as mounted, so that code checking storage state finds it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        App.User.userid = "1001";
        App.User.loginname = App.User.mobile = "13800000001";
        App.User.isLogin = true;
        App.User.updateState(RuntimeEnvironment.getApplication());
    }

    /** A picked file is zipped and uploaded for its material, picking again updates that material, and submitting creates the application with it. */
    @Test
    public void declareWithUploadAndReupload() throws Exception {
        // Type "1" leads to a matter whose first material takes the upload.
        ServiceTransDeclareActivity a = declare("1"); // 烟花爆竹许可证变更, first material 申请表
        ListView mats = a.findViewById(R.id.onlinematter_items);
        waitFor(() -> mats.getAdapter() != null);
        // The uploads come back in insertion order, so the new upload lands at index n.
        int n = uploads().size();
        pick(a, mats, "申请表.txt", "申请人：张伟");
        // The button text changes to "修改" once the material has an upload.
        waitFor(() -> ServiceTransListActivityTest.text(row(mats, 0), R.id.uploadfile_imgbtn).equals("修改"));
        JSONObject up = uploads().get(n);
        // Joins userid, transid and materialid so one assertion checks all three.
        assertEquals("1001 296017871 5001", up.get("userid") + " " + up.get("transid") + " " + up.get("materialid"));

        String first = up.getString("name");
        pick(a, mats, "申请表2.txt", "申请人：张伟（改）");
        waitFor(() -> uploads().size() > n + 1 || !uploads().get(n).get("name").equals(first));
        assertEquals(n + 1, uploads().size());
        // The stored path is a zip holding the second picked file under its own name, with its
        // exact bytes.
        try (ZipFile zip = new ZipFile(uploads().get(n).getString("path"))) {
            assertArrayEquals("申请人：张伟（改）".getBytes(UTF_8), zip.getInputStream(zip.getEntry("申请表2.txt")).readAllBytes());
        }

        // The application count before submitting, so the next check sees exactly one more.
        int works = get("qryUserTransListcopy", "loginuserid=1001").length();
        ((EditText) a.findViewById(R.id.onlinematter_uname)).setText("张伟");
        a.findViewById(R.id.submit_shenqingbtn).performClick();
        waitFor(() -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray apps = get("qryUserTransListcopy", "loginuserid=1001");
        assertEquals(works + 1, apps.length());
        // The newest application comes first in the reply.
        assertEquals("烟花爆竹许可证变更 张伟", apps.getJSONObject(0).get("MODELNAME") + " " + apps.getJSONObject(0).get("CUSTOMNAME"));
        JSONObject mat = get("userMaterial", "createUserId=1001&workid=" + apps.getJSONObject(0).get("OID")).getJSONObject(0);
        // The material linked to the new application is the uploaded one, matched by oid.
        assertEquals(up.get("oid"), mat.get("oid"));

        // a second declaration without uploads sends none of the first one's materials
        ServiceTransDeclareActivity b = declare("1");
        ((EditText) b.findViewById(R.id.onlinematter_uname)).setText("张伟");
        b.findViewById(R.id.submit_shenqingbtn).performClick();
        waitFor(() -> get("qryUserTransListcopy", "loginuserid=1001").length() == works + 2);
        Object second = get("qryUserTransListcopy", "loginuserid=1001").getJSONObject(0).get("OID");
        // The second application's material record carries an empty oid, so nothing from the first
        // declaration was reused.
        assertEquals("", get("userMaterial", "createUserId=1001&workid=" + second).getJSONObject(0).get("oid"));
    }

    /** An upload with the server unreachable, and a picked file that is gone by the time it is zipped, close the dialog and say so; the failed upload's fields are not kept for the next one. */
    @Test
    public void uploadAndZipFailuresAreReported() throws Exception {
        ServiceTransDeclareActivity a = declare("1");
        ListView mats = a.findViewById(R.id.onlinematter_items);
        waitFor(() -> mats.getAdapter() != null);
        String base = App.URL_BASE;
        // Binding port 0 takes a free port, and closing the socket leaves that address with
        // nothing listening, so the upload's connection is refused.
        try (ServerSocket unused = new ServerSocket(0)) {
            App.URL_BASE = "http://127.0.0.1:" + unused.getLocalPort() + "/";
        }
        try {
            pick(a, mats, "申请表.txt", "申请人：张伟");
            waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            App.URL_BASE = base;
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed upload's form fields are cleared, so they are not sent with the next upload.
        assertEquals(0, ReflectionHelpers.<List<?>>getField(a, "strParams").size());

        ShadowToast.reset();
        // Second case: the picker returns a file in the cache directory that was never written, so
        // zipping it fails.
        row(mats, 0).findViewById(R.id.uploadfile_imgbtn).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "已删除.txt"))));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A filing matter (备案) is refused until both agreements are ticked, and an empty applicant is refused; neither reaches the server. */
    @Test
    public void filingNeedsAgreementsAndApplicant() throws Exception {
        ServiceTransDeclareActivity a = declare("8"); // 企业投资固定资产项目备案
        // The agreement section shows only for a filing matter.
        assertEquals(View.VISIBLE, a.findViewById(R.id.agreement_layout).getVisibility());
        int works = get("qryUserTransListcopy", "loginuserid=1001").length();
        EditText name = a.findViewById(R.id.onlinematter_uname);
        name.setText("银川新能科技有限公司");
        a.findViewById(R.id.submit_shenqingbtn).performClick();
        // The refusal appears as a dialog message, not as a toast.
        assertEquals("必须同意协议才可提交备案事项！", message());
        ((CheckBox) a.findViewById(R.id.agreement_1)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.agreement_2)).setChecked(true);
        // A name of spaces only counts as empty.
        name.setText("  ");
        a.findViewById(R.id.submit_shenqingbtn).performClick();
        assertEquals("请填写申请人", ShadowToast.getTextOfLatestToast());

        name.setText("银川新能科技有限公司");
        a.findViewById(R.id.submit_shenqingbtn).performClick();
        waitFor(() -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray apps = get("qryUserTransListcopy", "loginuserid=1001");
        assertEquals(works + 1, apps.length());
        // The filing flag is stored as 1 on the created application.
        assertEquals("企业投资固定资产项目备案 1", apps.getJSONObject(0).get("MODELNAME") + " " + apps.getJSONObject(0).get("ISBEIAN"));
    }

    /** Opens the type's matter list and taps the first matter's 在线申报. */
    private static ServiceTransDeclareActivity declare(String type) throws Exception {
        // flag 1 is passed on to the matter list. The list's first row must offer online
        // declaration for the tap below to work.
        Intent i = new Intent().putExtra("type", type).putExtra("name", "事项").putExtra("flag", 1);
        ServiceTransListActivity l = Robolectric.buildActivity(ServiceTransListActivity.class, i).setup().get();
        ListView list = l.findViewById(R.id.transInfoListView);
        waitFor(() -> list.getAdapter() != null);
        row(list, 0).findViewById(R.id.zxsbBtn).performClick();
        // Starts the declaration screen with the exact intent the list produced.
        return Robolectric.buildActivity(ServiceTransDeclareActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
    }

    /** Taps the first material's upload button, the file picker returns a new file, and the dialog uploads it. */
    private static void pick(Activity a, ListView mats, String name, String text) throws Exception {
        // The file is written to the cache directory so the picker's URI points to real content.
        File f = new File(a.getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes(UTF_8));
        row(mats, 0).findViewById(R.id.uploadfile_imgbtn).performClick();
        // Answers the activity's pending picker request with the file's URI.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Runs queued main-thread work so that the confirmation dialog exists before its positive
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The uploads the server has stored, oldest first. */
    private static List<JSONObject> uploads() {
        // The server's threads write the uploads map, so the copy is taken under the server's
        // lock.
        synchronized (server) {
            return new ArrayList<>(ReflectionHelpers.<Map<String, JSONObject>>getField(server, "uploads").values());
        }
    }

    private static JSONArray get(String action, String query) throws Exception {
        // The action URL already carries a query, so the extra parameters are appended after "&".
        try (InputStream in = new URL(App.URL(action) + "&" + query).openStream()) {
            return new JSONArray(new String(in.readAllBytes(), UTF_8));
        }
    }
}
