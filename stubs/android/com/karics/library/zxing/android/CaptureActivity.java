/*
 * Scans for a QR code in this stub: once the surface exists, camera 0 previews into it and each
 * NV21 frame's luma goes to zxing's QRCodeReader. Frames without a code are skipped, and the first
 * hit releases the camera and returns RESULT_OK with the text and a quarter-size grey bitmap.
 */
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Stand-in for the QR scanner activity of the camera scanning library (not served by any registry).
 * Opens the camera on a SurfaceView, decodes a QR code from the NV21 preview frames with zxing core
 * and returns RESULT_OK with "codedContent" (the text) and "codedBitmap" (a small grey Bitmap of
 * the frame), then closes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera = null;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView surfaceview = new SurfaceView(this);
		setContentView(surfaceview);
		surfaceview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open(0);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Log.i("__app__", "打开摄像头失败: " + e);
			Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_SHORT).show();
			releaseCamera();
			finish();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return; // 本帧没有二维码，等下一帧
		}
		releaseCamera();
		// 缩小4倍的灰度图
		int w = size.width / 4, h = size.height / 4;
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int lum = data[y * 4 * size.width + x * 4] & 0xff;
				pixels[y * w + x] = 0xff000000 | lum << 16 | lum << 8 | lum;
			}
		}
		Intent intent = new Intent();
		intent.putExtra("codedContent", result.getText());
		intent.putExtra("codedBitmap", Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
