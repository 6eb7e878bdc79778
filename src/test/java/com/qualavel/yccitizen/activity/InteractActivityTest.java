/*
 * Robolectric tests drive InteractActivity's praise form and its survey list against the stub
 * server from StubTestBase. start() builds the activity and waits until the department spinner
 * holds its 8 entries, so every test begins with a loaded form. fill() writes six fields in a
 * fixed order. inters() reads the server's private "inters" list by reflection, and the tests
 * compare its size before and after a click to tell whether anything was sent. The screen, page,
 * opened, url and title helpers come from NewsLawsNoticeTest.
 */
package com.qualavel.yccitizen.activity;

import static com.qualavel.yccitizen.activity.NewsLawsNoticeTest.opened;
import static com.qualavel.yccitizen.activity.NewsLawsNoticeTest.page;
import static com.qualavel.yccitizen.activity.NewsLawsNoticeTest.screen;
import static com.qualavel.yccitizen.activity.NewsLawsNoticeTest.title;
import static com.qualavel.yccitizen.activity.NewsLawsNoticeTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.StubTestBase;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The praise form (app_addInter.do) and the opinion surveys. */
public class InteractActivityTest extends StubTestBase {

    /**
     * Picks spinner position 1, whose stub department is 102 / 市教育局, and checks that the newest
     * stored record carries it together with the typed fields.
     */
    @Test
    public void praiseReachesServer() throws Exception {
        InteractActivity a = start().get();
        Spinner dep = (Spinner) a.findViewById(R.id.form_depname);
        dep.setSelection(1);
        waitFor(() -> true); // the selection reaches the listener at the next layout
        fill(a, "窗口服务热情", "办事一次办好", "刘敏", "王芳", "wf@example.com", "13900000003");
        a.findViewById(R.id.form_submit).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen is already finishing by the time the success toast is up, so a successful
        // send also closes the form.
        assertTrue(a.isFinishing());
        // The newest record is the last one in the list, because records are appended in order.
        JSONObject last = inters().get(inters().size() - 1);
        assertEquals("0", last.getString("type"));
        assertEquals("窗口服务热情", last.getString("title"));
        assertEquals("102", last.getString("depid"));
        assertEquals("市教育局", last.getString("depname"));
        assertEquals("刘敏", last.getString("dusername"));
    }

    /** FormValidation: an empty field, then a bad email, are refused with their message and nothing is sent. */
    @Test
    public void praiseFormRefusesEmptyFieldAndBadEmail() throws Exception {
        InteractActivity a = start().get();
        // Taken before any click, so an unchanged count at the end shows that neither refused
        // submission reached the server.
        int before = inters().size();
        fill(a, "窗口服务热情", "", "刘敏", "王芳", "wf@example.com", "13900000003");
        a.findViewById(R.id.form_submit).performClick();
        assertEquals("正文内容不能为空", ShadowToast.getTextOfLatestToast());
        fill(a, "窗口服务热情", "办事一次办好", "刘敏", "王芳", "wf@example", "13900000003");
        a.findViewById(R.id.form_submit).performClick();
        assertEquals("表扬者邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // The sleep and the empty wait give a stray asynchronous request time to land, so that the
        // count below would catch it.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(before, inters().size());
        assertFalse(a.isFinishing());
    }

    /** The user leaves before the server answers: the praise is saved and the late answer is dropped without a crash. */
    @Test
    public void praiseAnsweredAfterLeaving() throws Exception {
        ActivityController<InteractActivity> c = start();
        int before = inters().size();
        fill(c.get(), "窗口服务热情", "办事一次办好", "刘敏", "王芳", "wf@example.com", "13900000003");
        c.get().findViewById(R.id.form_submit).performClick();
        // The sending dialog is taken right after the click and before destruction, because its
        // closing is the only visible sign that the late answer was handled.
        ProgressDialog sending = (ProgressDialog) ShadowDialog.getLatestDialog();
        c.pause().stop().destroy();
        // The dialog closes once the answer arrives, even though the activity is already
        // destroyed; the record count then shows the praise was stored.
        waitFor(() -> !sending.isShowing());
        assertEquals(before + 1, inters().size());
    }

    @Test
    public void surveyOpensSurveyPage() throws Exception {
        InteractActivity a = start().get();
        // Waits until the survey question has loaded; row 1 of page 1 is expected to open the page
        // with quesid=2.
        waitFor(() -> screen(a).contains("您希望手机客户端增加哪些办事功能？"));
        shadowOf(page(a, 1)).performItemClick(1);
        BrowserActivity b = opened(a);
        assertEquals("file:///android_asset/inversigate_show.html?quesid=2", url(b));
        assertEquals("民意调查", title(b));
    }

    /** Opens the screen and waits until the departments list has reached the praise form. */
    private static ActivityController<InteractActivity> start() throws Exception {
        ActivityController<InteractActivity> c = Robolectric.buildActivity(InteractActivity.class).setup();
        Spinner dep = (Spinner) c.get().findViewById(R.id.form_depname);
        // Departments load asynchronously, so the adapter may be null or still short; 8 is the
        // count in the stub data.
        waitFor(() -> dep.getAdapter() != null && dep.getAdapter().getCount() == 8);
        return c;
    }

    private static void fill(InteractActivity a, String... v) {
        // Values map to these ids by position. For example, the third value goes to form_dusername
        // and reaches the server as dusername.
        int[] ids = {R.id.form_title, R.id.form_content, R.id.form_dusername, R.id.form_username, R.id.form_email, R.id.form_mobile};
        // At least six values are needed, or v[i] throws; any extra values are ignored.
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(v[i]);
    }

    private static List<JSONObject> inters() {
        // Read afresh on each call, so a size taken at different moments reflects what the server
        // has stored by then.
        return ReflectionHelpers.getField(server, "inters");
    }
}
