/*
 * Shows a feedback form with a department spinner and posts it with type "0" to the address that
 * the Complaint and Proposal forms share. customCallBack supplies the department names at any
 * point in the fragment's life. It stores them, and onCreateView reapplies them once initView has
 * found the spinner. The chosen spinner position later selects the matching entry of
 * InteractActivity.mDepListBean for depid and depname. The reply handler finishes the activity on
 * success or asks the user to retry.
 */
package com.qualavel.yccitizen.fragment.interact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.InteractActivity;
import com.qualavel.yccitizen.fragment.CommonFragment;
import com.qualavel.yccitizen.response.SendInteractResponse;
import com.qualavel.yccitizen.utils.FormValidation;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

public class MedalFragment extends CommonFragment {

    private EditText form_title;
    private EditText form_content;
    private Spinner  form_depname;
    private EditText form_dusername;
    private EditText form_username;
    private EditText form_email;
    private EditText form_mobile;
    private Button   form_submit;

    /**
     * Holds the names between a customCallBack call and the next view creation. It stays null
     * until the first call.
     */
    private String[] form_depname_data     = null;
    /**
     * Starts at 0, which matches the spinner's default first entry when the user never touches it.
     * It is read as an index into InteractActivity.mDepListBean, so both lists must be in the same
     * order.
     */
    private int      form_depname_position = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_interact_medal, container, false);
        initView(view);
        initEvent();

        // Covers data that came in before this view existed.
        if (form_depname_data != null) {
            customCallBack(form_depname_data);
        }

        return view;
    }

    @Override
    public void customCallBack(String[] data)
    {
        form_depname_data = data;
        // The view may not exist yet; onCreateView applies the stored data later.
        if (form_depname == null) {
            return;
        }
        ArrayAdapter<String> Adapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, data);
        form_depname.setAdapter(Adapter);
    }

    private void initEvent()
    {
        form_depname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                form_depname_position = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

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

        // The checks run left to right and stop at the first that returns false, which blocks the
        // post. The email field must be non-empty before its format is checked.
        if (FormValidation.empty(getContext(), form_title, "标题") &&
                FormValidation.empty(getContext(), form_content, "正文内容") &&
                FormValidation.empty(getContext(), form_dusername, "被表扬者") &&
                FormValidation.empty(getContext(), form_username, "表扬者") &&
                FormValidation.empty(getContext(), form_email, "表扬者邮箱") &&
                FormValidation.empty(getContext(), form_mobile, "表扬者电话") &&
                FormValidation.email(getContext(), form_email, "表扬者邮箱"))
        {
            RequestParams params = new RequestParams();
            params.add("type", "0");
            params.add("title", form_title.getText().toString().trim());
            params.add("content", form_content.getText().toString().trim());
            params.add("username", form_username.getText().toString().trim());
            params.add("email", form_email.getText().toString().trim());
            params.add("mobile", form_mobile.getText().toString().trim());
            // Index 2 in the spinner sends the oid and depname of mDepListBean.get(2). The list
            // must be at least that long, or get throws.
            params.add("depid", InteractActivity.mDepListBean.get(form_depname_position).getOid());
            params.add("depname", InteractActivity.mDepListBean.get(form_depname_position).getDepname());
            params.add("dusername", form_dusername.getText().toString().trim());
            HttpClientUtils.post(App.URL_NEW("Rest_ZTE!app_addInter.do"), params, new SendInteractResponse(getContext()) {
                @Override
                public void successCallBack(boolean isSuccessful)
                {
                    // The user may have left the form before the reply came; the fragment is then
                    // detached and has no activity to report to.
                    if (MedalFragment.this.getActivity() == null) return;
                    // A successful post finishes the activity. A failed one keeps the entered text
                    // so the form can be sent again.
                    if (isSuccessful) {
                        Toast.makeText(MedalFragment.this.getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        MedalFragment.this.getActivity().finish();
                    }
                    else {
                        Toast.makeText(MedalFragment.this.getContext(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void initView(View view)
    {
        form_title = (EditText) view.findViewById(R.id.form_title);
        form_content = (EditText) view.findViewById(R.id.form_content);
        form_depname = (Spinner) view.findViewById(R.id.form_depname);
        form_dusername = (EditText) view.findViewById(R.id.form_dusername);
        form_username = (EditText) view.findViewById(R.id.form_username);
        form_email = (EditText) view.findViewById(R.id.form_email);
        form_mobile = (EditText) view.findViewById(R.id.form_mobile);
        form_submit = (Button) view.findViewById(R.id.form_submit);
    }
}
