/*
 * Shows the handling guide for one service item. It takes the item id and title from the launching
 * Intent's extras, puts the title in the app bar and posts the id as transid to getTransDetail.
 * Showing the reply is left to ServiceTransGuideResponse.
 */
package com.qualavel.yccitizen.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.response.ServiceTransGuideResponse;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

public class ServiceTransGuideActivity extends CommonActivity {
    private ProgressDialog appLoading = null;
    private TextView appTitle;
    private ImageButton appBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_guide);
        appTitle = (TextView) this.findViewById(R.id.action_title);

        // The Intent must carry extras, because getExtras is used without a null check.
        Bundle extas = getIntent().getExtras();
        String oid = extas.getString("oid");
        String title = extas.getString("title");

        appTitle.setText("办理指南 - " + title);

        appBack = (ImageButton) this.findViewById(R.id.action_back);
        // The back arrow only closes this screen; nothing is saved or sent.
        appBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceTransGuideActivity.this.finish();
            }
        });

        RequestParams params = new RequestParams();
        params.add("transid", oid);

        HttpClientUtils.post(App.URL("getTransDetail"), params, new ServiceTransGuideResponse(this));

    }
}
