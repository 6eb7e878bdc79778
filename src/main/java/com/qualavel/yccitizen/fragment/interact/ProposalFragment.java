/*
 * Shows a form without department or target-person fields and posts it with type "2" to the
 * address that the other interaction forms use. onCreateView looks up the widgets and then wires
 * the submit button. That order matters because initEvent uses form_submit. submit validates the
 * fields in order and sends their trimmed values. The reply handler either finishes the hosting
 * activity or shows a retry message.
 */
package com.qualavel.yccitizen.fragment.interact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.fragment.CommonFragment;
import com.qualavel.yccitizen.response.SendInteractResponse;
import com.qualavel.yccitizen.utils.FormValidation;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

public class ProposalFragment extends CommonFragment {

    private EditText form_title;
    private EditText form_content;
    private EditText form_username;
    private EditText form_email;
    private EditText form_mobile;
    private Button   form_submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_interact_proposal, container, false);
        initView(view);
        initEvent();

        return view;
    }

    private void initEvent()
    {

        form_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        });

    }

    private void submit()
    {

        // Each check must return true for the post to go out. && stops at the first false, so a
        // blank title skips all later checks. The email field is checked for content before its
        // format.
        if (FormValidation.empty(getContext(), form_title, "标题") &&
                FormValidation.empty(getContext(), form_content, "正文内容") &&
                FormValidation.empty(getContext(), form_username, "表扬者") &&
                FormValidation.empty(getContext(), form_email, "表扬者邮箱") &&
                FormValidation.empty(getContext(), form_mobile, "表扬者电话") &&
                FormValidation.email(getContext(), form_email, "表扬者邮箱"))
        {
            // Only six parameters are sent, with no depid, depname or dusername, unlike the
            // Complaint and Medal forms. Values are trimmed, so "  abc " is sent as "abc".
            RequestParams params = new RequestParams();
            params.add("type", "2");
            params.add("title", form_title.getText().toString().trim());
            params.add("content", form_content.getText().toString().trim());
            params.add("username", form_username.getText().toString().trim());
            params.add("email", form_email.getText().toString().trim());
            params.add("mobile", form_mobile.getText().toString().trim());

            HttpClientUtils.post(App.URL_NEW("Rest_ZTE!app_addInter.do"), params, new SendInteractResponse(getContext()) {
                @Override
                public void successCallBack(boolean isSuccessful)
                {
                    // The user may have left the form before the reply came; the fragment is then
                    // detached and has no activity to report to.
                    if (ProposalFragment.this.getActivity() == null) return;
                    // Success closes the form by finishing the activity. Failure leaves the
                    // entered text in place so the user can resubmit.
                    if (isSuccessful) {
                        Toast.makeText(ProposalFragment.this.getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        ProposalFragment.this.getActivity().finish();
                    }
                    else {
                        Toast.makeText(ProposalFragment.this.getContext(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void initView(View view)
    {
        form_title = (EditText) view.findViewById(R.id.form_title);
        form_content = (EditText) view.findViewById(R.id.form_content);
        form_username = (EditText) view.findViewById(R.id.form_username);
        form_email = (EditText) view.findViewById(R.id.form_email);
        form_mobile = (EditText) view.findViewById(R.id.form_mobile);
        form_submit = (Button) view.findViewById(R.id.form_submit);
    }
}
