/*
 * Lists articles in one screen: views are looked up, then an adapter is bound to the shared lists
 * field, then a single GET fetches page 1 with up to 100 rows. The response handler is handed that
 * same list, and its success callback refreshes the adapter and hides the loading tip. Tapping a
 * row opens BrowserActivity on a bundled HTML page, passing the row's href as the sid query
 * parameter.
 */
package com.qualavel.yccitizen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.bean.ArticleSimpleListBean;
import com.qualavel.yccitizen.response.ArticleListResponse;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends CommonActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private TextView mloadingTip;
    /**
     * Only page pageNow is requested, so at most pageRows (100) articles are ever shown.
     */
    private int pageRows = 100;
    private int pageNow = 1;
    /**
     * Sent unchanged as the mid request parameter.
     */
    private int mid = 80;

    private CommentBaseAdapter mAdapter = null;
    private String title;

    /**
     * Backs the adapter and is also given to the response handler, so both work on one list
     * instance.
     */
    List<ArticleSimpleListBean> lists = new ArrayList<ArticleSimpleListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setActivityTitle("宣传动态");
        // initView must run first because initAdapter calls mListView.setAdapter, and initAdapter
        // must precede initData because the success callback uses mAdapter.
        initView();
        initAdapter();
        initData();
        mListView.setOnItemClickListener(this);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listViewId);
        mloadingTip = (TextView) findViewById(R.id.loadingTip);
    }

    public void initAdapter() {
        mAdapter = new CommentBaseAdapter<ArticleSimpleListBean>(this, lists, R.layout.article_simple_listitem) {
            @Override
            public void convert(CommentViewHolder viewHolder, ArticleSimpleListBean bean) {
                // Each row shows only the bean's title and time.
                viewHolder.setText(R.id.item_title, bean.getTitle()).setText(R.id.item_time, bean.getTime());
            }
        };
        mListView.setAdapter(mAdapter);
    }

    public void initData() {
        RequestParams params = new RequestParams();
        params.add("mid", String.valueOf(mid));
        params.add("page", String.valueOf(pageNow));
        params.add("rows", String.valueOf(pageRows));
        HttpClientUtils.get(App.URL_NEW("Rest_ZTE!app_getArticleByid.do"), params, new ArticleListResponse(this, lists) {
            @Override
            public void successCallBack() {
                // The handler shares lists with the adapter, so a notify is enough to show the new
                // rows.
                mAdapter.notifyDataSetChanged();
                mloadingTip.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes straight into lists, which holds the rows the adapter shows.
        startActivity(new Intent(this, BrowserActivity.class).putExtra("url", "file:///android_asset/article_show.html?sid=" + lists.get(position).getHref()).putExtra("title", "宣传动态"));
    }
}
