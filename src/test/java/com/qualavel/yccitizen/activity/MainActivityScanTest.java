/*
 * Tests how MainActivity handles QR codes. They cover a real camera frame decoded by the zxing
 * CaptureActivity, plain text, and JSON messages whose "opration" is 3 (authorise a web login) or
 * 2 (continue a PC declaration). Most tests skip the camera: scanned() taps scan and returns an
 * intent whose "codedContent" holds the text. scanDeclaration() logs in, copies System.out into a
 * buffer to read the stub server's request log, and returns the declaration screen once the
 * applicant's name is shown. cleanUp() restores System.out after each test. Results are read from
 * toasts, dialogs, started intents and the stub server's private maps through reflection.
 */
package com.qualavel.yccitizen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.karics.library.zxing.android.CaptureActivity;
import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;
import com.qualavel.yccitizen.response.QRAuthLoginResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** QR codes scanned from the main screen. */
public class MainActivityScanTest extends StubTestBase {

    /**
     * Captured when the instance is built, before scanDeclaration swaps System.out, so cleanUp can
     * put the real stream back.
     */
    private final PrintStream stdout = System.out;

    @After
    public void cleanUp() {
        System.setOut(stdout);
    }

    /** A URL read from the camera by the scanner opens the in-app browser. */
    @Test
    public void scannedUrlOpensBrowser() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.action_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture screen's first content child is its SurfaceView. Its fake holder's callbacks
        // are invoked by hand so that the screen runs its surface-created path before the camera
        // field is read.
        SurfaceView view = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(view.getHolder());
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // One NV21 frame carrying the URL goes to the preview callback, as if the camera had
        // delivered it.
        shadowOf(camera).invokePreviewCallback(qrFrame("https://www.example.org/notice?id=7"));
        // The capture screen's result code and intent are passed back to MainActivity as the
        // answer to the scan intent it started.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://www.example.org/notice?id=7", browser.getStringExtra("url"));
    }

    /** Text that is neither a URL nor an operation is shown to the user. */
    @Test
    public void scannedTextIsShown() throws Exception {
        MainActivity main = startMain();
        scanned(main, "窗口号：A-05");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message is the fixed prefix followed by the scanned text, unchanged.
        assertEquals("识别结果如下：\n窗口号：A-05", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    /** Operation 3 asks a logged-out user to log in; a logged-in one authorises the web login. */
    @Test
    public void webLoginIsAuthorised() throws Exception {
        MainActivity main = startMain();
        scanned(main, "{\"opration\":\"3\",\"uuid\":\"web-42\"}");
        // Logged out, operation 3 only starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn();
        scanned(main, "{\"opration\":\"3\",\"uuid\":\"web-42\"}");
        waitFor(() -> "已授权该网站登录".equals(ShadowToast.getTextOfLatestToast()));
        // The stub server records the authorised login by uuid, with the logged-in user id 1001 as
        // its value.
        assertEquals("1001", ((Map<?, ?>) ReflectionHelpers.getField(server, "webLogins")).get("web-42"));

        // A one-element array, because the anonymous class can change a captured array's contents
        // but not a local variable.
        boolean[] called = {false};
        new QRAuthLoginResponse(main) {
            public void successCallBack() { called[0] = true; }
            public void finishCallBack() { }
        }.onSuccess(200, null, "1".getBytes());
        assertTrue("a granted login reaches successCallBack", called[0]);
    }

    /** Operation 2: a declaration started on a PC is continued on the phone, a material uploaded and submitted. */
    @Test
    public void pcDeclarationIsSubmitted() throws Exception {
        QRServiceTransDeclareActivity declare = scanDeclaration();
        assertEquals("城市园林绿化企业三级资质审核申报材料清单", ((TextView) declare.findViewById(R.id.action_title)).getText().toString());

        ListView list = declare.findViewById(R.id.onlinematter_items);
        upload(declare, list.getAdapter().getView(0, null, list), "申请表.txt");
        waitFor(() -> "修改".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.uploadfile_imgbtn)).getText().toString()));

        declare.findViewById(R.id.submit_shenqingbtn).performClick();
        waitFor(declare::isFinishing);
        assertEquals("事项申报成功！", ShadowToast.getTextOfLatestToast());
        // flag becomes "3" after a submission, while switching back to the PC leaves "2".
        waitFor(() -> cache().getString("flag").equals("3")); // saved with the work number and the uploaded file's id
        assertTrue(cache().getString("workno").length() > 0 && !cache().getString("moid").startsWith("0,"));
    }

    /** Operation 2, with the server unreachable: the failed upload closes the dialog, says so, and keeps no fields for the next one. */
    @Test
    public void declarationUploadFailureIsReported() throws Exception {
        QRServiceTransDeclareActivity declare = scanDeclaration();
        ListView list = declare.findViewById(R.id.onlinematter_items);
        String base = App.URL_BASE;
        // Port 0 gets a free port, and the socket closes at the end of this block, so nothing
        // listens there and requests to it fail.
        try (ServerSocket unused = new ServerSocket(0)) {
            App.URL_BASE = "http://127.0.0.1:" + unused.getLocalPort() + "/";
        }
        try {
            upload(declare, list.getAdapter().getView(0, null, list), "申请表.txt");
            waitFor(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            App.URL_BASE = base;
        }
        // Both the upload dialog and the collected form fields must be cleared after a failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ReflectionHelpers.<List<?>>getField(declare, "strParams").size());
    }

    /** Operation 2, switch button: the work so far goes back to the PC without a submission. */
    @Test
    public void declarationSwitchesBackToPc() throws Exception {
        QRServiceTransDeclareActivity declare = scanDeclaration();
        declare.findViewById(R.id.switch_button).performClick();
        waitFor(declare::isFinishing);
        assertEquals("成功切换回电脑版！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> cache().getString("flag").equals("2"));
    }

    /** Scans cache 1 of user 1001 and opens the declaration screen MainActivity starts, once the PC's data is in. */
    private QRServiceTransDeclareActivity scanDeclaration() throws Exception {
        logIn();
        MainActivity main = startMain();
        ByteArrayOutputStream log = new ByteArrayOutputStream(); // the stub server's request log
        // Each byte goes to the real stdout and to the log, and autoflush is on, so the test reads
        // requests as they are printed.
        System.setOut(new PrintStream(new FilterOutputStream(stdout) {
            public void write(int b) throws IOException { super.write(b); log.write(b); }
        }, true));
        scanned(main, "{\"opration\":\"2\",\"userid\":\"1001\",\"transid\":\"296017454\",\"cachid\":\"1\"}");
        Pattern addRecord = Pattern.compile("app_addRecord [^\\n]*cachid=(\\S*)");
        // Splitting on "app_addRecord " gives more than two pieces only after at least two such
        // requests. The pending start of the next activity shows MainActivity has finished its
        // part.
        waitFor(() -> log.toString("UTF-8").split("app_addRecord ").length > 2 && shadowOf(main).peekNextStartedActivity() != null);
        // Every logged app_addRecord line must carry cachid=1, the value from the scanned JSON.
        for (Matcher m = addRecord.matcher(log.toString("UTF-8")); m.find(); )
            assertEquals("app_addRecord flags the cache, not the matter", "1", m.group(1));
        QRServiceTransDeclareActivity declare = Robolectric.buildActivity(QRServiceTransDeclareActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView applicant = declare.findViewById(R.id.onlinematter_uname);
        // 张伟 appears only once the PC's saved data has arrived from the server.
        waitFor(() -> applicant.getText().toString().equals("张伟"));
        return declare;
    }

    private static JSONObject cache() {
        // Reads the cache stored under cachid "1" afresh, so polling sees its flag change.
        return ((Map<String, JSONObject>) ReflectionHelpers.getField(server, "caches")).get("1");
    }

    /**
     * Sets the static user fields directly and then calls updateState, so that screens opened next
     * see a logged-in user 1001.
     */
    static void logIn() {
        App.User.userid = "1001";
        App.User.loginname = App.User.mobile = "13800000001";
        App.User.isLogin = true;
        App.User.updateState(RuntimeEnvironment.getApplication());
    }

    private static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> App.check_version); // the update dialog, if any, is up before the scan
        return main;
    }

    /** Taps scan and hands MainActivity the scanner's result for the text. */
    private static void scanned(MainActivity main, String text) {
        main.findViewById(R.id.action_scan).performClick();
        // getNextStartedActivity takes the scan intent off the queue, so it must be read before
        // the result is delivered.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("codedContent", text));
    }

    /** Taps a material row's upload button, picks a new file named so and uploads it from the dialog. */
    static void upload(Activity a, View row, String name) throws Exception {
        // Storage is marked mounted before the upload button is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        row.findViewById(R.id.uploadfile_imgbtn).performClick();
        File file = new File(a.getCacheDir(), name);
        // The file's content is its own name, giving a small non-empty upload.
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        // The picker's result intent carries the file's URI, as a file chooser would return it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A 640x480 NV21 preview frame showing the QR code of the text. */
    private static byte[] qrFrame(String text) throws Exception {
        // A 300x300 module matrix for the text.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // An NV21 frame is 640*480 = 307200 luma bytes plus half as many chroma bytes, 460800 in
        // all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma; every luma byte is overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 640; x++)
                frame[y * 640 + x] = (byte) (x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90) ? 0 : 255);
        return frame;
    }
}
