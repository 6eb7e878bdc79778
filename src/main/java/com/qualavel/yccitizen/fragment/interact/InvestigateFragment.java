/*
 * Lists opinion surveys and opens a tapped one in BrowserActivity. onCreateView builds the adapter
 * over lists before starting the request, so the reply callback always finds mAdapter set. The
 * same list object is passed to InvestigateListResponse, and the adapter shows whatever that
 * handler puts there. Row positions in the ListView are indices into lists, and onItemClick uses
 * them to build the page address.
 */
package com.qualavel.yccitizen.fragment.interact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.BrowserActivity;
import com.qualavel.yccitizen.bean.InvestigateListBean;
import com.qualavel.yccitizen.fragment.CommonFragment;
import com.qualavel.yccitizen.response.InvestigateListResponse;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class InvestigateFragment extends CommonFragment implements AdapterView.OnItemClickListener {

    private ListView      mListView ;
    private TextView loadingTip;
    /**
     * Only one request is made, with pageNow at 1, so at most the first 100 rows are requested.
     */
    private int      pageRows = 100;
    private int pageNow = 1;
    private CommentBaseAdapter mAdapter = null;

    /**
     * Shared by the adapter and the response handler. Its order defines both the row order and the
     * index used on click.
     */
    List<InvestigateListBean> lists = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        mListView = (ListView) view.findViewById(R.id.listViewId);
        mListView.setOnItemClickListener(this);
        loadingTip = (TextView) view.findViewById(R.id.loadingTip);
        initAdapter();
        initData();

        return view;
    }

    public void initAdapter()
    {

        mAdapter =
                new CommentBaseAdapter<InvestigateListBean>(getContext(), lists,
                        R.layout.article_simple_listitem) {
                    @Override
                    public void convert(CommentViewHolder helper, InvestigateListBean item)
                    {
                        helper.setText(R.id.item_title, item.getTitle()).setText(R.id.item_time, item.getTime());
                    }
                };

        mListView.setAdapter(mAdapter);
    }

    public void initData(){
        RequestParams params=new RequestParams();
        params.add("page", String.valueOf(pageNow));
        params.add("rows", String.valueOf(pageRows));
        HttpClientUtils.get(App.URL_NEW("Rest_ZTE!app_OpinionsurveyAll.do"),params,new InvestigateListResponse(getContext(), lists) {
            @Override
            public void successCallBack()
            {
                // Redraws the rows from the shared list and hides the loading text, which
                // otherwise stays on screen.
                InvestigateFragment.this.mAdapter.notifyDataSetChanged();
                InvestigateFragment.this.loadingTip.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        startActivity(new Intent(getContext(), BrowserActivity.class).putExtra("url",
                "file:///android_asset/inversigate_show.html?quesid=" + lists.get(position).getId()).putExtra("title",
                "民意调查"));
    }
}
