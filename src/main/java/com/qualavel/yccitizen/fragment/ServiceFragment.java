/*
 * Service navigation page that switches between listing transactions by category and by
 * department. currentType records the active mode; creating the view loads the category list, and
 * a button click changes mode only when it differs from the current one. A mode change fires the
 * matching GET request, whose response handler receives the context, and swaps the two buttons'
 * styles.
 */
package com.qualavel.yccitizen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.response.ServiceGroupListResponse;
import com.qualavel.yccitizen.response.ServiceTransTypeListResponse;
import com.qualavel.yccitizen.utils.HttpClientUtils;

/**
 * 功能：服务导航
 */
@SuppressLint("ValidFragment")
public class ServiceFragment extends Fragment implements View.OnClickListener
{
    private Button transBtn;//按事项搜索
    private Button departBtn;//按部门搜索
    /**
     * Starts at 1 because onCreateView loads the category list first, so the two stay in step.
     */
    private int currentType = 1;//1 事项搜 2 部门搜索
    /**
     * Comes from the first constructor; otherwise onCreateView fills it from getActivity.
     */
    private Context context;

    public ServiceFragment(Context context)
    {
        this.context = context;
    }

    /**
     * Used when the framework re-creates the fragment; the host activity then becomes the context.
     */
    public ServiceFragment()
    {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Ensures the response handlers and requests below get a non-null context when the
        // no-argument constructor was used.
        if (context == null) context = getActivity();
        View view = inflater.inflate(R.layout.main_service, container, false);
        initView(view);
        initEvent();

        // Initial load for the default mode, the same request the category button sends.
        HttpClientUtils.get(App.URL("qryTransTypeList"), new ServiceTransTypeListResponse(context));
        return view;
    }

    private void initView(View container)
    {
        transBtn = (Button) container.findViewById(R.id.transBtn);
        departBtn = (Button) container.findViewById(R.id.departBtn);
    }

    private void initEvent()
    {
        transBtn.setOnClickListener(this);
        departBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view)
    {
        Button currentBtn = null;
        Button normalBtn = null;
        // For the two button ids, the chosen case sets both currentBtn and normalBtn before the
        // styling that follows the switch.
        switch (view.getId())
        {
            case R.id.transBtn:
                // Clicking the already active button returns early, so no duplicate request is
                // sent and the styles stay as they are.
                if (currentType != 1)
                {
                    currentType = 1;
                    currentBtn = transBtn;
                    normalBtn = departBtn;
                    //重新请求数据---事务分类
                    HttpClientUtils.get(App.URL("qryTransTypeList"), new ServiceTransTypeListResponse(context));
                }
                else
                {
                    return;
                }
                break;
            case R.id.departBtn:
                if (currentType != 2)
                {
                    currentType = 2;
                    currentBtn = departBtn;
                    normalBtn = transBtn;
                    //重新请求数据---部门选择
                    HttpClientUtils.get(App.URL("qryDepartment"), new ServiceGroupListResponse(context));
                }
                else
                {
                    return;
                }
                break;
            default:
                break;
        }
        /*设置当前按钮选中样式*/
        currentBtn.setBackgroundResource(R.drawable.service_toggle_button_current);
        currentBtn.setTextColor(getResources().getColor(R.color.white));
        // The other button goes back to the normal background with grey c666666 text, so exactly
        // one of the pair looks selected.
        normalBtn.setBackgroundResource(R.drawable.service_toggle_button_normal);
        normalBtn.setTextColor(getResources().getColor(R.color.c666666));
    }
}
