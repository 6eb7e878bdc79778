/*
 * Lists the logged-in user's submitted applications by posting the qryUserTransListcopy action and
 * handing the reply to ApplyQureyResponse along with this activity. The list is requested again
 * whenever the screen restarts, so changes made on other screens show up on return.
 */
package com.qualavel.yccitizen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.response.ApplyQureyResponse;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

public class ApplyQueryActivity extends CommonActivity implements android.view.View.OnClickListener {

    private TextView appTitle;
    private ImageButton appBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_query);
        appBack = (ImageButton) findViewById(R.id.action_back);
        appBack.setOnClickListener(this);
        appTitle = (TextView) findViewById(R.id.action_title);
        appTitle.setText(R.string.qpplyquerytitle);
        loadData();
    }

    public void loadData() {
        RequestParams params = new RequestParams();
        params.add("loginuserid", App.User.userid);
        params.add("page", String.valueOf(1));
        // One page of up to 10000 rows fetches the whole list in a single request.
        params.add("rows", String.valueOf(10000));
        HttpClientUtils.post(App.URL("qryUserTransListcopy"), params, new ApplyQureyResponse(this));

    }

    /**
     * Runs when the user comes back after the screen was stopped, not on first launch, so each
     * visit loads the list once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadData();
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
