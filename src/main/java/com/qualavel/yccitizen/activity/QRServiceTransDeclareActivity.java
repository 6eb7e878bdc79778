/*
 * Lets the user fill in and submit an application for one item, attaching files to each required
 * material. onCreate reads the item from the intent and posts qryMaterialByTransId. When that list
 * is loaded, initPCData restores the saved applicant and the material ids already uploaded.
 * Picking a file leads through onActivityResult and the selectFileList dialog. The dialog zips the
 * checked files on a worker thread, zipHandler starts upLoadFile, and uoloadHandler marks the row
 * as uploaded. Submitting, or the switch button, ends in updateCacheTable, which saves the cache
 * and then records a flag through QRCodeTransAddFlag.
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
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.bean.OnlineMattersBean;
import com.qualavel.yccitizen.bean.SelectFileCacheBean;
import com.qualavel.yccitizen.response.AddwebWorkresultNewResponse;
import com.qualavel.yccitizen.response.App_queryCachResponse;
import com.qualavel.yccitizen.response.App_saveTransCachResponse;
import com.qualavel.yccitizen.response.QRCodeAuthAddFlagResponse;
import com.qualavel.yccitizen.response.QryMaterialByTransIdResponse;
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

import org.json.JSONException;
import org.json.JSONObject;

public class QRServiceTransDeclareActivity extends CommonActivity implements View.OnClickListener {

    private ImageButton appBack;
    private Button submitbtn;
    private TextView appTitle;

    /**
     * Item id from the "oid" extra; sent as transid when materials are queried or uploaded and as
     * modelid on submit.
     */
    private String oid ="";
    private String deadline ="";
    private String deptid ="";
    private String deptname ="";
    private String itemname ="";
    private String transcode ="";
    /**
     * Id of the cache record that initPCData reads and updateCacheTable writes back to.
     */
    private String cachid ="";
    private EditText editText;
    /**
     * Maps a row position, as a decimal string such as "2", to the server id of the material
     * uploaded for that row. Restored by initPCData, filled by upLoadFile and read by both save
     * paths.
     */
    private Map<String, String> moidsPs = new HashMap<String, String>();
    /**
     * Holds the material rows and their adapter; row positions in it are the keys of moidsPs and
     * the request codes of the file chooser.
     */
    public QryMaterialByTransIdResponse onlineMattersResponse = null;
    /**
     * Comma-joined uploaded ids sent on submit; stays "" while nothing is uploaded.
     */
    private String moidsP = "";
    private Button switchBtn;
    /**
     * Endpoint picked by upLoadFile on the main thread and read by its worker thread.
     */
    private String uploadApiUrl;
    private List<String[]> strParams = new ArrayList<String[]>();
    /**
     * Files picked for the current material; stays null until the first chooser result, so
     * selectFileList is only reached after onActivityResult has created it.
     */
    private List<SelectFileCacheBean> selectFileCacheBeanLists = null;
    private String[] dialogfileNameData = null;
    private boolean[] dialogfileItemCheck = null;
    /**
     * Comma list from the cache whose element count sets how many slots updateCacheTable writes.
     */
    private String matid ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_matter);
        appBack = (ImageButton) findViewById(R.id.action_back);
        appBack.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.onlinematter_uname);
        submitbtn = (Button) findViewById(R.id.submit_shenqingbtn);
        submitbtn.setOnClickListener(this);
        switchBtn = (Button) findViewById(R.id.switch_button);
        switchBtn.setVisibility(View.VISIBLE);
        switchBtn.setOnClickListener(this);
        Intent intent = getIntent();
        oid = intent.getStringExtra("oid");
        deadline = intent.getStringExtra("deadline");
        deptid = intent.getStringExtra("deptid");
        deptname = intent.getStringExtra("deptname");
        itemname = intent.getStringExtra("itemname");
        appTitle = (TextView) findViewById(R.id.action_title);
        appTitle.setText(itemname+getString(R.string.List_of_applications));
        transcode = intent.getStringExtra("transcode");
        cachid=intent.getStringExtra("cachid");
        //获取事项材料
        RequestParams params = new RequestParams();
         params.add("transid", oid);

        // The cache restore is chained here because initPCData indexes getBeanLists by position,
        // which needs the list already loaded.
        onlineMattersResponse = new QryMaterialByTransIdResponse(this) {
            @Override
            public void successCallBack() {
                initPCData();
            }
        };
        HttpClientUtils.post(App.URL("qryMaterialByTransId"), params, onlineMattersResponse);

    }


    private void initPCData(){
        RequestParams params = new RequestParams();
        params.add("key", App.key);
        params.add("oid", cachid);
        // The cached record supplies the applicant name, a comma list of uploaded ids with one
        // slot per material row, and matid.
        HttpClientUtils.post(App.URL_NEW("Rest_ZTE!app_queryCach.do"), params, new App_queryCachResponse(this) {
            @Override
            public void successCallBack(JSONObject JSONobject) {
                try {
                    editText.setText(JSONobject.getString("applyperson"));
                    String isloaded =JSONobject.getString("moid");
                    Log.i("__app__","isloaded："+isloaded);
                    matid =JSONobject.getString("matid");
                    // Slot i belongs to row i, and "0" marks an empty slot. For "5,0,9", rows 0
                    // and 2 are marked uploaded and moidsPs becomes {"0":"5","2":"9"}.
                    String[] arr = isloaded.split(",");
                    for (int index = 0; index < arr.length; index++){
                        Log.i("__app__",arr[index]);
                        if(!arr[index].equals("0")){
                            onlineMattersResponse.getBeanLists().get(index).setIsUpload(true);
                            moidsPs.put(String.valueOf(index), arr[index]);
                        }
                    }
                    onlineMattersResponse.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void submitForm() {
        boolean isok = true;

        // An applicant name of only spaces counts as empty, and nothing is sent.
        if (editText.getText().toString().trim().equals("")) {
            Toast toast = Toast.makeText(this, "请填写申请人", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        if (isok) {
            // 把已经上传的文件id全部用逗号连接起来
            if (!moidsPs.isEmpty()) {
                // The ids are joined in HashMap key order, not row order. With {"0":"5","2":"9"}
                // the result is "5,9" or "9,5", and the trailing comma is removed at the end.
                String str = "";
                for (String key : moidsPs.keySet()) {
                    str += moidsPs.get(key) + ",";
                }
                moidsP = str.substring(0, str.length() - 1);
            }

            RequestParams params = new RequestParams();
            params.add("dep", deptid);
            params.add("depname", deptname);
            params.add("modelid", oid);
            params.add("modelname", itemname);
            params.add("ispersonal", "1");
            params.add("customname", editText.getText().toString().trim());
            params.add("creditcard", App.User.cardnumber);
            params.add("mobile", App.User.mobile);
            params.add("loginuserid", App.User.userid);
            params.add("decl_type", String.valueOf(1));
            params.add("moidsP", moidsP);
            Log.i("__app__", "dep:" + deptid + " depname:" + deptname + " modelid:" + oid + " modelname:" + itemname + " ispersonal:1 customname: " + editText.getText().toString().trim() + " mobile:" + App.User.mobile + " loginuserid:" + App.User.userid + " moidsP:" + moidsP);
            // The work number returned on success goes to updateCacheTable, which saves it with
            // flag "3".
            HttpClientUtils.post(App.URL("addwebWorkresultNew"), params, new AddwebWorkresultNewResponse(this) {
                @Override
                public void successCallBack(String workno) {
                    updateCacheTable(workno);
                }
            });
        } else {
            Toast toast = Toast.makeText(this, "请上传相应文件", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
    }

    private void updateCacheTable(final String workno){
        // 遍历所有存放的materialoid，然后用逗号连起来，然后保存到缓存表中
        int size =matid.split(",").length;
        String str="";
        for(int i=0;i<size;i++){
            str += moidsPs.get(String.valueOf(i))==null?"0":moidsPs.get(String.valueOf(i));
           str+=",";
        }

        // Drops the trailing comma left by the loop.
        str = str.substring(0, str.length() - 1);
        Log.i("__app__", "str："+str);

        RequestParams params = new RequestParams();
        params.add("key", App.key);
        params.add("oid", cachid);
        params.add("matid", matid);
        params.add("moid", str);
        params.add("transid", oid);
        params.add("applyperson", editText.getText().toString());
        params.add("userid", App.User.userid);
        // Flag "2" is the switch-back save with no work number; flag "3" marks a submitted
        // application and adds workno.
        String flag = "2";
        if (workno!= null) {
            flag = "3";
            params.add("workno", workno);
        }
        Log.i("__app__", "params："+params);

        final String finalFlag = flag;
        HttpClientUtils.post(App.URL_NEW("Rest_ZTE!app_saveTransCach.do"), params, new App_saveTransCachResponse(this){
            @Override
            public void successCallBack(String mcachid) {

                // The flag record is sent and the activity then finishes at once, without waiting
                // for the flag response.
                QRCodeTransAddFlag(cachid, finalFlag);
                if(workno!= null){
                    Toast.makeText(QRServiceTransDeclareActivity.this, "事项申报成功！", Toast.LENGTH_LONG).show();
                    finish();

                }else{
                    Toast.makeText(QRServiceTransDeclareActivity.this, "成功切换回电脑版！", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }



    /**
     * Sends a GET to app_addRecord with opration "2" and the cache id, passing the flag from
     * updateCacheTable as transflag.
     */
    private void QRCodeTransAddFlag(String cachid, String flag) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("key", App.key);
        requestParams.add("userid", App.User.userid);
        requestParams.add("opration", "2");
        requestParams.add("cachid", cachid);
        requestParams.add("transflag", flag);

        HttpClientUtils.get(App.URL_NEW("Rest_ZTE!app_addRecord.do"), requestParams, new QRCodeAuthAddFlagResponse(this));
    }

    private void upLoadFile(final String filepath, final int position) {
        Log.i("__app__", "filepath:" + filepath + " - position:" + position);

        // A row that already has an id is sent to updateMaterial under that oid; otherwise
        // uploadMaterial gets the user, the item and the material id of the row.
        if (moidsPs.get(String.valueOf(position)) != null) {
            Log.i("__app__", "要修改上传："+ moidsPs.get(String.valueOf(position)));
            // strParams is an instance field that the upload thread reads. It is cleared after
            // each send, whether it succeeded or failed.
            strParams.add(new String[]{"oid", moidsPs.get(String.valueOf(position))});
            uploadApiUrl = App.URL("updateMaterial");
        } else {
            Log.i("__app__", "zzzzz: " + App.User.userid + " - " + oid + " - " + onlineMattersResponse.getBeanLists().get(position).getOid());
            strParams.add(new String[]{"userid", App.User.userid});
            strParams.add(new String[]{"transid", oid});
            strParams.add(new String[]{"materialid", String.valueOf(onlineMattersResponse.getBeanLists().get(position).getOid())});
            uploadApiUrl = App.URL("uploadMaterial");
        }

        // The loading indicator stays up until uoloadHandler runs on success.
        App.loading(this, "正在上传中...");

        try {
            final File file = new File(filepath);
            final String fileName = file.getName();
            Log.i("__app__", filepath);

            new Thread(new Runnable() {
                public void run() {
                    String suff = "";
                    // The extension goes to MimeTypeMap. For "1690.zip", idx is 4 and suff is
                    // "zip". A name with no dot, or only a leading dot, gives "", so mtype comes
                    // back null.
                    int idx = fileName.lastIndexOf(".");
                    if (idx > 0) {
                        suff = fileName.substring(idx + 1);
                    }
                    String mtype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suff);
                    Log.i("__app__", "fileType:" + mtype);
                    try {
                        List<String[]> fileParams = new ArrayList<String[]>();
                        fileParams.add(new String[]{"file", fileName, mtype, filepath});
                        HttpMultipartRequest request = new HttpMultipartRequest(uploadApiUrl, strParams, fileParams);
                        byte[] result = request.sendPost();
                        Log.i("__app__", "服务器返回：" + new String(result));
                        // The branch is chosen again from moidsPs. An update reply is parsed as an
                        // integer and only logged, with "0" for failure and "1" for success; a
                        // non-numeric reply throws and ends in the catch.
                        if (moidsPs.get(String.valueOf(position)) != null) {
                            if (Integer.parseInt(new String(result)) == 0) {
                                Log.i("__app__", "修改失败");
                            } else if (new String(result).equals("1")) {
                                Log.i("__app__", "修改成功");
                            }
                        } else {
                            Log.i("__app__", "新上传成功");
                            // A new upload's reply is the new id, stored without quotes: "\"123\""
                            // becomes "123".
                            moidsPs.put(String.valueOf(position), new String(result).replace("\"", ""));
                        }
                        Log.i("__app__", "moidsPs："+String.valueOf(moidsPs));

                        // The handler is built on the main looper so the list and adapter are
                        // touched on the UI thread; the position travels as the message's what.
                        uoloadHandler uoloadHandler = new uoloadHandler(Looper.getMainLooper());
                        uoloadHandler.sendEmptyMessage(position);
                        strParams.clear();
                        fileParams.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("__app__", "-----上传出错-----");
                        strParams.clear();
                        uploadFailed();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示文件选择对话框
    public void selectFileList(final OnlineMattersBean materialObj, final int position) {
        Log.i("__app__", "已选则文件：" + selectFileCacheBeanLists);
        // The dialog arrays are rebuilt from the cache on each show, so the checkboxes reflect
        // every file picked so far.
        dialogfileNameData = new String[selectFileCacheBeanLists.size()];
        dialogfileItemCheck = new boolean[selectFileCacheBeanLists.size()];
        for (int i = 0; i < selectFileCacheBeanLists.size(); i++) {
            dialogfileNameData[i] = selectFileCacheBeanLists.get(i).getFileName();
            dialogfileItemCheck[i] = selectFileCacheBeanLists.get(i).isCheck();
        }
        String dialogTitle = materialObj.getMaterialname();
        // Long names are cut to 13 characters plus "...": a 20-character name shows its first 13,
        // while 12 characters or fewer are shown unchanged.
        if (dialogTitle.length() > 12)
            dialogTitle = dialogTitle.substring(0, 13) + "...";
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(dialogTitle)
                .setCancelable(false)
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelled files are dropped, so they are not offered for the next material.
                        selectFileCacheBeanLists.clear();
                    }
                })
                .setNegativeButton("继续上传", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = Intent.createChooser(FileUtils.createGetContentIntent(), "请选择要上传的文件");
                        // The row position is the request code, which is how onActivityResult
                        // finds the material and reopens this dialog for it.
                        startActivityForResult(intent, position);
                    }
                })
                .setPositiveButton("上传已选文件", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final ArrayList<String> fileLists = new ArrayList<String>();
                        for (int i = 0; i < selectFileCacheBeanLists.size(); i++) {
                            if (selectFileCacheBeanLists.get(i).isCheck()) {
                                fileLists.add(selectFileCacheBeanLists.get(i).getFilePath());
                            }
                        }
                        // With nothing checked, the dialog reopens itself instead of zipping.
                        if (fileLists.size() == 0) {
                            Toast.makeText(QRServiceTransDeclareActivity.this, "没有选择任何要上传的文件", Toast.LENGTH_SHORT).show();
                            selectFileList(materialObj, position);
                        } else {
                            // Each zip gets a millisecond timestamp name inside a yccitizenCache
                            // folder, created if missing.
                            String targetPath = "/yccitizenCache/";
                            final String fileName = System.currentTimeMillis() + ".zip";
                            // Without mounted external storage, the folder is made in the app's cache.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                targetPath = Environment.getExternalStorageDirectory() + targetPath;
                            } else {
                                targetPath = getCacheDir() + targetPath;
                            }
                            File path = new File(targetPath);
                            if (!path.exists()) {
                                path.mkdirs();
                            }
                            final String targetZip = targetPath + fileName;
                            Log.i("__app__", "压缩包位置: " + targetZip);
                            App.loading(QRServiceTransDeclareActivity.this, "正在压缩文件...");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Zipping runs off the main thread. Its result goes to
                                        // zipHandler on the main looper, which then starts the
                                        // upload. If an IOException occurs, uploadFailed tells the user.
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
                                        uploadFailed();
                                    }
                                }
                            }).start();
                        }
                    }
                })
                .setMultiChoiceItems(dialogfileNameData, dialogfileItemCheck, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                        selectFileCacheBeanLists.get(i).setIsCheck(b);
                        if (b == false) {
                            Toast.makeText(QRServiceTransDeclareActivity.this, "未选中文件将不会被上传", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Runs on the main looper after zipping succeeds. It empties the file cache so the next
     * material starts with no picks, hides the loader, then uploads the zip for the row carried in
     * the bundle.
     */
    class zipHandler extends Handler {
        public zipHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("__app__",QRServiceTransDeclareActivity.this.selectFileCacheBeanLists.toString());
            QRServiceTransDeclareActivity.this.selectFileCacheBeanLists.clear();
            Bundle bundle = msg.getData();
            String file = bundle.getString("file");
            int position = bundle.getInt("position");
            //完成后隐藏进度条
            App.unloading();
            upLoadFile(file, position);
        }
    }

    /**
     * Marks the uploaded row, refreshes the list and hides the loader that upLoadFile showed.
     */
    private class uoloadHandler extends Handler {
        public uoloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新列表, msg绑定了position
            onlineMattersResponse.getBeanLists().get(msg.what).setIsUpload(true);
            onlineMattersResponse.getAdapter().notifyDataSetChanged();
            //完成后隐藏进度条
            App.unloading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser changes nothing, and the dialog is not reopened.
        if (resultCode == RESULT_OK) {
            // Get the Uri of the selected file
            OnlineMattersBean materialObj = onlineMattersResponse.getBeanLists().get(requestCode);
            Uri uri = data.getData();
            File file = FileUtils.getFile(this, uri);
            String filePath = file.getAbsolutePath();
            String fileName = file.getName();
            Log.i("__app__", filePath);
            // 缓存选择的文件
            if (selectFileCacheBeanLists == null)
                selectFileCacheBeanLists = new ArrayList<SelectFileCacheBean>();
            // Each new pick is added already checked, so it is uploaded unless the user unticks
            // it.
            selectFileCacheBeanLists.add(new SelectFileCacheBean(fileName, filePath, true));
            selectFileList(materialObj, requestCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.submit_shenqingbtn:
                submitForm();
                break;
            case R.id.switch_button:
                // The switch button saves the cache without a work number, so updateCacheTable
                // uses flag "2".
                updateCacheTable(null);
                break;
            default:
                break;
        }
    }
}
