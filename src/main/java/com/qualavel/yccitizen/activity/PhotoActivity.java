/*
 * Shows a photo preview with two buttons and reads and writes static fields that stay alive across
 * activity instances. onResume puts the shared BITMAP into the image view whenever it has been
 * set. The take-photo button opens CameraActivity and finishes this screen, and the other button
 * only increments RETRY.
 */
package com.qualavel.yccitizen.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.qualavel.yccitizen.R;

import org.jetbrains.annotations.Nullable;

@SuppressLint("SdCardPath")
public class PhotoActivity extends CommonActivity implements View.OnClickListener {
    private ImageView photoimageView;
    private Button paizhao_button, shangchuan_zhaopian_btn;

    public static boolean Exit = false;
    /**
     * Static, so a bitmap set anywhere in the process remains here until it is replaced.
     */
    public static Bitmap BITMAP = null;
    public static String BASE64 = null;
    public static int RETRY = 0;
    private ActionBar actionBar;;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        photoimageView = (ImageView) findViewById(R.id.photoImageView);
        paizhao_button = (Button) findViewById(R.id.paizhao_button);
        shangchuan_zhaopian_btn = (Button) findViewById(R.id.paizhao_chuangchuan_button);
        paizhao_button.setOnClickListener(this);
        shangchuan_zhaopian_btn.setOnClickListener(this);
        // Reset then incremented, so RETRY is 1 after every creation.
        RETRY = 0;
        RETRY++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a bitmap set while this screen was hidden shows when it
        // comes back.
        if(BITMAP!=null){
            photoimageView.setImageBitmap(BITMAP);
        }
    }

    @Nullable
    @Override
    public Intent getSupportParentActivityIntent() {
        // Up navigation always goes to MainActivity.
        return new Intent(this,MainActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paizhao_button:
                startActivity(new Intent(PhotoActivity.this, CameraActivity.class));
                // Finishing here means a new PhotoActivity, with RETRY reset, is created when this
                // screen is opened again.
                finish();
                break;
            case R.id.paizhao_chuangchuan_button:
                RETRY++;
                break;
            default:
                break;
        }
    }
}
