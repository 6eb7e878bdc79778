package com.qualavel.yccitizen.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.yccitizen.StubTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends StubTestBase {

    /** Job 1, and the README's start command: the main screen once its first server calls have answered. */
    @Test
    public void startShowsMainScreen() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity a = c.get();
        final StringBuilder screen = new StringBuilder();
        waitFor(() -> { screen.setLength(0); dump(a.getWindow().getDecorView(), screen); return screen.indexOf("市教育局") >= 0; });
        System.out.println("== 主界面 ==\n" + screen);
        assertTrue(screen.toString().contains("请登录"));
    }

    static void dump(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), out);
    }
}
