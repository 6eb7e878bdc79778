package com.qualavel.yccitizen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Job 8: real-name check (ID number, face capture, face comparison). */
@Config(shadows = RealNameTest.JpegYuvImage.class)
public class RealNameTest extends StubTestBase {

    /** Robolectric leaves YuvImage.compressToJpeg native and empty; this encodes the NV21 rectangle as a real JPEG. */
    @Implements(YuvImage.class)
    public static class JpegYuvImage {
        @RealObject private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect r, int quality, java.io.OutputStream out) throws java.io.IOException {
            byte[] d = real.getYuvData();
            int w = real.getWidth(), n = w * real.getHeight();
            BufferedImage im = new BufferedImage(r.width(), r.height(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < r.height(); y++)
                for (int x = 0; x < r.width(); x++) {
                    int px = r.left + x, py = r.top + y, uv = n + py / 2 * w + px / 2 * 2;
                    int l = d[py * w + px] & 255, v = (d[uv] & 255) - 128, u = (d[uv + 1] & 255) - 128;
                    im.setRGB(x, y, clamp(l + 1.402 * v) << 16 | clamp(l - 0.344 * u - 0.714 * v) << 8 | clamp(l + 1.772 * u));
                }
            ImageWriter jw = ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam p = jw.getDefaultWriteParam();
            p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            p.setCompressionQuality(quality / 100f);
            jw.setOutput(ImageIO.createImageOutputStream(out));
            jw.write(null, new IIOImage(im, null, null), p);
            jw.dispose();
            return true;
        }

        private static int clamp(double c) {
            return (int) Math.max(0, Math.min(255, Math.round(c)));
        }
    }

    @Before
    public void sounds() {
        for (int raw : new int[]{R.raw.front, R.raw.keep_take_photo, R.raw.takepic})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.qualavel.yccitizen/" + raw),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void idCheckThenMatchingFaceCompletesRealName() throws Exception {
        newUser();
        ValidateActivity v = validate("陈静", "640105198807010342");
        waitFor(() -> v.isFinishing());
        assertEquals("恭喜你身份验证已通过！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", App.User.validate);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // a one-camera device
        CameraActivity cam = camera(shadowOf(v).getNextStartedActivity());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // the camera sees the registered ID-card portrait
        String png = post("xzweb/Rest_ZTE!app_getTuseridcardPhoto.do", "userid=" + App.User.userid);
        Intent photo = hold(cam, frame(ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(png)))));
        assertEquals(GetPhotoActivity.class.getName(), photo.getComponent().getClassName());
        GetPhotoActivity gp = Robolectric.buildActivity(GetPhotoActivity.class, photo).setup().get();
        waitFor(() -> gp.isFinishing());
        assertEquals("身份认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", App.User.validate);
        shadowOf(cam).receiveResult(photo, shadowOf(gp).getResultCode(), null);
        assertTrue(cam.isFinishing());
    }

    @Test
    public void wrongIdNumberIsRefused() throws Exception {
        newUser();
        validate("李娜", "640105199006200029"); // bad check digit
        waitFor(() -> "身份证号码校验未通过，请核对".equals(ShadowToast.getTextOfLatestToast()));
        ValidateActivity v = validate("李娜", "640105198807010158"); // valid, but not in the registry
        waitFor(() -> "姓名与身份证号码不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(v).getNextStartedActivity());
        assertNull(App.User.validate);
    }

    @Test
    public void noFaceOrSideFaceTakesNoPhoto() throws Exception {
        CameraActivity cam = camera(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
        assertNull(hold(cam, ellipse(320, 100))); // off to one side once stood up
        assertNull(hold(cam, ellipse(-999, 240))); // off the frame: no face
        assertEquals(GetPhotoActivity.class.getName(), hold(cam, ellipse(320, 240)).getComponent().getClassName());
    }

    @Test
    public void failedFaceMatchShowsIdPhotoThenRetryOrGiveUp() throws Exception {
        newUser();
        post("xzweb/Rest_ZTE!app_checkIDCard.do", "userid=" + App.User.userid + "&name=%E7%8E%8B%E8%8A%B3&cardnumber=640106199211080041");
        PhotoActivity p = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        p.findViewById(R.id.paizhao_button).performClick();
        CameraActivity cam = camera(shadowOf(p).getNextStartedActivity());
        Intent photo = hold(cam, ellipse(320, 240));
        GetPhotoActivity retry = mismatch(photo);
        retry.findViewById(R.id.return_button).performClick();
        shadowOf(cam).receiveResult(photo, shadowOf(retry).getResultCode(), null);
        assertEquals(CameraActivity.class.getName(), shadowOf(cam).getNextStartedActivity().getComponent().getClassName());
        GetPhotoActivity giveUp = mismatch(photo);
        giveUp.findViewById(R.id.giveup_btn).performClick();
        assertEquals(CameraActivity.RESULT_CODE_ERROR, shadowOf(giveUp).getResultCode());
        assertNull(App.User.validate);
    }

    private GetPhotoActivity mismatch(Intent photo) throws Exception {
        GetPhotoActivity gp = Robolectric.buildActivity(GetPhotoActivity.class, photo).setup().get();
        waitFor(() -> gp.findViewById(R.id.giveup_btn).getVisibility() == View.VISIBLE);
        assertEquals("认证失败，请对照身份证照片重新拍摄或放弃认证", ((TextView) gp.findViewById(R.id.contrast_tip)).getText().toString());
        assertTrue(gp.findViewById(R.id.getPhotoView2).getVisibility() == View.VISIBLE);
        assertEquals(CameraActivity.RESULT_CODE_FAIL, shadowOf(gp).getResultCode());
        return gp;
    }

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
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(sv.getHolder());
        return cam;
    }

    /** Shows the frame, holds it a little over a second, shows it again; returns the activity started, if any. */
    private static Intent hold(CameraActivity cam, byte[] frame) throws Exception {
        Camera c = ReflectionHelpers.getField(cam, "camera");
        shadowOf(c).invokePreviewCallback(frame);
        Thread.sleep(1100);
        shadowOf(c).invokePreviewCallback(frame);
        return shadowOf(cam).getNextStartedActivity();
    }

    /** A 640x480 NV21 preview frame: dark, with a bright 130x100 ellipse centred at (cx, cy). */
    private static byte[] ellipse(int cx, int cy) {
        byte[] f = new byte[640 * 480 * 3 / 2];
        java.util.Arrays.fill(f, 640 * 480, f.length, (byte) 128);
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 640; x++) {
                double dx = (x - cx) / 130.0, dy = (y - cy) / 100.0;
                f[y * 640 + x] = (byte) (dx * dx + dy * dy <= 1 ? 220 : 20);
            }
        return f;
    }

    /** The portrait as the camera delivers it: landscape 640x480 NV21, turned so a clockwise turn stands it up. */
    private static byte[] frame(BufferedImage im) {
        byte[] f = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 640; x++) {
                int c = im.getRGB((479 - y) * im.getWidth() / 480, x * im.getHeight() / 640);
                int r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
                f[y * 640 + x] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                int uv = 640 * 480 + y / 2 * 640 + x / 2 * 2;
                f[uv] = (byte) Math.max(0, Math.min(255, Math.round(128 + 0.5 * r - 0.419 * g - 0.081 * b)));
                f[uv + 1] = (byte) Math.max(0, Math.min(255, Math.round(128 - 0.169 * r - 0.331 * g + 0.5 * b)));
            }
        return f;
    }

    /** A fresh account made through the server's own SMS registration, logged in. */
    private static void newUser() throws Exception {
        String tel = "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);
        post("xzweb/Rest_ZTE!app_sms.do", "tel=" + tel);
        String code = server.lastSmsCode(tel);
        assertEquals("1", post("xzweb/Rest_ZTE!app_smsCheck.do", "tel=" + tel + "&code=" + code));
        JSONObject u = new JSONObject(post("xzinterface/TerminalService?action=checkLogin", "loginname=" + tel + "&pwd=" + code));
        App.User.userid = u.getString("oid");
        App.User.loginname = App.User.mobile = tel;
        App.User.isLogin = true;
        App.User.updateState(RuntimeEnvironment.getApplication());
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection h = (HttpURLConnection) new URL(System.getProperty("yccitizen.server") + path).openConnection();
        h.setDoOutput(true);
        try (OutputStream o = h.getOutputStream()) {
            o.write(("key=" + App.key + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        return new String(h.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
