/*
 * Lets the user edit a submitted application and upload replacement material files for it.
 * onCreate fetches the material list through ApplyQueryUpdateFileResponse. A file picked for a
 * material comes back to onActivityResult with the material's list position as the request code,
 * and it joins a cache that selectFileList shows as a checklist. Uploading zips the checked files
 * on a worker thread; zipHandler then returns to the main thread to start upLoadFile, which posts
 * the zip as a multipart request on another thread and reports through mHandler. fileBean and the
 * file cache are shared by these steps, so one material is handled at a time.
 */
package com.qualavel.yccitizen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.bean.ApplyQueryBean;
import com.qualavel.yccitizen.bean.ApplyQueryDetail2Bean;
import com.qualavel.yccitizen.bean.SelectFileCacheBean;
import com.qualavel.yccitizen.response.ApplyQueryUpdateFileResponse;
import com.qualavel.yccitizen.response.ApplyQueryUpdateResponse;
import com.qualavel.yccitizen.utils.FileUtils;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.qualavel.yccitizen.utils.HttpMultipartRequest;
import com.qualavel.yccitizen.utils.ZipUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyQueryUpdateActivity extends CommonActivity implements android.view.View.OnClickListener {

    private TextView appTitle;
    private ImageButton appBack;
    private Button updatebtn;
    private EditText uname;
    Map<String, String> moidsPs = new HashMap<String, String>();

    ApplyQueryBean applyQueryBean = new ApplyQueryBean();
    /**
     * Taken from the WORKNO extra and sent as workno when the edited name is saved.
     */
    private String WORKNO_RES;
    /**
     * Despite its name, this holds the OID extra; it is sent as workid when listing materials and
     * as workno with each upload.
     */
    private String WORKNO;

    /**
     * Set from the MODELID extra and sent as transid both when listing materials and when
     * uploading.
     */
    private String transid;

    private String CUSTOMNAME;
    private ApplyQueryUpdateFileResponse applyQueryUpdateFileResponse;
    /**
     * Built when the activity object is created, which is after App.onCreate, so any server
     * override is already in place.
     */
    private String uploadApiUrl = App.URL_NEW("Rest_ZTE!app_material_upload_update.do");
    private ApplyQueryUpdateResponse applyQueryUpdateResponse;

    /**
     * Files picked for the current material. It stays null until the first pick and is then
     * cleared on cancel or once the zip is built, so the next material starts empty.
     */
    private List<SelectFileCacheBean> selectFileCacheBeanLists = null;
    /**
     * Parallel arrays rebuilt from the cache each time the dialog opens, with the same indexes as
     * selectFileCacheBeanLists.
     */
    private String[] dialogfileNameData = null;
    private boolean[] dialogfileItemCheck = null;
    /**
     * The material currently being uploaded; onActivityResult sets it, and upLoadFile reads and
     * updates it.
     */
    ApplyQueryDetail2Bean fileBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_query_update_);

        updatebtn = (Button) findViewById(R.id.updatesubmit_shenqingbtn);
        updatebtn.setOnClickListener(this);

        appBack = (ImageButton) findViewById(R.id.action_back);
        appBack.setOnClickListener(this);

        appTitle = (TextView) findViewById(R.id.action_title);
        appTitle.setText("修改已申报事项");

        Intent intent = this.getIntent();

        uname = (EditText) findViewById(R.id.updateonlinematter_uname);
        uname.setText(intent.getStringExtra("CUSTOMNAME"));

        // The name field becomes editable only when STATUS is "0" or "1"; any other status leaves
        // it as the layout sets it.
        if (intent.getStringExtra("STATUS").equals("0") || intent.getStringExtra("STATUS").equals("1")) {
            uname.setEnabled(true);
        }
        Log.i("__app__", "STATUS" + intent.getStringExtra("STATUS"));

        transid = intent.getStringExtra("MODELID");

        // set WORKNO
        WORKNO = intent.getStringExtra("OID");

        // set CUSTOMNAME
        CUSTOMNAME = intent.getStringExtra("CUSTOMNAME");

        // set WorkNO
        WORKNO_RES = intent.getStringExtra("WORKNO");
        RequestParams params = new RequestParams();
        params.add("transid", transid);
        params.add("workid", WORKNO);
        params.add("createUserId", App.User.userid);

        applyQueryUpdateFileResponse = new ApplyQueryUpdateFileResponse(this);
        // onActivityResult and mHandler later reach the material list and its adapter through this
        // response object.
        HttpClientUtils.get(App.URL("userMaterial"), params, applyQueryUpdateFileResponse);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, adds nothing.
        if (resultCode == RESULT_OK) {
            // 取file 对象
            fileBean = applyQueryUpdateFileResponse.getListsFileBean().get(requestCode);
            Uri fileUri = data.getData();
            // FileUtils.getFile turns the returned URI into a File, whose path and name are then
            // cached.
            File fileObject = FileUtils.getFile(this, fileUri);
            String sSDPath = fileObject.getAbsolutePath();
            String fileName = fileObject.getName();
            Log.i("__app__", sSDPath);

            if (selectFileCacheBeanLists == null) selectFileCacheBeanLists = new ArrayList<SelectFileCacheBean>();
            // New picks start checked, so they are uploaded unless the user unticks them.
            selectFileCacheBeanLists.add(new SelectFileCacheBean(fileName, sSDPath, true));
            // 提供上传选项
            selectFileList(fileBean, requestCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.updatesubmit_shenqingbtn:

                RequestParams params = new RequestParams();
                params.add("agentname", "");
                params.add("applyreason", "");
                params.add("creditcard", "");
                params.add("customname", uname.getText().toString());
                params.add("email", "");
                params.add("ispersonal", "");
                params.add("location", "");
                params.add("mobile", "");
                params.add("phone", "");
                params.add("postcode", "");
                params.add("relationaddress", "");
                // Only the edited name and WORKNO_RES carry values; every other field is sent
                // blank and status is sent as -2.
                params.add("status", "-2");
                params.add("workno", WORKNO_RES);
                params.add("relationname", "");
                Log.i("__app__", "params" + params);
                HttpClientUtils.post(App.URL("updateWork"), params, new ApplyQueryUpdateResponse(this));

                break;
        }
    }

    /**
     * Shows the picked files as a checklist for one material, where position is that material's
     * index in the list. The three buttons either cancel and drop all picks, pick another file for
     * the same material, or zip and upload the checked files.
     */
    public void selectFileList(final ApplyQueryDetail2Bean bean, final int position) {
        Log.i("__app__", "已选则文件：" + selectFileCacheBeanLists);
        // 组装check文件列表
        dialogfileNameData = new String[selectFileCacheBeanLists.size()];
        dialogfileItemCheck = new boolean[selectFileCacheBeanLists.size()];
        for (int i = 0; i < selectFileCacheBeanLists.size(); i++) {
            dialogfileNameData[i] = selectFileCacheBeanLists.get(i).getFileName();
            dialogfileItemCheck[i] = selectFileCacheBeanLists.get(i).isCheck();
        }

        String dialogTitle = bean.getFilename();
        // Long material names are shortened for the title: a 20-character name shows its first 13
        // characters followed by "...".
        if (dialogTitle.length() > 12) {
            dialogTitle = dialogTitle.substring(0, 13) + "...";
        }
        Dialog dialog = new AlertDialog.Builder(this).setTitle(dialogTitle).setCancelable(false)// 不可以取消对话框
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消则清空已选文件，不带到下一个材料
                        selectFileCacheBeanLists.clear();
                    }
                }).setNegativeButton("继续上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 继续选择文件
                        Intent intent = Intent.createChooser(FileUtils.createGetContentIntent(), "请选择要上传的文件");
                        // Reusing position as the request code sends the next pick to the same
                        // material in onActivityResult.
                        startActivityForResult(intent, position);
                    }
                }).setPositiveButton("上传已选文件", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final ArrayList<String> fileLists = new ArrayList<String>();
                        for (int i = 0; i < selectFileCacheBeanLists.size(); i++) {
                            if (selectFileCacheBeanLists.get(i).isCheck()) {
                                fileLists.add(selectFileCacheBeanLists.get(i).getFilePath());
                            }
                        }
                        // With nothing checked, the dialog is shown again instead of uploading an
                        // empty archive.
                        if (fileLists.size() == 0) {
                            Toast.makeText(ApplyQueryUpdateActivity.this, "没有选择任何要上传的文件", Toast.LENGTH_SHORT).show();
                            selectFileList(bean, position);
                        } else {
                            String targetPath = "/yccitizenCache/";
                            // A millisecond timestamp names each archive, so archives made at
                            // different moments get different names.
                            final String fileName = System.currentTimeMillis() + ".zip";
                            // 判断SD卡存在
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 若SD卡存在
                                targetPath = Environment.getExternalStorageDirectory() + targetPath;// 存放路径
                            } else {
                                targetPath = getCacheDir() + targetPath;// 无SD卡时放在应用缓存
                            }
                            File path = new File(targetPath);
                            if (!path.exists()) {
                                path.mkdirs();// 创建文件夹
                            }
                            final String targetZip = targetPath + fileName;
                            Log.i("__app__", "压缩包位置: " + targetZip);
                            // 压缩文件
                            App.loading(ApplyQueryUpdateActivity.this, "正在压缩文件...");
                            // Zipping runs off the main thread. The archive path and the position
                            // travel in a Bundle to a handler on the main looper, and an
                            // IOException is reported through mHandler as a failure, which also
                            // closes the loading dialog.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ZipUtils.zip(fileLists, targetZip);

                                        zipHandler handler = new zipHandler(Looper.getMainLooper());
                                        Message msg = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("file", targetZip);
                                        bundle.putInt("position", position);
                                        msg.setData(bundle);
                                        handler.sendMessage(msg);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        new mHandler(Looper.getMainLooper()).sendEmptyMessage(0);
                                    }
                                }
                            }).start();
                        }
                    }
                })
                .setMultiChoiceItems(dialogfileNameData, dialogfileItemCheck, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which indexes the cache directly, because the dialog arrays were built
                        // in the same order.
                        selectFileCacheBeanLists.get(which).setIsCheck(isChecked);
                        if (!isChecked) Toast.makeText(ApplyQueryUpdateActivity.this, "未选中文件将不会被上传", Toast.LENGTH_SHORT).show();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Runs on the main thread after zipping succeeds.
     */
    private class zipHandler extends Handler {
        public zipHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("__app__", selectFileCacheBeanLists.toString());
            // Clearing here keeps the files just zipped from being offered again for the next
            // material.
            selectFileCacheBeanLists.clear();
            Bundle bundle = msg.getData();
            final String file = bundle.getString("file");
            final int position = bundle.getInt("position");
            // Closes the compression dialog before upLoadFile opens its own uploading dialog.
            App.unloading();
            // 上传文件
            upLoadFile(file, position);
        }
    }

    /**
     * Builds the form fields from fileBean and the ids set in onCreate, then posts the zip as a
     * multipart request on a worker thread and reports success or failure to mHandler.
     */
    private void upLoadFile(final String filepath, final int position) {
        Log.i("__app__", "filepath:" + filepath + " - position:" + position);
        // 参数
        final List<String[]> strParams = new ArrayList<String[]>();

        // 参数oid: 为空时传-1
        String oid;
        // A material with no oid yet is sent with oid -1.
        if (fileBean.getOid().equals("")) oid = "-1";
        else oid = fileBean.getOid();
        strParams.add(new String[] { "oid", oid });

        // 参数userid: 用户userid
        strParams.add(new String[] { "userid", App.User.userid });

        // 参数transid: 事项编码
        strParams.add(new String[] { "transid", transid });

        // 参数declfileid: 材料编码
        strParams.add(new String[] { "declfileid", fileBean.getMaterialId() });

        strParams.add(new String[] { "workno", WORKNO });
        strParams.add(new String[] { "mname", fileBean.getFilename() });
        strParams.add(new String[] { "status", fileBean.getMstatus() });

        // 签名
        strParams.add(new String[] { "key", App.key });

        App.loading(this, "正在上传中...");
        try {
            // The name is read here so the worker thread can derive the MIME type from the
            // archive's extension.
            final File file = new File(filepath);
            final String fileName = file.getName();

            Log.i("__app__", filepath);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 获取文件后缀
                    String end = "";
                    // Takes the text after the last dot as the extension, so 171.zip gives zip; a
                    // name with no dot, or with only a leading dot, yields an empty extension.
                    int idx = fileName.lastIndexOf(".");
                    if (idx > 0) end = fileName.substring(idx + 1);

                    // 用后缀获取文件类型
                    String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
                    Log.i("__app__", "fileType:" + fileType);

                    try {
                        List<String[]> fileParams = new ArrayList<String[]>();// 文件参数
                        // 请求参数2文件的form结构 参数名,文件名, MIME,File
                        fileParams.add(new String[] { "file", fileName, fileType, filepath });
                        HttpMultipartRequest multipart = new HttpMultipartRequest(uploadApiUrl, strParams, fileParams);

                        byte[] res = multipart.sendPost();
                        // The reply is compared with its quotes stripped, so the JSON string
                        // "success" counts as success.
                        String result = new String(res).replace("\"", "");// 去双引号

                        Log.i("__app__", "上传服务器返回：" + result);
                        mHandler mHandler = new mHandler(Looper.getMainLooper());
                        if (result.equals("success")) {
                            // Marking the material as uploaded before sending message 1 lets the
                            // adapter refresh show the new status.
                            fileBean.setMstatus("1");
                            // 成功则通知主线程更新适配器
                            mHandler.sendEmptyMessage(1);
                            Log.i("__app__", "上传成功:");
                        } else {
                            Log.i("__app__", "上传失败:");
                            mHandler.sendEmptyMessage(0);
                        }
                        // Clearing the lists after a reply means the next upload's fields are
                        // rebuilt from scratch.
                        strParams.clear();
                        fileParams.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("__app__", "-----上传出错-----");
                        new mHandler(Looper.getMainLooper()).sendEmptyMessage(0);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class mHandler extends Handler {
        public mHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A what of 1 means success and refreshes the material list, while a what of 0 means
            // failure; both paths close the loading dialog.
            if (msg.what == 1) {
                Log.i("__app__", "handleMessage：" + applyQueryUpdateFileResponse.getListsFileBean());

                // 更新适配器视图
                applyQueryUpdateFileResponse.getAdapter().notifyDataSetChanged();
                Toast.makeText(ApplyQueryUpdateActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 0) {
                Toast.makeText(ApplyQueryUpdateActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
            App.unloading();
            super.handleMessage(msg);
        }
    }

}
