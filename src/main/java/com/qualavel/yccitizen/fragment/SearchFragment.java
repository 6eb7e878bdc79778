/*
 * Builds the search home page: a free-text search box owned by the host activity, a fixed grid of
 * hot keywords and a fixed list of five common transactions. Clicks on the search button and on
 * every keyword TextView go to this fragment's onClick, which posts a query to qryTransListAll and
 * leaves the reply to SearchResponse. Tapping a common transaction opens ServiceTransGuideActivity
 * with that item's id and title. The constructor looks up the search views in the activity, so the
 * activity's layout must already contain them when the fragment is built.
 */
package com.qualavel.yccitizen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.ServiceTransGuideActivity;
import com.qualavel.yccitizen.adapter.SearchHotAdapter;
import com.qualavel.yccitizen.bean.HotSearchBean;
import com.qualavel.yccitizen.bean.TrafficBusBean;
import com.qualavel.yccitizen.response.SearchResponse;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;
import com.qualavel.yccitizen.utils.HttpClientUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：搜索事务--首页
 */
@SuppressLint("ValidFragment")
public class SearchFragment extends Fragment implements View.OnClickListener
{

    /**
     * Holds the same object as activity; this reference is used for the adapters, intents and
     * responses, and activity is used for the toast.
     */
    private Context context;
    private Activity activity;
    private SearchHotAdapter searchHotAdapter;
    /**
     * The search box and button belong to the host activity's layout, not to this fragment's
     * main_search view.
     */
    private EditText appSearchText;
    private ImageButton appSearchBtn;

    public SearchFragment(Context context)
    {
        this.context = context;
        activity = (Activity) context;
        // Activity.findViewById returns null when the id is not in the current content view, so
        // setContentView must already have run.
        appSearchText = (EditText) ((Activity) context).findViewById(R.id.appSearchText);
        appSearchBtn = (ImageButton) ((Activity) context).findViewById(R.id.appSearchBtn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.main_search, container, false);
        // The listener is set again on each onCreateView, which replaces the previous one on the
        // same button.
        appSearchBtn.setOnClickListener(this);


        //热搜
        List<HotSearchBean> listsHot = new ArrayList<HotSearchBean>();
        // Each bean fills one row of three keywords, so the three rows show nine keywords.
        HotSearchBean bean1 = new HotSearchBean("教师资格", "养老机构", "建筑工程");
        HotSearchBean bean2 = new HotSearchBean("餐饮服务", "烟花爆竹", "医疗机构");
        HotSearchBean bean3 = new HotSearchBean("社会团体", "固定资产", "卫生许可");
        listsHot.add(bean1);
        listsHot.add(bean2);
        listsHot.add(bean3);
        ListView listView = (ListView) v.findViewById(R.id.resou_listview);
        // convert fills a row's three keyword views and routes their clicks to onClick, where the
        // tapped keyword's text becomes the search term.
        listView.setAdapter(new CommentBaseAdapter<HotSearchBean>(context, listsHot, R.layout.search_resou_item)
        {
            @Override
            public void convert(CommentViewHolder viewHolder, HotSearchBean bean)
            {
                viewHolder.setText(R.id.keyword1, bean.getKeyWords1());
                viewHolder.setText(R.id.keyword2, bean.getKeyWords2());
                viewHolder.setText(R.id.keyword3, bean.getKeyWords3());
                TextView k1 = (TextView) viewHolder.getView(R.id.keyword1);
                TextView k2 = (TextView) viewHolder.getView(R.id.keyword2);
                TextView k3 = (TextView) viewHolder.getView(R.id.keyword3);
                // Reused rows get their listeners set again on every convert; each call replaces
                // the earlier listener, so clicks are not doubled.
                k1.setOnClickListener(SearchFragment.this);
                k2.setOnClickListener(SearchFragment.this);
                k3.setOnClickListener(SearchFragment.this);
            }
        });

        //常用事务
        ListView trafficLV = (ListView) v.findViewById(R.id.hotTrans_listView);
        // Declared final because the item click listener below reads it by position.
        final List<TrafficBusBean> lists = new ArrayList<TrafficBusBean>();
        TrafficBusBean bus1 = new TrafficBusBean(R.drawable.ic_action_one, "296017871", "烟花爆竹许可证变更");
        TrafficBusBean bus2 = new TrafficBusBean(R.drawable.ic_action_two, "296017123", "高中（中等职业学校）教师资格证认定");
        TrafficBusBean bus3 = new TrafficBusBean(R.drawable.ic_action_three, "296017279", "重点污染源《排污许可证》核发");
        TrafficBusBean bus4 = new TrafficBusBean(R.drawable.ic_action_four, "296017454", "城市园林绿化企业三级资质审核");
        TrafficBusBean bus5 = new TrafficBusBean(R.drawable.ic_action_five, "296017212", "占用城市绿地、伐、移树木审核");
        lists.add(bus1);
        lists.add(bus2);
        lists.add(bus3);
        lists.add(bus4);
        lists.add(bus5);
        trafficLV.setAdapter(new CommentBaseAdapter<TrafficBusBean>(context, lists, R.layout.traffic_bus_listitem)
        {
            @Override
            public void convert(CommentViewHolder viewHolder, final TrafficBusBean bean)
            {
                // A row shows only the icon and the getThroughout text.
                viewHolder.setImageSrc(R.id.bus_icon, bean.getIcon());
                viewHolder.setText(R.id.bus_throughout, bean.getThroughout());
            }
        });
        trafficLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The getName value is sent as "oid" and the displayed getThroughout text as
                // "title" for the tapped row.
                context.startActivity(new Intent(context, ServiceTransGuideActivity.class)
                        .putExtra("oid", lists.get(position).getName())
                        .putExtra("title", lists.get(position).getThroughout()));

            }
        });

        return v;
    }


    @Override
    public void onClick(View view)
    {
        RequestParams params;
        TextView tv;
        switch (view.getId())
        {
            //搜索
            case R.id.appSearchBtn:
                String searchText = appSearchText.getText().toString();
                // Accepts 1 to 20 characters inclusive: an empty box (length 0) or a 21-character
                // entry shows the toast, and no request is sent.
                if (searchText.length() <= 20 && searchText.length() >= 1)
                {
                    params = new RequestParams();
                    // type is left empty, and page 1 with rows 10000 asks for the whole result in
                    // a single page.
                    params.add("type", "");
                    params.add("itemname", searchText);
                    params.add("page", "1");
                    params.add("rows", "10000");
                    HttpClientUtils.post(App.URL("qryTransListAll"), params, new SearchResponse(context));
                }
                else
                {
                    Toast toast = Toast.makeText(activity, "您输入的内容太长或过短,请正确输入...", Toast.LENGTH_SHORT);
                    // Centres the toast instead of using its default position.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            //热搜,点击搜索
            case R.id.keyword1:
            case R.id.keyword2:
            case R.id.keyword3:
                tv = (TextView) view;
                params = new RequestParams();
                params.add("type", "");
                params.add("itemname", tv.getText().toString());
                params.add("page", "1");
                params.add("rows", "10000");
                HttpClientUtils.post(App.URL("qryTransListAll"), params, new SearchResponse(context));
                break;

            default:
                break;
        }
    }
}
