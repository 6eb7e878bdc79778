/*
 * Shows one submitted application, using the oid passed in the starting Intent to filter the same
 * qryUserTransListcopy action the list screen uses; ApplyQueryShowResponse receives the reply
 * along with this activity. Unlike the list screen, it loads only once, in onCreate.
 */
package com.qualavel.yccitizen.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.response.ApplyQueryShowResponse;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

public class ApplyQueryShowActivity extends CommonActivity implements android.view.View.OnClickListener {

    private TextView appTitle;
    private ImageButton appBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_query_show);
        appBack = (ImageButton) findViewById(R.id.action_back);
        appBack.setOnClickListener(this);
        appTitle = (TextView) findViewById(R.id.action_title);
        appTitle.setText(R.string.ApplyqueryShowTitle);
        // The oid extra comes from the launching screen, and the query is keyed on it together
        // with the current user id.
        String oid = this.getIntent().getStringExtra("oid");

        RequestParams params = new RequestParams();
        params.add("oid", oid);
        params.add("page", String.valueOf(1));
        // Asking for a single row on page 1 returns just the matched application.
        params.add("rows", String.valueOf(1));
        params.add("loginuserid", App.User.userid);
        Log.i("__app__", "oid:" + oid + " loginuserid" + App.User.userid);
        HttpClientUtils.post(App.URL("qryUserTransListcopy"), params, new ApplyQueryShowResponse(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;

        }
    }
}
