/*
 * Shows the About tab as a one-row list, and tapping that row opens FindAboutActivity. The
 * fragment is its own item listener. It uses the Context passed to its constructor both for the
 * list adapter and as the source of the Intent.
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

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.FindAboutActivity;
import com.qualavel.yccitizen.adapter.MainAboutListViewAdapter;
import com.qualavel.yccitizen.bean.AboutItemListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：关于
 */
@SuppressLint("ValidFragment")
public class AboutFragment extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Comes from the constructor instead of getActivity(), and serves both the adapter and the
     * Intent.
     */
    private Context context;

    public AboutFragment(Context context)
    {
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // The adapter binds nothing, so the single row shows about_listitem as written.
        List<AboutItemListBean> lists = new ArrayList<AboutItemListBean>();
        // One empty bean gives the list exactly one row.
        lists.add(new AboutItemListBean());
        ListView aboutListView = (ListView) view.findViewById(R.id.about_list);
        aboutListView.setAdapter(new MainAboutListViewAdapter(context, lists, R.layout.about_listitem));
        aboutListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position is ignored, so any row that is tapped opens the same screen.
        startActivity(new Intent(context, FindAboutActivity.class));
    }
}
