/*
 * Shows a list of public notices, each with transaction name, time, applicant and handling
 * department, fetched once from the qryWorkdaylogList endpoint. onCreateView binds the adapter to
 * the shared lists before starting the request. The handler receives that same list, and its
 * success callback logs the list, refreshes the adapter and hides the loading tip. Tapping an item
 * does nothing.
 */
package com.qualavel.yccitizen.fragment.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.bean.PublicityListBean;
import com.qualavel.yccitizen.response.PublicityListResponse;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;
import com.qualavel.yccitizen.utils.HttpClientUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息公示
 */
public class PublicityFragment extends Fragment implements AdapterView.OnItemClickListener {

    private String title;
    private ListView mListView;
    private TextView mloadingTip; //控制加载中字样
    private CommentBaseAdapter mAdapter = null;
    /**
     * The same instance is handed to the adapter and to PublicityListResponse, so it must not be
     * reassigned.
     */
    List<PublicityListBean> lists = new ArrayList<>();

    /**
     * title is kept only in this field; nothing saves it, so an instance re-created through the
     * no-argument constructor has it null.
     */
    public PublicityFragment(String title) {
        this.title = title;
    }

    /**
     * Used when the framework re-creates the fragment.
     */
    public PublicityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publicity, container, false);
        mListView = (ListView) view.findViewById(R.id.listViewId);
        mListView.setOnItemClickListener(this);
        mloadingTip = (TextView) view.findViewById(R.id.loadingTip);
        // The adapter has to exist before initData runs, because successCallBack calls
        // notifyDataSetChanged on mAdapter.
        initAdapter();
        initData();
        return view;
    }

    //注：这里使用泛型, 不再需要继承BaseAdapter
    public void initAdapter() {
        mAdapter = new CommentBaseAdapter<PublicityListBean>(getContext(), lists,R.layout.publicity_listitem) {
            @Override
            public void convert(CommentViewHolder viewHolder, PublicityListBean bean) {
                // The applicant and department values get fixed label prefixes. For example, a
                // persion of "X" is shown as "申请人：X".
                viewHolder
                        .setText(R.id.item_transname, bean.getTransname())
                        .setText(R.id.item_optime, bean.getOptime())
                        .setText(R.id.item_persion, "申请人：" + bean.getPersion())
                        .setText(R.id.item_depname, "受理部门：" + bean.getDepname());
            }
        };
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Unlike PolicyFragment, this request sends no query parameters.
        HttpClientUtils.get(App.URL("qryWorkdaylogList"), new PublicityListResponse(getContext(), lists) {
            @Override
            public void successCallBack() {
                Log.i("__app__", "successCallBack:" + lists);
                mAdapter.notifyDataSetChanged();
                mloadingTip.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Items can be tapped, but this handler leaves them with no action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


}
