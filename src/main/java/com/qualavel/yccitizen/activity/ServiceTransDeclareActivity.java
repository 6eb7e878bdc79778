/*
 * Lets the logged-in user fill in an online declaration for one service item. It loads the item's
 * required materials, collects files for each material, zips and uploads them, and then submits
 * the declaration with the ids the server returned. A material's list position serves as the
 * chooser request code, as the handler message code and as the key in moidsPs, and this ties a
 * picked file, its upload and its server id to one material. Zipping and uploading run on
 * background threads, and two main-looper handlers carry each result back.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.bean.OnlineMattersBean;
import com.qualavel.yccitizen.bean.SelectFileCacheBean;
import com.qualavel.yccitizen.response.OnlineMattersResponse;
import com.qualavel.yccitizen.response.WorkSubmitResponse;
import com.qualavel.yccitizen.utils.FileUtils;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.qualavel.yccitizen.utils.HttpMultipartRequest;
import com.qualavel.yccitizen.utils.ZipUtils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceTransDeclareActivity extends CommonActivity implements View.OnClickListener {
	private EditText editText;
	private TextView appTitle;
	private ImageButton appBack;
	private CheckBox agreement_1, agreement_2;
	private Button submitbtn;
	/**
	 * All of these are filled from Intent extras in onCreate. oid is the item id: it is sent as
	 * transid when the materials are loaded and as modelid on submit.
	 */
	private String oid = "", deadline = "", deptid = "", deptname = "", itemname = "", transcode = "";
	private String moidsP = ""; // 所有保存后的moid以逗号相隔 最终提交
	/**
	 * Keys are material positions as strings, and values are the ids returned by uploadMaterial
	 * with their quotes removed. Once a key is present, later uploads for that position go to
	 * updateMaterial.
	 */
	private Map<String, String> moidsPs = new HashMap<String, String>(); // 所有保存后的moid存放，所有最初都为空
	/**
	 * Kept in a field because selectFileList, onActivityResult and both handlers read its bean
	 * list and adapter by material position.
	 */
	public OnlineMattersResponse onlineMattersResponse = null;
	/**
	 * Form fields for the next upload. They are filled on the main thread and cleared by the
	 * upload thread after a send, whether it succeeded or failed.
	 */
	private List<String[]> strParams = new ArrayList<String[]>();
	/**
	 * uploadApiUrl is chosen on the main thread in upLoadFile and read by the upload thread.
	 */
	private String uploadApiUrl, isbeian;
	private LinearLayout agreement_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_matter);
		agreement_layout = (LinearLayout) findViewById(R.id.agreement_layout);
		appTitle = (TextView) findViewById(R.id.action_title);
		appBack = (ImageButton) findViewById(R.id.action_back);
		appBack.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.onlinematter_uname);
		submitbtn = (Button) findViewById(R.id.submit_shenqingbtn);
		submitbtn.setOnClickListener(this);

		Intent intent = getIntent();

		oid = intent.getStringExtra("oid");
		deadline = intent.getStringExtra("deadline");
		deptid = intent.getStringExtra("deptid");
		deptname = intent.getStringExtra("deptname");
		itemname = intent.getStringExtra("itemname");
		transcode = intent.getStringExtra("transcode");
		isbeian = intent.getStringExtra("isbeian");

		appTitle.setText("在线申报 - " + itemname);

		// The agreement checkboxes are shown and required only when isbeian is "1". equals is
		// called on the extra directly, so the launching Intent must supply it.
		if (isbeian.equals("1")) {
			agreement_layout.setVisibility(View.VISIBLE);

			agreement_1 = (CheckBox) this.findViewById(R.id.agreement_1);
			agreement_2 = (CheckBox) this.findViewById(R.id.agreement_2);

		}

		RequestParams params = new RequestParams();
		params.add("transid", oid);

		onlineMattersResponse = new OnlineMattersResponse(this);

		HttpClientUtils.post(App.URL("qryMaterialByTransId"), params, onlineMattersResponse);

	}

	private void submitForm() {
		boolean isok = true;
		// 判断协议勾选
		if (isbeian.equals("1")) {
			agreement_layout.setVisibility(View.VISIBLE);

			agreement_1 = (CheckBox) this.findViewById(R.id.agreement_1);
			agreement_2 = (CheckBox) this.findViewById(R.id.agreement_2);

			if (!(agreement_1.isChecked() && agreement_2.isChecked())) {
				App.alert(this, "必须同意协议才可提交备案事项！");
				return;
			}

		}
		// 判断申请人
		if (editText.getText().toString().trim().equals("")) {

			// A blank or spaces-only applicant name stops submission before any ids are joined.
			Toast toast = Toast.makeText(this, "请填写申请人", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;

		}

		if (isok) {
			// Values are joined in HashMap iteration order, not position order. For {"0"="15",
			// "2"="31"} the loop builds "15,31," and the substring drops the trailing comma,
			// giving "15,31".
			Iterator it = moidsPs.keySet().iterator();
			// When nothing has been uploaded, moidsP keeps its earlier value, which starts as the
			// empty string.
			if (!moidsPs.isEmpty()) {
				String str = "";

				while (it.hasNext()) {
					str += moidsPs.get(it.next()) + ",";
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
			// Card number, mobile and user id come from the shared App.User of the logged-in user.
			params.add("creditcard", App.User.cardnumber);
			params.add("mobile", App.User.mobile);
			params.add("loginuserid", App.User.userid);
			params.add("decl_type", String.valueOf(1));
			params.add("moidsP", moidsP);

			Log.i("__app__", "dep:" + deptid + " depname:" + deptname + " modelid:" + oid + " modelname:" + itemname
					+ " ispersonal:" + 1 + " customname: " + editText.getText().toString().trim() + " mobile:"
					+ App.User.mobile + " loginuserid:" + App.User.userid + " moidsP:" + moidsP);

			HttpClientUtils.post(App.URL("addwebWorkresultNew"), params, new WorkSubmitResponse(this));
		} else {
			Toast toast = Toast.makeText(this, "请上传相应文件", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * These arrays are rebuilt from selectFileCacheBeanLists each time the dialog opens, and they
	 * give the dialog its item labels and initial check states.
	 */
	private String[] dialogfileNameData = null; // 实际上传的文件数组
	private boolean[] dialogfileItemCheck = null; // 实际上传的checked
	/**
	 * Stays null until onActivityResult receives the first picked file, so selectFileList must not
	 * run before that.
	 */
	private List<SelectFileCacheBean> selectFileCacheBeanLists = null;

	// 上传文件
	private void upLoadFile(String filepath, final int position) {

		Log.i("__app__", "filepath:" + filepath + " - position:" + position);

		// 判断之前是否已添加过
		if (moidsPs.get(String.valueOf(position)) != null) {
			Log.i("__app__", "要修改上传：" + moidsPs.get(String.valueOf(position)));

			strParams.add(new String[] { "oid", moidsPs.get(String.valueOf(position)) });
			uploadApiUrl = App.URL("updateMaterial");
		} else {
			Log.i("__app__", "zzzzz: " + App.User.userid + " - " + oid + " - "
					+ onlineMattersResponse.getBeanLists().get(position).getOid());

			strParams.add(new String[] { "userid", App.User.userid });
			strParams.add(new String[] { "transid", oid });
			strParams.add(new String[] { "materialid",
					String.valueOf(onlineMattersResponse.getBeanLists().get(position).getOid()) });
			uploadApiUrl = App.URL("uploadMaterial");
		}

		// The loading dialog is closed by uoloadHandler once the send has finished, or by
		// uploadFailed if it failed.
		App.loading(ServiceTransDeclareActivity.this, "正在上传中...");

		try {
			// 上传文件
			 final File file = new File(filepath);
			 final String fileName = file.getName();
			Log.i("__app__", filepath);

			new Thread(new Runnable() {
				@Override
				public void run() {
					String suffix = "";
					// The extension is whatever follows the last dot, so "a.zip" gives "zip". A
					// name with no dot, or with only a leading dot, gives an empty suffix.
					int idx = fileName.lastIndexOf(".");
					if (idx > 0) {
						suffix = fileName.substring(idx + 1);
					}
					String filetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);

					Log.i("__app__", "fileType:" + filetype);

					try {
						List<String[]> fileParams = new ArrayList<String[]>();
						// The single file entry holds the form field name "file", then the file
						// name, the MIME type and the local path.
						fileParams.add(new String[] { "file", fileName, filetype, filepath });

						HttpMultipartRequest request = new HttpMultipartRequest(uploadApiUrl, strParams, fileParams);

						// sendPost runs on this background thread, so waiting for the server does
						// not hold up the main thread.
						byte[] result = request.sendPost();

						// 服务器返回的ID结果
						Log.i("__app__", "服务器返回：" + new String(result));

						// An update reply is parsed as an integer, so a non-numeric reply ends in
						// the catch block. A new upload's reply is stored as the id with its quote
						// characters stripped, ready for the comma-joined moidsP.
						if (moidsPs.get(String.valueOf(position)) != null) {
							// 修改
							if (Integer.parseInt(new String(result)) == 0) {
								Log.i("__app__", "修改失败");
							} else if ("1".equals(new String(result))) {
								Log.i("__app__", "修改成功");
							}
						} else {
							// 新增
							Log.i("__app__", "新上传成功");

							// 添加
							moidsPs.put(String.valueOf(position), new String(result).replace("\"", ""));
						}

						Log.i("__app__", "moidsPs：" + String.valueOf(moidsPs));

						// The position travels as msg.what, so the main-thread handler can mark
						// that material; no views are touched from this thread.
						uoloadHandler uoloadHandler = new uoloadHandler(Looper.getMainLooper());
						uoloadHandler.sendEmptyMessage(position);

						strParams.clear(); // 清空申请参数

						fileParams.clear();
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.i("__app__", "-----上传出错-----");
						// strParams is cleared on failure too, so the next upload starts with only
						// its own fields.
						strParams.clear();
						uploadFailed();
					}

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 选则文件列表
	public void selectFileList(OnlineMattersBean materialObj, final int position) {

		Log.i("__app__", "已选则文件：" + selectFileCacheBeanLists);

		// The arrays mirror the cache one to one, so a dialog item index is also an index into
		// selectFileCacheBeanLists.
		dialogfileNameData = new String[selectFileCacheBeanLists.size()];
		dialogfileItemCheck = new boolean[selectFileCacheBeanLists.size()];

		for (int i = 0; i < selectFileCacheBeanLists.size(); i++) {
			dialogfileNameData[i] = selectFileCacheBeanLists.get(i).getFileName();
			dialogfileItemCheck[i] = selectFileCacheBeanLists.get(i).isCheck();
		}

		String dialogTitle = materialObj.getMaterialname();

		// Long material names are shortened for the title. A 20-character name shows its first 13
		// characters followed by "...", while names of up to 12 characters are kept whole.
		if (dialogTitle.length() > 12) {
			dialogTitle = dialogTitle.substring(0, 13) + "...";
		}

		// Tapping outside cannot dismiss the dialog, so the user must cancel, pick another file or
		// upload.
		Dialog dialog = new AlertDialog.Builder(ServiceTransDeclareActivity.this).setTitle(dialogTitle)
				.setCancelable(false).setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelled files are dropped, so they are not offered for the next material.
						selectFileCacheBeanLists.clear();
					}
				})
				.setNegativeButton("继续上传", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent target = FileUtils.createGetContentIntent();
						// Create the chooser Intent
						Intent intent = Intent.createChooser(target, "请选择要上传的文件");
						// The material position is the request code, and onActivityResult uses it
						// to find the material again.
						ServiceTransDeclareActivity.this.startActivityForResult(intent, position);

					}
				}).setPositiveButton("上传已选文件", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {

						final ArrayList<String> fileLists = new ArrayList<String>();

						// Only files that are still checked get zipped, so toggles made through
						// the multi-choice listener are taken into account.
						for (int i = 0; i < selectFileCacheBeanLists.size(); i++) {
							if (selectFileCacheBeanLists.get(i).isCheck()) {
								fileLists.add(selectFileCacheBeanLists.get(i).getFilePath());
							}
						}

						// With nothing checked, the dialog is simply reopened with the same cached
						// files.
						if (fileLists.size() == 0) {
							Toast.makeText(ServiceTransDeclareActivity.this, "没有选择任何要上传的文件", Toast.LENGTH_SHORT).show();
							selectFileList(materialObj, position);
						} else {

							String targetPath = "/yccitizenCache/";
							// Naming the zip by the current milliseconds gives each zip its own
							// file in the shared folder.
							String fileName = System.currentTimeMillis() + ".zip"; // 目标压缩包文件名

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

							// 开启异步压缩

							App.loading(ServiceTransDeclareActivity.this, "正在压缩文件...");
							new Thread(new Runnable() {

								@Override
								public void run() {

									try {
										// Zipping runs off the main thread. The handler built on
										// the main looper brings the zip path and the position
										// back for upLoadFile.
										ZipUtils.zip(fileLists, targetZip);

										zipHandler handler = new zipHandler(Looper.getMainLooper());

										Message msg = new Message();
										Bundle bundle = new Bundle();
										bundle.putString("file", targetZip);
										bundle.putInt("position", position);

										msg.setData(bundle);
										handler.sendMessage(msg);
									} catch (IOException ioe) {

										ioe.printStackTrace();
										uploadFailed();
									}

								}
							}).start();

						}

					}
				}).setMultiChoiceItems(dialogfileNameData, dialogfileItemCheck,
						new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {

								// The check state is stored in the cached bean, so it carries over
								// when the dialog is rebuilt.
								selectFileCacheBeanLists.get(which).setIsCheck(isChecked);

								if (!isChecked) {
									Toast.makeText(ServiceTransDeclareActivity.this, "未选中文件将不会被上传",
											Toast.LENGTH_SHORT).show();
								}
							}
						}).create();

		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick adds nothing and does not reopen the dialog.
		if (resultCode == RESULT_OK) {
			// requestCode is the material position that selectFileList passed to
			// startActivityForResult.
			OnlineMattersBean materialObj = onlineMattersResponse.getBeanLists().get(requestCode);

			Uri fileUri = data.getData();

			// FileUtils turns the returned content Uri into a local File, whose path is later
			// zipped.
			File file = FileUtils.getFile(this, fileUri);

			String filePath = file.getAbsolutePath();
			String fileName = file.getName();

			Log.i("__app__", filePath);

			if (selectFileCacheBeanLists == null) {
				selectFileCacheBeanLists = new ArrayList<SelectFileCacheBean>();
			}

			// A newly picked file is added already checked. The cache keeps growing across picks
			// until a zip is made or the dialog is cancelled.
			selectFileCacheBeanLists.add(new SelectFileCacheBean(fileName, filePath, true));
			selectFileList(materialObj, requestCode);

		}

	}

	/**
	 * Runs on the main looper once a zip has been written.
	 */
	private class zipHandler extends Handler {

		public zipHandler(Looper mainLooper) {
			super(mainLooper);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Log.i("__app__", selectFileCacheBeanLists.toString());

			// Emptying the cache first means the next material starts with no leftover files.
			selectFileCacheBeanLists.clear();
			Bundle bundle = msg.getData();
			String file = bundle.getString("file");
			int position = bundle.getInt("position");

			App.unloading();

			// The upload starts from the main thread, so upLoadFile shows its loading dialog and
			// fills strParams there.
			upLoadFile(file, position);

		}

	}

	/**
	 * Receives the position of a finished upload on the main looper.
	 */
	private class uoloadHandler extends Handler {

		public uoloadHandler(Looper mainLooper) {
			super(mainLooper);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Marking the bean and notifying the adapter makes the list show the material as
			// uploaded.
			onlineMattersResponse.getBeanLists().get(msg.what).setIsUpload(true);
			onlineMattersResponse.getAdapter().notifyDataSetChanged();

			App.unloading();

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
		}
	}

}
