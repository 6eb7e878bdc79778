/*
 * Builds the home page from three parts: six shortcut buttons that open their screens, a list of
 * up to five hot-news articles, and a department grid that HomeGroupListResponse fills.
 * HomeHotNewsResponse refills the news list in place, and the adapter is notified after success
 * and after failure alike. Tapping a news row opens the bundled article page in BrowserActivity,
 * keyed by that row's sid. The real-name button checks App.User.isLogin first. If the user is
 * logged in it queries the validation state, and otherwise it opens LoginActivity.
 */
package com.qualavel.yccitizen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.BrowserActivity;
import com.qualavel.yccitizen.activity.InteractActivity;
import com.qualavel.yccitizen.activity.LawsActivity;
import com.qualavel.yccitizen.activity.LoginActivity;
import com.qualavel.yccitizen.activity.NewsActivity;
import com.qualavel.yccitizen.activity.NoticeActivity;
import com.qualavel.yccitizen.activity.WorkActivity;
import com.qualavel.yccitizen.bean.HomeHotNewsBean;
import com.qualavel.yccitizen.response.GetValidateStateResponse;
import com.qualavel.yccitizen.response.HomeGroupListResponse;
import com.qualavel.yccitizen.response.HomeHotNewsResponse;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：首页
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private ListView hotNewsListView;//实时热点
    private CommentBaseAdapter mAdapter = null;
    /**
     * The adapter and HomeHotNewsResponse both hold this exact list object, so it must be filled
     * in place and never replaced.
     */
    private List<HomeHotNewsBean> lists = new ArrayList<HomeHotNewsBean>();
    private Context context;

    /**
     * context must be the MainActivity: the department grid casts to it.
     */
    public HomeFragment(Context context)
    {
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // All six shortcuts share this fragment as their listener, and onClick tells them apart by
        // view id.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.findViewById(R.id.home_work).setOnClickListener(this);
        view.findViewById(R.id.home_notice).setOnClickListener(this);
        view.findViewById(R.id.home_laws).setOnClickListener(this);
        view.findViewById(R.id.home_news).setOnClickListener(this);
        view.findViewById(R.id.home_interact).setOnClickListener(this);
        view.findViewById(R.id.home_validate).setOnClickListener(this);

        hotNewsListView = (ListView) view.findViewById(R.id.home_hot_news);
        hotNewsListView.setOnItemClickListener(this);
        // Each row binds only the title. The sid is read again from lists when a row is tapped.
        mAdapter = new CommentBaseAdapter<HomeHotNewsBean>(context, lists, R.layout.article_simple_listitem)
        {
            @Override
            public void convert(CommentViewHolder viewHolder, HomeHotNewsBean bean)
            {
                viewHolder.setText(R.id.item_title, bean.getTitle());
            }
        };
        hotNewsListView.setAdapter(mAdapter);

        //实时热点
        RequestParams params = new RequestParams();
        // page 1 with rows 5 asks the service for at most five articles under mid 80.
        params.add("mid", "80");
        params.add("page", "1");
        params.add("rows", "5");
        // The request is sent every time onCreateView runs, so a recreated view fetches the hot
        // news again.
        HttpClientUtils.get(App.URL_NEW("Rest_ZTE!app_getArticleByid.do"), params, new HomeHotNewsResponse(context, lists)
        {
            @Override
            public void successCallBack()
            {
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void failureCallBack()
            {
                // A bad reply may leave the list cleared or partly filled, which the list view must be told of.
                mAdapter.notifyDataSetChanged();
            }
        });

        //部门网格, 填入 activity 中的 R.id.grid
        HttpClientUtils.get(App.URL("qryDepartment"), new HomeGroupListResponse(context));
        return view;
    }

    @Override
    public void onClick(View view)
    {
        // Each case must match one of the ids wired in onCreateView. A view without a case does
        // nothing.
        switch (view.getId())
        {
            case R.id.home_work:
                startActivity(new Intent(context, WorkActivity.class));
                break;
            case R.id.home_notice:
                startActivity(new Intent(context, NoticeActivity.class));
                break;
            case R.id.home_laws:
                startActivity(new Intent(context, LawsActivity.class));
                break;
            case R.id.home_news:
                startActivity(new Intent(context, NewsActivity.class));
                break;
            case R.id.home_interact:
                startActivity(new Intent(context, InteractActivity.class));
                break;
            case R.id.home_validate:
                //实名认证
                if (App.User.isLogin == true)
                {
                    // The query needs the logged-in user's id and the app key.
                    // GetValidateStateResponse then decides which screen follows.
                    RequestParams params = new RequestParams();
                    params.add("userid", App.User.userid);
                    params.add("key", App.key);
                    HttpClientUtils.get(App.URL_NEW("Rest_ZTE!app_getTfileinfo.do"), params, new GetValidateStateResponse(context));
                }
                else
                {
                    // Without a login, no validation request is sent and the user is sent to log
                    // in instead.
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes lists, the list the adapter was built on. The sid goes into the page's
        // query string, so sid 123 gives article_show.html?sid=123.
        startActivity(new Intent(context, BrowserActivity.class)
                .putExtra("url", "file:///android_asset/article_show.html?sid=" + lists.get(position).getSid())
                .putExtra("title", "宣传动态"));
    }
}
