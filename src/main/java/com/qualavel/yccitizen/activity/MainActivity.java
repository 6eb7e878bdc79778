/*
 * Runs the app's main screen: a sliding side menu whose items follow the login state, a bottom tab
 * bar that swaps fragments in the container view, a QR scanner entry, and an update check that can
 * download and open a new APK. onCreate loads the saved user state before building views, so
 * checkLoginStatus shows the right menu, then adds HomeFragment and registers CompleteReceiver for
 * download-complete broadcasts, which onDestroy unregisters. Scan results come back through
 * onActivityResult and are routed to a browser, a transaction-declaration flow or a login
 * confirmation. Login state lives in App.User, shared with the other activities.
 */
package com.qualavel.yccitizen.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.adapter.BottomTabAdapter;
import com.qualavel.yccitizen.fragment.AboutFragment;
import com.qualavel.yccitizen.fragment.HomeFragment;
import com.qualavel.yccitizen.fragment.LinkFragment;
import com.qualavel.yccitizen.fragment.NavFragment;
import com.qualavel.yccitizen.fragment.SearchFragment;
import com.qualavel.yccitizen.response.AppCheckVersionResponse;
import com.qualavel.yccitizen.response.GetTransInfoResponse;
import com.qualavel.yccitizen.response.GetUserInfoResponse;
import com.qualavel.yccitizen.response.QRAuthLoginResponse;
import com.qualavel.yccitizen.response.QRCodeAuthAddFlagResponse;
import com.qualavel.yccitizen.ui.SlidingMenu;
import com.qualavel.yccitizen.utils.FileUtils;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.karics.library.zxing.android.CaptureActivity;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends CommonActivity implements View.OnClickListener {

    private SlidingMenu sidebar;
    private ImageButton sidebarToggleBtn, qrcodeBtn;
    private LinearLayout mainView, loginShowMenu, nologinShowMenu,facebar;
    private TextView action_scan2;
    private ImageView faceImage;
    private TextView loginName;

    /**
     * Set when the user accepts an update; the receiver is kept in a field so onDestroy can
     * unregister it.
     */
    DownloadManager downloadManager;
    CompleteReceiver completeReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i("__app__", String.valueOf(savedInstanceState));
        // Passing null rather than the saved bundle stops the support library from restoring old
        // fragments, so after recreation the HomeFragment added below is the only one in the
        // container; the bundle is only logged.
        super.onCreate(null);
        // User state is loaded before checkLoginStatus runs below, since that method reads
        // App.User to pick the menu.
        App.User.readState(this);

        super.setContentView(R.layout.activity_main);

        initView();
        initEvent();
        initAdapter();
        // 进来先检查是否是登录状态
        checkLoginStatus();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The first tab's content is added directly; later tab clicks replace it through the
        // adapter set up in initAdapter.
        fragmentTransaction.add(R.id.container, new HomeFragment(this)).commit();


        // The receiver hears download-complete broadcasts while this activity lives and must stay
        // paired with the unregister in onDestroy.
        completeReceiver = new MainActivity.CompleteReceiver();
        //动态注册广播接收器
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    private void initView() {
        sidebar = (SlidingMenu) findViewById(R.id.sidebar);
        sidebarToggleBtn = (ImageButton) findViewById(R.id.sidebarToggleBtn);
        mainView = (LinearLayout) findViewById(R.id.mainView);
        loginShowMenu = (LinearLayout) findViewById(R.id.loginShowMenu);
        nologinShowMenu = (LinearLayout) findViewById(R.id.nologinShowMenu);
        facebar = (LinearLayout) findViewById(R.id.facebar);
        faceImage = (ImageView) findViewById(R.id.faceImage);
        loginName = (TextView) findViewById(R.id.loginName);
        qrcodeBtn = (ImageButton) findViewById(R.id.action_scan);
        action_scan2 = (TextView) findViewById(R.id.action_scan2);

    }

    private void initEvent() {
        mainView.setOnClickListener(this);
        sidebarToggleBtn.setOnClickListener(this);
        facebar.setOnClickListener(this);
        qrcodeBtn.setOnClickListener(this);
        action_scan2.setOnClickListener(this);

        // The version check runs only while App.check_version is not true; nothing in this class
        // sets that flag.
        if (App.check_version != true) {
            // 检查版本
            HttpClientUtils.get(App.URL_NEW("Rest_ZTE!app_update.do"), new AppCheckVersionResponse(this) {
                @Override
                public void updateCallBack(final String apkUrl, String msg, final boolean force) {

                    // The dialog can't be cancelled by back or outside taps, so the user must pick
                    // a button. With force set, declining finishes this activity, and accepting
                    // shows a loading message that CompleteReceiver clears with App.unloading once
                    // the download ends.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                            .setTitle("发现新版本")
                            .setMessage(msg)
                            .setCancelable(false)
                            .setNeutralButton("暂不升级", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(force) MainActivity.this.finish();
                                }
                            })
                            .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if(force)
                                        App.loading(MainActivity.this, "正在下载新版本，请耐心等待，安装成功后即可正常使用。", "版本重大升级");
                                    /** 通过系统自带下载器下载
                                     *
                                     * 1.获取DownloadManager实例
                                     */
                                    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                    /*** 2.设置下载请求*/

                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
                                    // The APK is saved as yccitizen.apk under the app's external
                                    // files directory; when it finishes, DownloadManager
                                    // broadcasts ACTION_DOWNLOAD_COMPLETE, which CompleteReceiver
                                    // handles.
                                    request.setDestinationInExternalFilesDir(MainActivity.this, "yccitizenCache", "yccitizen" + ".apk");
                                    request.setTitle("银川移动审批最新版");
                                    request.setDescription("正在下载...");
                                    request.setMimeType("application/vnd.android.package-archive");
                                    /*** 3.开始下载请求*/
                                    downloadManager.enqueue(request);
                                }
                            });
                    Dialog dialog = builder.create();
                    dialog.show();
                }

                @Override
                public void errorCallBack(int statusCode) {

                }

            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
        }
        super.onDestroy();
    }

    /**
     * Called from onCreate, onRestart and logout so the side menu, avatar and name follow
     * App.User.isLogin; onRestart covers coming back from the login or profile screens.
     */
    private void checkLoginStatus() {
        if (App.User.isLogin == true) {
            loginShowMenu.setVisibility(View.VISIBLE);
            nologinShowMenu.setVisibility(View.GONE);
            faceImage.setImageResource(R.drawable.user_face_islogin);
            // 写入登录用户名
            loginName.setText(App.User.loginname);
        } else {
            loginShowMenu.setVisibility(View.GONE);
            nologinShowMenu.setVisibility(View.VISIBLE);
            faceImage.setImageResource(R.drawable.user_face_nologin);
            loginName.setText(R.string.Please_log_in);
        }
    }


    @Override
    public void onClick(View v) {

        // action_scan and action_scan2 share one case, so the icon and the text both open
        // CaptureActivity; its result arrives in onActivityResult under REQUEST_CODE_SCAN.
        switch (v.getId()) {
            case R.id.sidebarToggleBtn:
                sidebar.toggleMenu();
                break;
            case R.id.action_scan:
            case R.id.action_scan2:
                Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case R.id.facebar:
                // The avatar bar leads to the profile when logged in and to LoginActivity
                // otherwise.
                if (App.User.isLogin == true) {
                    startActivity(new Intent(MainActivity.this, MyProfileActivity.class));
                }
                else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
                break;
            case R.id.mainView:
                sidebar.closeMenu();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        checkLoginStatus();
    }

    /**
     * These View-taking methods are not wired in initEvent; they have the signature Android uses
     * for click handlers named by android:onClick in a layout.
     */
    public void register(View v) {
        startActivity(new Intent(MainActivity.this, RegisterActivity.class));
    }

    public void myProfile(View v) {
        startActivity(new Intent(MainActivity.this, MyProfileActivity.class));
    }

    public void changePassword(View v) {
        startActivity(new Intent(MainActivity.this, PasswordActivity.class));
    }

    public void applyQuery(View v) {
        startActivity(new Intent(MainActivity.this, ApplyQueryActivity.class));
    }

    public void forgotPwd(View view) {
        startActivity(new Intent(MainActivity.this, ForgotPwdActivity.class));
    }

    /**
     * The menu is refreshed at once after logging out, since no restart will trigger
     * checkLoginStatus here.
     */
    public void logout(View v) {
        App.User.logOut(this);
        checkLoginStatus();
        Toast.makeText(this, R.string.Account_has_quit, Toast.LENGTH_SHORT).show();
    }

    private void initAdapter() {

        // The five arrays list the tabs in one order, home, search, nav, link, about, matching the
        // positions onTabClick maps to fragments; keep them aligned when adding or reordering
        // tabs.
        int[] imageIds = new int[]{
                R.id.bottom_tab_home_image,
                R.id.bottom_tab_search_image,
                R.id.bottom_tab_nav_image,
                R.id.bottom_tab_service_image,
                R.id.bottom_tab_about_image

        };

        int[] layoutIds = new int[]{
                R.id.bottom_tab_home,
                R.id.bottom_tab_search,
                R.id.bottom_tab_nav,
                R.id.bottom_tab_link,
                R.id.bottom_tab_about
        };

        int[] imageDefaultIds = new int[]{
                R.drawable.menu_foot_01,
                R.drawable.menu_foot_02,
                R.drawable.menu_foot_03,
                R.drawable.menu_foot_04,
                R.drawable.menu_foot_05
        };
        int[] imageCurrentIds = new int[]{
                R.drawable.menu_foot_01_1,
                R.drawable.menu_foot_02_1,
                R.drawable.menu_foot_03_1,
                R.drawable.menu_foot_04_1,
                R.drawable.menu_foot_05_1
        };
        int[] textIds = new int[]{
                R.id.bottom_tab_home_text,
                R.id.bottom_tab_search_text,
                R.id.bottom_tab_nav_text,
                R.id.bottom_tab_link_text,
                R.id.bottom_tab_about_text
        };

        new BottomTabAdapter(this, layoutIds, imageIds, imageDefaultIds, imageCurrentIds, textIds) {


            @Override
            public void onTabClick(View view, int position) {
                //不同的tab内容替换
                FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                TextView title = (TextView) MainActivity.this.findViewById(R.id.action_title);
                TextView titleCenter = (TextView) MainActivity.this.findViewById(R.id.action_title_center);
                LinearLayout action_search = (LinearLayout) MainActivity.this.findViewById(R.id.action_search);
                // Each click first resets the title to the app name, then the position picks the
                // fragment. Position 1 hides the title and shows the search bar; every other
                // position restores them, so for position 3 the title shows, the search bar hides
                // and LinkFragment replaces the container. A position outside 0 to 4 changes only
                // the title bar.
                title.setText(R.string.app_name);
                if (position == 0) {
                    fragmentTransaction.replace(R.id.container, new HomeFragment(MainActivity.this)).commit();
                }
                if (position == 1) {
                    title.setVisibility(View.GONE);
                    action_search.setVisibility(View.VISIBLE);
                    fragmentTransaction.replace(R.id.container, new SearchFragment(MainActivity.this)).commit();
                } else {
                    title.setVisibility(View.VISIBLE);
                    action_search.setVisibility(View.GONE);
                }
                if (position == 2) {
                    fragmentTransaction.replace(R.id.container, new NavFragment(MainActivity.this)).commit();
                }
                if (position == 3) {
                    fragmentTransaction.replace(R.id.container, new LinkFragment(MainActivity.this)).commit();
                }
                if (position == 4) {
                    fragmentTransaction.replace(R.id.container, new AboutFragment(MainActivity.this)).commit();
                }
            }
        };
    }

    /**
     * REQUEST_CODE_SCAN tags the scanner launch so onActivityResult can recognise its reply;
     * DECODED_CONTENT_KEY names the extra holding the decoded text.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan answering REQUEST_CODE_SCAN is handled; a cancelled scan or any
        // other request does nothing beyond the superclass call.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                Log.i("__app__", "二维码扫描结果: " + content);
                if (content.startsWith("http://") || content.startsWith("https://") || content.startsWith("ftp://")) {
                    startActivity(new Intent(this, BrowserActivity.class).putExtra("url", content));
                } else {

                    try {
                        // "2" starts the transaction flow with userid, transid and cachid; "3"
                        // confirms a login by uuid only when logged in, otherwise the login screen
                        // opens and the code is dropped; "1" and unknown values do nothing. Text
                        // that isn't JSON or lacks a needed key throws JSONException and is shown
                        // raw in an alert, so scanning "abc" shows an alert containing abc.
                        JSONObject jsonObject = new JSONObject(content);
                        String opration = jsonObject.getString("opration");
                        if (opration.equals("1")) {
                            // 操作 1 不做处理
                        } else if (opration.equals("2")) {
                            String userid = jsonObject.getString("userid");
                            String transid = jsonObject.getString("transid");
                            String cachid = jsonObject.getString("cachid");
                            this.qrCodeTrans(userid, transid, cachid);
                        } else if (opration.equals("3")) {
                            String unique = jsonObject.getString("uuid");
                            if (App.User.isLogin) {
                                this.qrAuthLogin(unique);
                            } else {
                                startActivity(new Intent(this, LoginActivity.class));
                            }
                        }
                    } catch (JSONException e) {
                        App.alert(this, "识别结果如下：\n" + content);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends the scanned uuid with the current user's id and App.key; both callbacks are empty, so
     * nothing follows in this class.
     */
    private void qrAuthLogin(String unique) {
        RequestParams params = new RequestParams();
        params.add("key", App.key);
        params.add("userid", App.User.userid);
        params.add("UUID", unique);
        HttpClientUtils.post(App.URL_NEW("Rest_ZTE!app_addLogin.do"), params, new QRAuthLoginResponse(this) {
            @Override
            public void successCallBack() {
            }

            @Override
            public void finishCallBack() {

            }
        });
    }

    /**
     * Settles which user acts before the transaction opens. If the scanned user is already logged
     * in, the flag and details requests go out at once. If someone else is logged in they are
     * logged out first; then, as when nobody is logged in, the scanned user's info is fetched, and
     * only its success continues with the flag and doTrans.
     */
    private void qrCodeTrans(String userid, final String transid, final String cachid) {
        if (App.User.isLogin) {
            if (App.User.userid.equals(userid)) {
                this.QRCodeTransAddFlag(cachid);
                this.doTrans(transid, cachid);
                return;
            }
            App.User.logOut(this);
        }
        RequestParams params = new RequestParams();
        params.add("oid", userid);
        HttpClientUtils.post(App.URL("qryUserInfo"), params, new GetUserInfoResponse(this) {
            @Override
            public void successCallBack() {
                MainActivity.this.QRCodeTransAddFlag(cachid);
                MainActivity.this.doTrans(transid, cachid);
            }

            @Override
            public void finishCallBack() {

            }
        });
    }

    /**
     * Fetches the transaction by transid and, on success, opens QRServiceTransDeclareActivity with
     * its fields and the cachid passed through.
     */
    private void doTrans(final String transid, final String cachid) {
        RequestParams params = new RequestParams();
        params.add("transid", transid);
        // 获取事项信息
        HttpClientUtils.post(App.URL("getTransDetail"), params, new GetTransInfoResponse(this) {
            @Override
            public void successCallBack(JSONObject jsonObject) throws JSONException {
                MainActivity.this.QRCodeTransAddFlag(cachid);
                // Only transcode may be null and falls back to an empty string; the other fields
                // use getString, so a missing one throws JSONException out of the callback before
                // the declaration page opens.
                String s = jsonObject.isNull("transcode") ? "" : jsonObject.getString("transcode");
                // 打开事项申报页
                Intent intent = new Intent(MainActivity.this, QRServiceTransDeclareActivity.class);
                intent.putExtra("oid", jsonObject.getString("oid"));
                intent.putExtra("deadline", jsonObject.getString("deadline"));
                intent.putExtra("deptid", jsonObject.getString("depid"));
                intent.putExtra("deptname", jsonObject.getString("depname"));
                intent.putExtra("itemname", jsonObject.getString("itemname"));
                intent.putExtra("transcode", s);
                intent.putExtra("cachid", cachid);
                MainActivity.this.startActivity(intent);

            }

            @Override
            public void finishCallBack() {

            }
        });
    }

    /**
     * Sends opration "2" and transflag "1" as fixed values with the cachid; App.User.userid is
     * read at call time, which is why qrCodeTrans calls this only after the user check or
     * user-info fetch.
     */
    private void QRCodeTransAddFlag(String cachid) {
        RequestParams params = new RequestParams();
        params.add("key", App.key);
        params.add("userid", App.User.userid);
        params.add("opration", "2");
        params.add("cachid", cachid);
        params.add("transflag", "1");

        HttpClientUtils.get(App.URL_NEW("Rest_ZTE!app_addRecord.do"), params, new QRCodeAuthAddFlagResponse(this));
    }

    /**
     * Handles the download-complete broadcast: it clears the loading message, resolves the
     * finished download's file from its id, and starts an ACTION_VIEW intent with the file's MIME
     * type so the system can open the APK; if the file is missing the user gets a failure alert.
     */
    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            App.unloading();
            // The download id defaults to -1 when the broadcast carries no id extra.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = downloadManager.getUriForDownloadedFile(completeDownloadId);

            File file = FileUtils.getFile(MainActivity.this, uri);
            // get path
            String filePath = file.getAbsolutePath();
            // 如果已经下载文件的文件权限问题，赋予可读写权限
            try {
                String command = "chmod 777 " + filePath;
                Runtime runtime = Runtime.getRuntime();
                runtime.exec(command);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("__app__", filePath);

            File apkfile = new File(filePath);
            if (apkfile.exists()) {
                Intent install = new Intent();
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setAction(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(apkfile), FileUtils.getMimeType(apkfile));
                Log.i("__app__", "getFileName  " + apkfile.getName());
                Log.i("__app__", "getMimeType  " + FileUtils.getMimeType(apkfile));
                Log.i("__app__", "getExtension  " + FileUtils.getExtension(filePath));
                startActivity(install);
            } else {
                App.alert(MainActivity.this, "文件下载失败！");
            }

        }
    }


}
