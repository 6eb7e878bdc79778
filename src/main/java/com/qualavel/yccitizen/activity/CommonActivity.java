package com.qualavel.yccitizen.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;

/**
 * Base of the app's screens: the title bar's back button closes the screen, and setActivityTitle sets its title.
 */
public class CommonActivity extends AppCompatActivity {

    /**
     * Wires action_back, if the layout has one; a screen that sets its own listener afterwards replaces this one.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View back = findViewById(R.id.action_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setActivityTitle(String title) {
        ((TextView) findViewById(R.id.action_title)).setText(title);
    }

    /**
     * Closes the loading dialog and tells the user, from any thread, that zipping or uploading failed.
     */
    protected void uploadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                App.unloading();
                Toast.makeText(CommonActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
