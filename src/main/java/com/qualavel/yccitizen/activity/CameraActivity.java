/*
 * Runs a face-capture screen. surfaceCreated opens a camera, sets the face engine up and installs
 * a preview callback. That callback finds a face in each frame, checks that it faces front and,
 * once a frontal face has held long enough, compresses the frame to JPEG and starts
 * GetPhotoActivity for a result. The fields state, timer and speakTime carry the capture across
 * frames: state gates frame work, timer marks when the current frontal run began, and speakTime
 * spaces the voice prompts. surfaceDestroyed stops the preview and releases camera, engine and
 * player, and onActivityResult closes or restarts the screen.
 */
package com.qualavel.yccitizen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gardanex.faceRec.FaceCoreHelper;
import com.gardanex.faceRec.FacePos;
import com.gardanex.faceRec.HWFaceLib;
import com.gardanex.faceRec.UtilFunc;
import com.gardanex.facecloud.HanvonfaceRecView;
import com.gardanex.facecloud.IRegisterCallback;
import com.gardanex.facecloud.IResultCallback;
import com.qualavel.yccitizen.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;

/**
 * Opens the front camera (camera 0 on a one-camera device) and runs face detection on each preview frame. Once a frontal face has held for
 * more than 1000 ms, it compresses that frame to JPEG and hands it to GetPhotoActivity.
 */
@SuppressLint("SdCardPath")
public class CameraActivity extends Activity implements SurfaceHolder.Callback, IRegisterCallback, IResultCallback, HanvonfaceRecView.ICameraPermissionCheck {

	private SurfaceView surfaceview = null;
	private SurfaceHolder surfaceholder = null;
	private Camera camera = null;
	private static Context context = null;
	/**
	 * Set in surfaceCreated: HEIGHT ends as 640 and WIDTH as 480, the portrait size at which
	 * detection and JPEG compression read each frame.
	 */
	private static int HEIGHT;
	private static int WIDTH;
	private static int PIXEL_WIDTH = 640;
	private static int PIXEL_HEIGHT = 480;// 640*480

	/**
	 * REQUEST_CODE is passed to startActivityForResult. The three result codes are the values
	 * onActivityResult compares resultCode against.
	 */
	public static int REQUEST_CODE = 8;
	public static int RESULT_CODE_FAIL = 0;
	public static int RESULT_CODE_SUCCESS = 1;
	public static int RESULT_CODE_ERROR = 2;

	private ActionBar actionBar;

	/**
	 * Sizes the detection buffers: 12 ints of position and 56 ints of key points per face, so 12
	 * and 56 here.
	 */
	private int intFaceNum = 1;

	/**
	 * One-element array so the detection call can write the face count back.
	 */
	private int[] faceNum = new int[1];
	private int[] Position = new int[intFaceNum * 12];
	private int[] pnKeyPos = new int[intFaceNum * 56];

	/**
	 * Time the current run of frontal frames began; null while no run is under way.
	 */
	private Date timer = null;

	/**
	 * Set to 1 when a photo is taken or the surface goes away, so later frames are skipped until
	 * surfaceCreated sets it back to 0.
	 */
	private int state = 0; // 0-拍照未完成 1-开始比对
	private FaceCoreHelper fch;
	private int mOpenedCamera=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_camera);

		// Index for Camera.open: 1 when the device has two or more cameras, 0 when it has exactly
		// one.
		int nCameraNum = android.hardware.Camera.getNumberOfCameras();
		mOpenedCamera=1;
		if (nCameraNum==1)
		{
			mOpenedCamera=0;
		}
	
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);

		surfaceholder = surfaceview.getHolder();
		surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The surface callbacks, not onCreate, open and release the camera, because the preview
		// needs a ready surface.
		surfaceholder.addCallback(this);
		// 文件初始化一定要在 HWFaceLib.InitFaceEngine() 之前。
		fch = new FaceCoreHelper();
		 HWFaceLib.InitFaceEngine();
		 
		 
	}
	
	/**
	 * 打开摄像头并设置参数等操作
	 */ 

	@Override

	public void surfaceCreated(SurfaceHolder holder) {

		// Camera.open throws a RuntimeException when the camera can't be opened, so the catch
		// below ends the screen.
		try {
            camera = Camera.open(mOpenedCamera);
		}
		
		catch (Exception e) {
			
			Toast.makeText(this, R.string.Failed_to_open_the_camera, Toast.LENGTH_SHORT).show();
			PhotoActivity.Exit = true;
			// camera is still null here, so surfaceDestroyed will not release the engine and the setup below must not run.
			HWFaceLib.ReleaseFaceEngine();
			this.finish();
			return;       
		}
		// A surface made again after the screen was in the background starts a new capture, with the engine that
		// surfaceDestroyed released set up again.
		state = 0;
		timer = null;
		HWFaceLib.InitFaceEngine();
		try 
		{
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			// In portrait the display is turned 90 degrees so the landscape sensor image shows
			// upright. setRotation only affects pictures taken with takePicture, not preview
			// frames.
			if (getResources().getConfiguration().orientation !=   
			    Configuration.ORIENTATION_LANDSCAPE) {    
			  parameters.set("orientation", "portrait");    
			  camera.setDisplayOrientation(90);    
			  parameters.setRotation(90);    
			}

			else // 如果是横屏
			{    
			  parameters.set("orientation", "landscape");    
			  camera.setDisplayOrientation(0);     
			  parameters.setRotation(0);    
			}   
			
			
			HEIGHT = 640; // 设置预览和拍照的尺寸。
			WIDTH = 480;

			// Preview and picture both use 640x480, the frame size the rotation and buffer below
			// assume.
			parameters.setPictureSize(HEIGHT, WIDTH);
			parameters.setPreviewSize(HEIGHT, WIDTH);
			parameters.getPreviewFormat();

			int viewheight = surfaceview.getHeight();
			int viewwidth = surfaceview.getWidth();

			// With 640 and 480 this swap leaves the values as they are.
			if (WIDTH > HEIGHT) {
				int temp = HEIGHT;
				HEIGHT = WIDTH;

				WIDTH = temp;
			}

			// For example, fImageK is 640/480 = 1.333 and fViewK is 0.75. A 1080-wide, 1920-high
			// view gives 1.778, which is not below 0.75, so the height becomes 1080 * 1.333 =
			// 1440. A 1080-wide, 600-high view gives 0.556, so the width becomes 600 / 1.333 =
			// 450. Either way the view keeps a 3:4 width-to-height ratio.
			float fImageK = (float) HEIGHT / WIDTH;
			float fViewK = (float) WIDTH / HEIGHT;

			if (fViewK > ((float) viewheight / viewwidth)) {
				viewwidth = (int) (viewheight / fImageK);
			} else {
				viewheight = (int) (viewwidth * fImageK);
			}

			android.view.ViewGroup.LayoutParams l = surfaceview
					.getLayoutParams();
			l.height = viewheight;
			l.width = viewwidth;
			surfaceview.setLayoutParams(l);
			camera.setParameters(parameters);

			Camera.PreviewCallback PreviewCallback = new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (state == 0) {
						/*********************************注意
						 *findface和compare时的图像大小是480*640
						 *******************************/
						byte[] Org = new byte[640*480*2];
			            // Fills Org from the camera frame, which the calls below then read as
			            // WIDTH 480 by HEIGHT 640.
			            UtilFunc.rotateYuvData(Org, data,640, 480, 1);
						//Find Face 每次需要检索第一张人脸
						faceNum[0] = 0;
						int nRatOk = HWFaceLib.FaceDetection(Org, WIDTH, HEIGHT,
								Position, intFaceNum, faceNum,
								pnKeyPos);
						
						if (nRatOk == 0 && faceNum[0] > 0){ //if there has one face
							//get Face Position and get the left/right eye positions
							FacePos fd = HWFaceLib.GetFacePos(Position, 0);
							int[] pnFacePos=new int[4];
							int[] pnLeftEyePos=new int[4];
							int[] pnRightEyePos=new int[4];
							pnFacePos[0]=fd.nCol;
							pnFacePos[1]=fd.nRow;
							pnFacePos[2]=fd.nWidth;
							pnLeftEyePos[0]=fd.leftx;
							pnLeftEyePos[1]=fd.lefty;
				            pnRightEyePos[0]=fd.rightx;
				            pnRightEyePos[1]=fd.righty;
				            
							int[] pnIsFace = new int[1];
							int[] pnPosType = new int[1];
							// Reports in pnPosType how the face is turned, and a negative return
							// means the check failed.
							nRatOk = FaceCoreHelper.GetDetectFacePosInImage(
									Org, WIDTH,
									HEIGHT, pnFacePos, 
									pnLeftEyePos, pnRightEyePos,pnIsFace,
									pnPosType);

							// 检测脸部是否为正向
							if (nRatOk > -1
									&& HWFaceLib
											.getRrofileRule(pnPosType[0]) ==HWFaceLib.eRrofileRule.Rrofile_Front) {
								// A run starts only if no prompt has played in the last
								// speakDelay/2 = 1500 ms; until then each frontal frame leaves
								// timer null.
								if (timer == null) {//第一次接触, 提示摄像头对好脸部
									if (speakTime == null
											|| System.currentTimeMillis()
													- speakTime > speakDelay/2){
										timer = new Date();
										speakPlay(R.raw.keep_take_photo);
										Log.i("__app__", "--------准备拍照-------");
									}
								} else {
									// speakDelay/3 = 1000 ms: a run started at t fires on the
									// first frontal frame after t + 1000.
									if (new Date().getTime()-timer.getTime() > (speakDelay/3)) {//对人脸上有了1秒以上
										// Set before the slow work below, so frames that arrive
										// meanwhile are ignored and only one GetPhotoActivity is
										// started.
										state = 1;
										YuvImage yuvimg = new YuvImage(Org, ImageFormat.NV21, WIDTH, HEIGHT, null);
										
										ByteArrayOutputStream picOutputStream = new ByteArrayOutputStream();
										// Compresses the whole rotated frame at JPEG quality 80.
										yuvimg.compressToJpeg(new Rect(0, 0, WIDTH, HEIGHT), 80, picOutputStream); 
										
										speakPlay(R.raw.takepic);
										Log.i("__app__", "++++++++拍照++++++++");
										byte[] jpegByteArray = picOutputStream.toByteArray();
											Intent intent = new Intent(CameraActivity.this, GetPhotoActivity.class); 
											intent.putExtra("photoBase64ByteArray", jpegByteArray);
											startActivityForResult(intent, REQUEST_CODE);
									}
								}
							} else {
								// A frame that isn't frontal ends the run, so the 1000 ms hold
								// must start over. The prompt repeats at most once every
								// speakDelay = 3000 ms.
								timer = null;
								if (speakTime == null || System.currentTimeMillis() - speakTime > speakDelay){
									Log.i("__app__", "---------脸不正");
									speakPlay(R.raw.front);
								}
							}
						}
						else{
							// No face: same reset and the same 3000 ms limit on the prompt.
							timer = null;
							if (speakTime == null || System.currentTimeMillis() - speakTime > speakDelay){
								Log.i("__app__", "没有脸---------");
								speakPlay(R.raw.front);
							}	
						}
					}
				}
			};
			
			camera.setPreviewCallback(PreviewCallback);
			camera.startPreview();
			System.out.println("camera.startpreview");
		} catch (IOException e) {
			e.printStackTrace();
			// The engine and the camera are released here, and camera is cleared so that surfaceDestroyed
			// neither touches the released camera nor releases the engine again.
			HWFaceLib.ReleaseFaceEngine();
			camera.release();
			camera = null;
		}
	}

	Timer speakTimer = null;
	/**
	 * Time of the last prompt, null before the first one. Both the 1500 ms and the 3000 ms checks
	 * in the frame callback read it.
	 */
	private Long speakTime = null;
	private Long speakDelay = 3000l;
	private MediaPlayer mediaPlayer = null;

	/**
	 * Each call stops and releases any earlier player and creates a new one for resid, so at most
	 * one prompt plays at a time.
	 */
	private void speakPlay(int resid) {
		speakTime = System.currentTimeMillis();
		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(getApplicationContext(), resid);
			mediaPlayer.start();
		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			mediaPlayer = MediaPlayer.create(getApplicationContext(), resid);
			try {
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		// Stops the frame callback from starting a capture while the camera is being torn down.
		state = 1;
		System.out.println("surfaceDestroyed");
		if (camera != null) {    
		  // Clearing the callback first means no frame reaches the engine after ReleaseFaceEngine
		  // below.
		  camera.setPreviewCallback(null); //！！这个必须在前，不然退出出错    
		  camera.stopPreview();    
		  HWFaceLib.ReleaseFaceEngine();
		  camera.release();
		} 
		if (speakTimer != null) {
			speakTimer.cancel();
		}
		// Cleared so a later speakPlay creates a new player instead of touching the released one.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		System.out.println("surfacechanged");
	}
	@Override
	public void onStart(){
		super.onStart();
	}
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public void registerCallback(int nResultType, int mProgressName,
			String strLog) {

	}

	@Override
	public void resultCallback(int nResultType, Object JsonObj,
			byte[] strImage, String strLog) {

	}

	@Override
	public void checkListener() {

	}

	/**
	 * SUCCESS and ERROR close the screen. FAIL closes it and starts it again from its own intent,
	 * for a fresh capture.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// requestCode is not checked, so these rules apply to any result this activity receives.
		if (resultCode == RESULT_CODE_SUCCESS) {
			finish();
		}
		if (resultCode == RESULT_CODE_ERROR) {
			finish();
		}
		// RESULT_CODE_FAIL is 0, the same value as Activity.RESULT_CANCELED, so backing out of
		// GetPhotoActivity also restarts the capture.
		if (resultCode == RESULT_CODE_FAIL) {
			finish();
			// Finishing and starting the same intent makes a new instance with a fresh camera,
			// engine and state.
			startActivity(getIntent());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
