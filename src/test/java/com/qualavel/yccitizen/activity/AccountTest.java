/*
 * Drives the account screens in Robolectric against the stub server from StubTestBase. After each
 * flow it checks toasts, dialogs, started activities and App.User state. smsSent asks for a
 * registration code. login types the credentials and waits for either the screen to finish or a
 * new toast. newUser creates an account by posting straight to the server. Each test uses its own
 * phone number, so accounts made on the shared server do not clash.
 */
package com.qualavel.yccitizen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;
import com.qualavel.yccitizen.response.PasswordResetRespone;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register by SMS, log in and out, reset a forgotten password, change the password. */
public class AccountTest extends StubTestBase {

    /** Register with the SMS code; the app logs in with it and, real-name check not done, opens ValidateActivity. */
    @Test
    public void registerBySmsLogsInAndAsksForRealName() throws Exception {
        // A number used only by this test, since the stub server started in StubTestBase is shared
        // by every test.
        String tel = "13900000301";
        RegisterActivity a = smsSent(tel);
        type(a, R.id.validateCode, server.lastSmsCode(tel));
        a.findViewById(R.id.regBtn).performClick();
        // The screen finishes only after registration and the automatic login have gone through.
        // waitFor idles the main looper so the replies get handled.
        waitFor(a::isFinishing);
        boolean told = false;
        // Every shown dialog is searched for the message, because other dialogs may come up after
        // it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(android.R.id.message);
            told |= msg != null && msg.getText().toString().startsWith("恭喜您注册成功!");
        }
        assertTrue(told);
        assertTrue(App.User.isLogin);
        assertEquals(tel, App.User.loginname);
        // An account that has not done the real-name check gets the text "null" here, not a Java
        // null.
        assertEquals("null", App.User.validate);
        assertEquals(ValidateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the side menu's face bar to the login screen; the menu then shows the user; log out. */
    @Test
    public void loginThenMenuShowsUserThenLogout() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        m.findViewById(R.id.facebar).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login("13800000001", "123456").isFinishing());
        // Cycling the activity through pause, stop, restart and resume is what the assertions
        // below rely on to see the new login state, as when returning from LoginActivity.
        c.pause().stop().restart().start().resume();
        ViewGroup menu = m.findViewById(R.id.loginShowMenu);
        TextView name = m.findViewById(R.id.loginName);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("13800000001", name.getText().toString());
        // The menu is addressed by child index, so reordering the menu layout breaks this test.
        menu.getChildAt(3).performClick(); // 退出登录
        assertEquals(m.getString(R.string.Account_has_quit), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, m.findViewById(R.id.nologinShowMenu).getVisibility());
        assertEquals("请登录", name.getText().toString());
        assertFalse(App.User.isLogin);
    }

    /** SMS code for a known number, new password, back to the main screen; the new password logs in. */
    @Test
    public void forgottenPasswordResetBySms() throws Exception {
        String tel = "13900000501";
        newUser(tel);
        ForgotPwdActivity f = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        type(f, R.id.phone_num, tel);
        f.findViewById(R.id.send_vcode).performClick();
        // The code is read from the server only after the sent toast, by which point the stub has
        // stored it.
        waitFor(() -> ShadowToast.showedToast("验证码已发送"));
        type(f, R.id.vcode_edit, server.lastSmsCode(tel));
        type(f, R.id.password, "reset55");
        type(f, R.id.repassword, "reset55");
        f.findViewById(R.id.fpwd_submit).performClick();
        waitFor(() -> ShadowToast.showedToast("修改成功"));
        // The main screen is started after the success toast, so this waits separately for the
        // start to be recorded.
        waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login(tel, "reset55").isFinishing());
    }

    /** A reset reply with a line break after the code still reads; an error page reads as a failed change. */
    @Test
    public void passwordResetReplyNotABareNumber() {
        PasswordResetRespone r = new PasswordResetRespone(RuntimeEnvironment.getApplication());
        // "0" only maps to the wrong-code message if the handler trims the line break. The 500
        // status is passed to onSuccess directly, so only the body decides the outcome.
        r.onSuccess(200, null, "0\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        r.onSuccess(500, null, "<html>Error</html>".getBytes(StandardCharsets.UTF_8));
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
    }

    /** Logged in, the side menu's 修改密码 opens PasswordActivity; modiPwd; the new password logs in. */
    @Test
    public void changePasswordWhileLoggedIn() throws Exception {
        String tel = "13900000601";
        // The login state is set by hand from newUser's oid and saved with updateState, so
        // MainActivity starts logged in without going through the login screen.
        App.User.userid = newUser(tel);
        App.User.loginname = App.User.mobile = tel;
        App.User.isLogin = true;
        App.User.updateState(RuntimeEnvironment.getApplication());
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) m.findViewById(R.id.loginShowMenu)).getChildAt(1).performClick(); // 修改密码
        // Clicking child 1 of the logged-in menu, the change-password entry, must have started
        // PasswordActivity.
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), i.getComponent().getClassName());
        // The started intent is replayed into a new PasswordActivity, so the screen gets the
        // extras the menu passed.
        PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class, i).setup().get();
        type(p, R.id.password, "chg606");
        type(p, R.id.password2, "chg606");
        p.findViewById(R.id.updateBtn).performClick();
        waitFor(p::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging out first makes the login below check the new password on the server instead of
        // using stored state.
        App.User.logOut(m);
        assertTrue(login(tel, "chg606").isFinishing());
    }

    @Test
    public void loginRefusesWrongPasswordAndUnknownUser() throws Exception {
        // login returns unfinished as soon as a toast appears, so each refusal is read from the
        // latest toast.
        assertFalse(login("13800000001", "654321").isFinishing());
        assertEquals("对不起，用户名和密码不匹配，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertFalse(login("13900000409", "123456").isFinishing());
        assertEquals("对不起，您提供的用户名不存在，请核实后再试！", ShadowToast.getTextOfLatestToast());
        assertFalse(App.User.isLogin);
    }

    @Test
    public void registerRefusesWrongSmsCode() throws Exception {
        String tel = "13900000302";
        RegisterActivity a = smsSent(tel);
        // Any code other than the one the server sent. The ternary keeps it wrong even if the sent
        // code happens to be 000000.
        type(a, R.id.validateCode, "000000".equals(server.lastSmsCode(tel)) ? "111111" : "000000");
        a.findViewById(R.id.regBtn).performClick();
        waitFor(() -> ShadowToast.showedToast("短信验证码错误"));
        assertFalse(a.isFinishing());
        assertFalse(App.User.isLogin);
    }

    /** Empty forms are refused with their message; only the forgot-password code empty is named. */
    @Test
    public void emptyFormsAreRefused() throws Exception {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        r.findViewById(R.id.regBtn).performClick();
        // With nothing typed, the register and login screens both complain first about the phone
        // number length.
        assertEquals(r.getString(R.string.Cell_phone_number_length11), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        l.findViewById(R.id.loginBtn).performClick();
        assertEquals(l.getString(R.string.Cell_phone_number_length11), ShadowToast.getTextOfLatestToast());
        ForgotPwdActivity f = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        // With every field empty, the forgot-password screen gives one general message. It names
        // the code only once the other fields are filled.
        f.findViewById(R.id.fpwd_submit).performClick();
        assertEquals(f.getString(R.string.Please_fill_in_the_relevant_information), ShadowToast.getTextOfLatestToast());
        type(f, R.id.phone_num, "13800000001");
        type(f, R.id.password, "abcdef");
        type(f, R.id.repassword, "abcdef");
        f.findViewById(R.id.fpwd_submit).performClick();
        assertEquals(f.getString(R.string.Verification_code_cannot_be_empty), ShadowToast.getTextOfLatestToast());
    }

    /** The register screen after asking the server for an SMS code for this number. */
    private RegisterActivity smsSent(String tel) throws Exception {
        // Resetting this static timestamp lets a new code be requested at once, even if an earlier
        // test in the run asked for one.
        App.validateTime = 0; // the 30 s wait between codes lives on App
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.username_reg, tel);
        a.findViewById(R.id.getValidate).performClick();
        waitFor(() -> ShadowToast.showedToast("验证码已发送"));
        return a;
    }

    /** Logs in through LoginActivity; the screen has finished when the login went through. */
    private LoginActivity login(String tel, String pwd) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.username, tel);
        type(a, R.id.password, pwd);
        // The count taken before the click lets the wait tell a new refusal toast from toasts
        // shown earlier.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A new account made straight on the stub server (first password: the SMS code); returns its oid. */
    private static String newUser(String tel) throws Exception {
        // Requests an SMS code, checks it (the server must answer "1"), then logs in with the code
        // as password. The oid in the JSON reply identifies the new account.
        post(App.URL_NEW("Rest_ZTE!app_sms.do"), "key=" + App.key + "&tel=" + tel);
        String code = server.lastSmsCode(tel);
        assertEquals("1", post(App.URL_NEW("Rest_ZTE!app_smsCheck.do"), "key=" + App.key + "&tel=" + tel + "&code=" + code));
        return new JSONObject(post(App.URL("checkLogin"), "logintype=1&loginname=" + tel + "&pwd=" + code)).getString("oid");
    }

    private static String post(String url, String form) throws Exception {
        // Enabling output makes HttpURLConnection send the form as a POST body. The reply is read
        // whole as UTF-8 text.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
