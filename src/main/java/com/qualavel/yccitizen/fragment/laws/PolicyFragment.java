/*
 * Shows one page of articles (title and time) for the menu entry identified by mid, and opens the
 * tapped article in BrowserActivity. onCreateView first restores mid and title from saved state,
 * then binds the adapter to the shared lists, and only then starts the request. The response
 * handler is given that same list instance, so whatever it holds is shown once successCallBack
 * calls notifyDataSetChanged and hides the loading tip. onSaveInstanceState writes the two keys
 * that onCreateView reads back, which is how an instance built with the no-argument constructor
 * gets its values after re-creation.
 */
package com.qualavel.yccitizen.fragment.laws;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.BrowserActivity;
import com.qualavel.yccitizen.bean.ArticleSimpleListBean;
import com.qualavel.yccitizen.response.ArticleListResponse;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 政策列表子页面
 */
public class PolicyFragment extends Fragment implements AdapterView.OnItemClickListener {

    private String title;//父层传递过来的菜单标题
    /**
     * pageRows and pageNow are sent unchanged on every request, and nothing in this class changes
     * pageNow, so one request asks for page 1 with up to 100 rows.
     */
    private int pageRows = 100; //每页行数
    private int pageNow = 1;//当前页码
    private ListView mListView;
    private TextView mloadingTip; //加载中提示语
    private CommentBaseAdapter mAdapter = null;
    /**
     * Owned by this fragment but shared with both the adapter and the response handler. It must
     * stay the same instance, because replacing it would separate the displayed list from the
     * loaded one.
     */
    List<ArticleSimpleListBean> lists = new ArrayList<>();
    /**
     * Stays 0 when the no-argument constructor is used and there is no saved state to restore
     * from.
     */
    private int mid = 0;

    public PolicyFragment(int mid,String title) {
        this.mid= mid ;
        this.title = title;
    }

    /**
     * Used when the framework re-creates the fragment; mid and title come back from the saved
     * state in onCreateView.
     */
    public PolicyFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys "mid" and "title" must match the ones read in onCreateView, or a re-created
        // fragment will request with mid 0 and a null title.
        outState.putInt("mid", mid);
        outState.putString("title", title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On first creation this is null, so the values passed to the constructor are kept.
        if (savedInstanceState != null) {
            mid = savedInstanceState.getInt("mid");
            title = savedInstanceState.getString("title");
        }
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        mListView = (ListView) view.findViewById(R.id.listViewId);
        mListView.setOnItemClickListener(this);
        mloadingTip = (TextView) view.findViewById(R.id.loadingTip);
        // initAdapter must run before initData, because the success callback dereferences
        // mAdapter.
        initAdapter();
        initData();
        return view;
    }

    /**
     * 初始化adapter
     * <p>
     * 注：这里使用泛型, 不再需要继承BaseAdapter
     */
    public void initAdapter() {
        mAdapter = new CommentBaseAdapter<ArticleSimpleListBean>(getContext(), lists, R.layout.article_simple_listitem) {
            @Override
            public void convert(CommentViewHolder viewHolder, ArticleSimpleListBean bean) {

                viewHolder
                        .setText(R.id.item_title, bean.getTitle())
                        .setText(R.id.item_time, bean.getTime());

            }
        };
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化数据
     */
    public void initData() {

        // For mid 5 the request carries mid=5, page=1 and rows=100.
        RequestParams params = new RequestParams();
        params.add("mid", String.valueOf(mid));
        params.add("page", String.valueOf(pageNow));
        params.add("rows", String.valueOf(pageRows));
        HttpClientUtils.get(App.URL_NEW("Rest_ZTE!app_getArticleByid.do"), params, new ArticleListResponse(getContext(), lists) {
            @Override
            public void successCallBack() {
                mAdapter.notifyDataSetChanged();
                mloadingTip.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击每个列表跳转至二级页面
        startActivity(new Intent(getContext(), BrowserActivity.class).
                putExtra("url", "file:///android_asset/article_show.html?sid="+ lists.get(position).getHref()).
                putExtra("title", title));

    }
}
