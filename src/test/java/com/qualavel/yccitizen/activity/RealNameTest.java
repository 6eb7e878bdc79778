/*
 * Tests the real-name flow against a stub server reached over HTTP. ValidateActivity checks a name
 * and ID number, CameraActivity watches synthetic NV21 preview frames for a frontal face, and
 * GetPhotoActivity compares the captured face with the ID photo the server holds. The helpers
 * build frames, either a plain ellipse or the server's ID photo converted to luma and chroma with
 * noise. They also register a fresh account through the server's SMS endpoints, and they push each
 * frame through the camera's preview callback twice to trigger a capture. The tests share App.User
 * and ShadowToast, so each test calls newUser or resets those values before asserting on them.
 */
package com.qualavel.yccitizen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.faceRec.HWFaceLib;
import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;
import com.qualavel.yccitizen.response.GetValidatePhotoResponse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Real-name check (ID number, face capture, face comparison). */
public class RealNameTest extends StubTestBase {

    /**
     * Gives Robolectric's media player one-second media info for each prompt sound the camera
     * screen may play, so preparing those data sources finds an entry.
     */
    @Before
    public void sounds() {
        // Each URI pairs the package with the resource's integer id, the android.resource form by
        // which a raw resource is addressed.
        for (int raw : new int[]{R.raw.front, R.raw.keep_take_photo, R.raw.takepic})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.qualavel.yccitizen/" + raw),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Each registry person passes with camera frames of their own ID photo, as a noisy sensor delivers it in brighter
     *  or darker light or a little moved. */
    @Test
    public void idCheckThenMatchingFaceCompletesRealName() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // a one-camera device
        String[][] registry = {{"张伟", "640104198503150016"}, {"李娜", "640105199006200028"}, {"王芳", "640106199211080041"},
                {"赵强", "640102198802010037"}, {"陈静", "640105198807010342"}};
        // Each person gets a new account, so the validate state and the registered ID photo belong
        // to that person alone.
        for (String[] person : registry) {
            newUser();
            ValidateActivity v = validate(person[0], person[1]);
            // The click only starts the check, so waitFor polls until the activity finishes itself
            // on success.
            waitFor(() -> v.isFinishing());
            assertEquals("恭喜你身份验证已通过！", ShadowToast.getTextOfLatestToast());
            assertEquals("0", App.User.validate);
            Intent start = shadowOf(v).getNextStartedActivity();
            BufferedImage id = idPhoto();
            // Three variants of the same photo: 8 grey levels brighter, 8 darker, and shifted 2 px
            // right and 1 px down. Each one must still match.
            for (byte[] f : new byte[][]{frame(id, 8, 0, 0), frame(id, -8, 0, 0), frame(id, 0, 2, 1)}) {
                App.User.validate = "0";
                ShadowToast.reset();
                CameraActivity cam = camera(start);
                assertEquals(0, ShadowCamera.getLastOpenedCameraId());
                Intent photo = hold(cam, f);
                // The person's name is the assertion message, so a failure shows which registry
                // entry broke.
                assertEquals(person[0], GetPhotoActivity.class.getName(), photo.getComponent().getClassName());
                GetPhotoActivity gp = Robolectric.buildActivity(GetPhotoActivity.class, photo).setup().get();
                waitFor(() -> gp.isFinishing());
                assertEquals(person[0], "身份认证成功", ShadowToast.getTextOfLatestToast());
                assertEquals("1", App.User.validate);
                // Feeding GetPhotoActivity's result code back to the camera activity is what makes
                // the camera activity finish.
                shadowOf(cam).receiveResult(photo, shadowOf(gp).getResultCode(), null);
                assertTrue(cam.isFinishing());
            }
        }
    }

    @Test
    public void wrongIdNumberIsRefused() throws Exception {
        newUser();
        // Differs from a valid number only in the last digit, so the local check-digit test
        // refuses it before anything is asked of the server.
        validate("李娜", "640105199006200029"); // bad check digit
        waitFor(() -> "身份证号码校验未通过，请核对".equals(ShadowToast.getTextOfLatestToast()));
        // This number passes the check-digit test, so the refusal has to come from the server's
        // name-to-number lookup.
        ValidateActivity v = validate("李娜", "640105198807010158"); // valid, but not in the registry
        waitFor(() -> "姓名与身份证号码不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(v).getNextStartedActivity());
        // Neither refused attempt may set the validate state.
        assertNull(App.User.validate);
    }

    @Test
    public void noFaceOrSideFaceTakesNoPhoto() throws Exception {
        CameraActivity cam = camera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        // Centred across the 640 px width but high in the landscape frame, so once the frame is
        // turned upright the face sits to one side.
        assertNull(hold(cam, ellipse(320, 100))); // off to one side once stood up
        // With a half-width of 130, an ellipse centred at x -999 ends at -869, fully outside the
        // frame, which leaves it uniformly dark.
        assertNull(hold(cam, ellipse(-999, 240))); // off the frame: no face
        byte[] face = ellipse(320, 240);
        // Index 0 is the top-left luma pixel. A single bright pixel there must not stop a centred
        // face from being captured.
        face[0] = (byte) 220; // a stray bright speck in the corner
        assertEquals(GetPhotoActivity.class.getName(), hold(cam, face).getComponent().getClassName());
    }

    /** The screen sent to the background and back makes its surface again, and the capture goes on. */
    @Test
    public void captureGoesOnAfterBackground() throws Exception {
        CameraActivity cam = camera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        SurfaceHolder holder = ((SurfaceView) cam.findViewById(R.id.surfaceview)).getHolder();
        // Calls the surface callbacks directly, as the system does when the screen goes to the
        // background and returns.
        cam.surfaceDestroyed(holder);
        cam.surfaceCreated(holder);
        assertEquals(GetPhotoActivity.class.getName(), hold(cam, ellipse(320, 240)).getComponent().getClassName());
    }

    /** The engine's profile recognition gives the face's rectangle and which way it is turned. */
    @Test
    public void profileRecognitionGivesFaceAndTurn() {
        // One-element arrays act as out-parameters that the engine fills with the face rectangle
        // and the turn.
        Rect[] rect = new Rect[1];
        HWFaceLib.eRrofileRule[] rule = new HWFaceLib.eRrofileRule[1];
        assertEquals(HWFaceLib.HW_OK, HWFaceLib.RrofileRecognition(ellipse(320, 240), 640, 480, rect, rule));
        // Semi-axes 130 and 100 around (320, 240) cover x 190..450 and y 140..340 inclusive.
        // Rect's right and bottom are exclusive, hence 451 and 341.
        assertEquals(new Rect(190, 140, 451, 341), rect[0]);
        assertEquals(HWFaceLib.eRrofileRule.Rrofile_Front, rule[0]);
        // The same ellipse moved left of centre, to x 160, is reported as turned left.
        HWFaceLib.RrofileRecognition(ellipse(160, 240), 640, 480, rect, rule);
        assertEquals(HWFaceLib.eRrofileRule.Rrofile_Left, rule[0]);
    }

    /** 王芳 shows 陈静's ID photo. */
    @Test
    public void failedFaceMatchShowsIdPhotoThenRetryOrGiveUp() throws Exception {
        newUser();
        // The first account registers the other person's ID, so the photo fetched next is theirs.
        // It is turned into a frame before the account changes.
        post("xzweb/Rest_ZTE!app_checkIDCard.do", "userid=" + App.User.userid + "&name=%E9%99%88%E9%9D%99&cardnumber=640105198807010342");
        byte[] other = frame(idPhoto(), 0, 0, 0);
        newUser();
        // The second account's ID check is posted straight to the server, without going through
        // ValidateActivity.
        post("xzweb/Rest_ZTE!app_checkIDCard.do", "userid=" + App.User.userid + "&name=%E7%8E%8B%E8%8A%B3&cardnumber=640106199211080041");
        PhotoActivity p = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        p.findViewById(R.id.paizhao_button).performClick();
        CameraActivity cam = camera(shadowOf(p).getNextStartedActivity());
        Intent photo = hold(cam, other);
        GetPhotoActivity retry = mismatch(photo);
        retry.findViewById(R.id.return_button).performClick();
        shadowOf(cam).receiveResult(photo, shadowOf(retry).getResultCode(), null);
        assertEquals(CameraActivity.class.getName(), shadowOf(cam).getNextStartedActivity().getComponent().getClassName());
        // A second comparison with the same captured photo, this time ending in give-up, which
        // returns RESULT_CODE_ERROR.
        GetPhotoActivity giveUp = mismatch(photo);
        giveUp.findViewById(R.id.giveup_btn).performClick();
        assertEquals(CameraActivity.RESULT_CODE_ERROR, shadowOf(giveUp).getResultCode());
        // A refused comparison leaves the validate state unset.
        assertNull(App.User.validate);
    }

    /** An ID-photo reply that is neither a photo, "" nor -10 ends the check as an error too. */
    @Test
    public void idPhotoErrorReplyEndsCheck() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous subclass fails the test if the reply were taken as a photo.
        new GetValidatePhotoResponse(a) {
            @Override
            public void successCallBack(Bitmap bitmap) {
                throw new AssertionError("no photo");
            }
        }.onSuccess(200, null, "-1".getBytes(StandardCharsets.UTF_8));
        // A "-1" body must make the handler finish its activity with RESULT_CODE_ERROR.
        assertTrue(a.isFinishing());
        assertEquals(CameraActivity.RESULT_CODE_ERROR, shadowOf(a).getResultCode());
    }

    /**
     * Starts GetPhotoActivity on the captured photo and waits for the give-up button, which
     * appears only after a failed comparison. The result is already RESULT_CODE_FAIL before the
     * user chooses.
     */
    private GetPhotoActivity mismatch(Intent photo) throws Exception {
        GetPhotoActivity gp = Robolectric.buildActivity(GetPhotoActivity.class, photo).setup().get();
        waitFor(() -> gp.findViewById(R.id.giveup_btn).getVisibility() == View.VISIBLE);
        assertEquals("认证失败，请对照身份证照片重新拍摄或放弃认证", ((TextView) gp.findViewById(R.id.contrast_tip)).getText().toString());
        assertTrue(gp.findViewById(R.id.getPhotoView2).getVisibility() == View.VISIBLE);
        assertEquals(CameraActivity.RESULT_CODE_FAIL, shadowOf(gp).getResultCode());
        return gp;
    }

    /**
     * Returns right after the click without waiting, so callers poll toasts or isFinishing
     * themselves.
     */
    private ValidateActivity validate(String name, String id) {
        ValidateActivity v = Robolectric.buildActivity(ValidateActivity.class).setup().get();
        ((EditText) v.findViewById(R.id.vali_name)).setText(name);
        ((EditText) v.findViewById(R.id.vali_idcard)).setText(id);
        v.findViewById(R.id.validateBtn).performClick();
        return v;
    }

    private static CameraActivity camera(Intent intent) {
        CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        SurfaceView sv = cam.findViewById(R.id.surfaceview);
        // Calls surfaceCreated on every callback the activity registered on the fake holder, so
        // the activity runs its surface setup as if a real surface appeared.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(sv.getHolder());
        return cam;
    }

    /** Shows the frame, holds it a little over a second, shows it again; returns the activity started, if any. */
    private static Intent hold(CameraActivity cam, byte[] frame) throws Exception {
        // The camera is a private field, read by reflection so the test can drive its preview
        // callback.
        Camera c = ReflectionHelpers.getField(cam, "camera");
        shadowOf(c).invokePreviewCallback(frame);
        // The two callbacks, 1100 ms apart, present one frame held still for a little over a
        // second.
        Thread.sleep(1100);
        shadowOf(c).invokePreviewCallback(frame);
        // Null when neither frame led to a capture.
        return shadowOf(cam).getNextStartedActivity();
    }

    /** A 640x480 NV21 preview frame: dark, with a bright 130x100 ellipse centred at (cx, cy). */
    private static byte[] ellipse(int cx, int cy) {
        // NV21 holds width×height luma bytes followed by half as many interleaved chroma bytes:
        // 640×480×3/2 = 460800.
        byte[] f = new byte[640 * 480 * 3 / 2];
        // Every chroma byte is set to the neutral 128, so the frame is pure grey.
        java.util.Arrays.fill(f, 640 * 480, f.length, (byte) 128);
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 640; x++) {
                // Distance normalised by the semi-axes. For (450, 240) dx is 1 and dy is 0, so the
                // pixel is bright 220, while (451, 240) is dark 20.
                double dx = (x - cx) / 130.0, dy = (y - cy) / 100.0;
                f[y * 640 + x] = (byte) (dx * dx + dy * dy <= 1 ? 220 : 20);
            }
        return f;
    }

    /** The logged-in user's registered ID-card photo, from the server. */
    private static BufferedImage idPhoto() throws Exception {
        // The server sends the image as Base64 text, and the MIME decoder ignores any line breaks
        // within it.
        String png = post("xzweb/Rest_ZTE!app_getTuseridcardPhoto.do", "userid=" + App.User.userid);
        return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(png)));
    }

    /** The portrait as the camera delivers it: landscape 640x480 NV21 with sensor noise (σ 6), turned so a clockwise turn
     *  stands it up; light grey levels brighter, and moved dx px right and dy px down in the portrait's own scale. */
    private static byte[] frame(BufferedImage im, int light, int dx, int dy) {
        byte[] f = new byte[640 * 480 * 3 / 2];
        // The fixed seed 1 gives the same noise on every run, so results repeat.
        Random noise = new Random(1);
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 640; x++) {
                // Frame column x maps to photo row and frame row y to photo column reversed, both
                // scaled to the photo's size. For example, y 479 and x 0 read photo pixel (0, 0).
                // Subtracting dx and dy moves the content right and down, with coordinates clamped
                // at 0.
                int c = im.getRGB(Math.max(0, (479 - y) * im.getWidth() / 480 - dx), Math.max(0, x * im.getHeight() / 640 - dy));
                int r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
                // BT.601 luma weights plus the light offset and Gaussian noise of σ 6, clamped to
                // 0..255.
                f[y * 640 + x] = (byte) Math.max(0, Math.min(255, Math.round(0.299 * r + 0.587 * g + 0.114 * b + light + 6 * noise.nextGaussian())));
                // One chroma pair serves each 2×2 block, 320 pairs per chroma row. For x 5 and y 3
                // the index is 307200 + 640 + 4 = 307844. All four pixels of a block write the
                // same slot, and the last write wins.
                int uv = 640 * 480 + y / 2 * 640 + x / 2 * 2;
                // NV21 stores V (Cr) first, then U (Cb) at the next byte.
                f[uv] = (byte) Math.max(0, Math.min(255, Math.round(128 + 0.5 * r - 0.419 * g - 0.081 * b)));
                f[uv + 1] = (byte) Math.max(0, Math.min(255, Math.round(128 - 0.169 * r - 0.331 * g + 0.5 * b)));
            }
        return f;
    }

    /** A fresh account made through the server's own SMS registration, logged in. */
    private static void newUser() throws Exception {
        // The 139 prefix plus an 8-digit suffix, 10000000..99999999, taken from the clock in
        // microseconds, so successive calls get different numbers.
        String tel = "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);
        post("xzweb/Rest_ZTE!app_sms.do", "tel=" + tel);
        // Reads the code the stub server issued, since no real SMS is sent.
        String code = server.lastSmsCode(tel);
        assertEquals("1", post("xzweb/Rest_ZTE!app_smsCheck.do", "tel=" + tel + "&code=" + code));
        // The SMS code doubles as the login password.
        JSONObject u = new JSONObject(post("xzinterface/TerminalService?action=checkLogin", "loginname=" + tel + "&pwd=" + code));
        App.User.userid = u.getString("oid");
        App.User.loginname = App.User.mobile = tel;
        App.User.isLogin = true;
        App.User.updateState(RuntimeEnvironment.getApplication());
    }

    private static String post(String path, String form) throws Exception {
        // The stub server's base URL comes from the yccitizen.server system property.
        HttpURLConnection h = (HttpURLConnection) new URL(System.getProperty("yccitizen.server") + path).openConnection();
        h.setDoOutput(true);
        try (OutputStream o = h.getOutputStream()) {
            // Every form gets the app's key parameter in front of it.
            o.write(("key=" + App.key + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws on an error status here, so a failed call surfaces as an
        // exception rather than as a body.
        return new String(h.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
