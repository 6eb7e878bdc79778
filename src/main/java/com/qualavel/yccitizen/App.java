/*
 * Holds app-wide static state: the builders for server endpoint URLs, one shared progress dialog,
 * and the logged-in user's profile. onCreate may rewrite the three base URLs from a system
 * property, so any URL built before that point keeps the default base. The loading and unloading
 * methods share one static dialog, so any screen can close a dialog that another screen opened.
 * User keeps its profile fields in static memory and copies them to and from the private "User"
 * preferences file through readState and updateState.
 */
package com.qualavel.yccitizen;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

public class App extends Application {
    /**
     * Sent as the key field of each material upload in ApplyQueryUpdateActivity.
     */
    public static String key = "YOUR_UPLOAD_KEY";// 上传签名key
    public static int version = 2;
    public static boolean check_version = false;
    public static long validateTime = 0;
    public static String URL_NEW = "http://xzsp.example/xzweb/";
    public static String URL_DOWN = "http://xzsp.example/xzinterface/downService?action=";
    public static String URL_BASE = "http://xzsp.example/xzinterface/TerminalService?action=";

    /**
     * Each builder appends the action to a base that already ends in action=, so URL("updateWork")
     * yields the TerminalService base followed by updateWork.
     */
    public static String URL_DOWN(String action) {
        return URL_DOWN + action;
    }

    public static String URL_NEW(String action) {
        return URL_NEW + action;
    }

    public static String URL(String action) {
        return URL_BASE + action;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 服务器地址设置：系统属性 yccitizen.server（如本机的测试服务器 http://127.0.0.1:8080/）
        String server = System.getProperty("yccitizen.server");
        // The property value is placed directly in front of each path, so it needs its own
        // trailing slash.
        if (server != null) {
            URL_NEW = server + "xzweb/";
            URL_DOWN = server + "xzinterface/downService?action=";
            URL_BASE = server + "xzinterface/TerminalService?action=";
        }
    }

    /**
     * One dialog serves the whole process, and it holds the Context it was shown with until
     * unloading runs.
     */
    private static ProgressDialog appLoading = null;

    public static void loading(Context context) {
        // Keeps any dialog that is already showing rather than opening a second one, unlike the
        // overloads below, which replace it with the new message.
        if (appLoading == null) appLoading = ProgressDialog.show(context, null, "正在加载...");
    }

    public static void loading(Context context, String msg) {
        if (appLoading != null) unloading();
        appLoading = ProgressDialog.show(context, null, msg);
    }

    public static void loading(Context context, String msg, String title) {
        if (appLoading != null) unloading();
        appLoading = ProgressDialog.show(context, title, msg);
    }

    public static void unloading() {
        if (appLoading != null) {
            appLoading.dismiss();
            appLoading = null;
        }
    }

    public static void alert(Context context, String msg) {
        new AlertDialog.Builder(context).setMessage(msg).show();
    }

    public static class User {
        public static String userid = null;
        public static String username = null;
        public static String loginname = null;
        public static String mobile = null;
        public static String regdate = null;
        public static String cardnumber = null;
        public static String validate = null;
        public static boolean isLogin = false;

        /**
         * Each stored value falls back to the current in-memory value, so a missing key leaves
         * that field unchanged.
         */
        public static void readState(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
            userid = preferences.getString("userid", userid);
            username = preferences.getString("username", username);
            loginname = preferences.getString("loginname", loginname);
            mobile = preferences.getString("mobile", mobile);
            regdate = preferences.getString("regdate", regdate);
            cardnumber = preferences.getString("cardnumber", cardnumber);
            validate = preferences.getString("validate", validate);
            isLogin = preferences.getBoolean("isLogin", isLogin);
        }

        public static void updateState(Context context) {
            SharedPreferences preferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("userid", userid);
            editor.putString("username", username);
            editor.putString("loginname", loginname);
            editor.putString("mobile", mobile);
            editor.putString("regdate", regdate);
            editor.putString("cardnumber", cardnumber);
            editor.putString("validate", validate);
            editor.putBoolean("isLogin", isLogin);
            // commit writes synchronously, so the saved state is on disk by the time this returns.
            editor.commit();
        }

        public static void logOut(Context context) {
            userid = null;
            username = null;
            loginname = null;
            mobile = null;
            regdate = null;
            cardnumber = null;
            validate = null;
            isLogin = false;
            // Saves the cleared values so that a later readState cannot bring back the old
            // session.
            updateState(context);
        }
    }

}
