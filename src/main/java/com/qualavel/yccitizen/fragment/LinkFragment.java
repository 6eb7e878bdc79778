/*
 * Shows the convenience-links page as three buttons, each opening its own screen for convenience
 * services, phone numbers or traffic. The fragment is its own click listener and routes each tap
 * by view id. It builds each Intent from the Context given to its constructor.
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

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.ConvenienceActivity;
import com.qualavel.yccitizen.activity.TelephoneActivity;
import com.qualavel.yccitizen.activity.TrafficActivity;

/**
 * 功能：便民链接
 */
@SuppressLint("ValidFragment")
public class LinkFragment extends Fragment implements View.OnClickListener
{
    /**
     * Passed in at construction instead of taken from getActivity(), and used only as the Intent's
     * source.
     */
    private Context context;

    public LinkFragment(Context context)
    {
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_link, container, false);
        // All three buttons share one listener, so onClick's switch needs a case for every id
        // wired here, or that tap does nothing.
        view.findViewById(R.id.link_convenience).setOnClickListener(this);
        view.findViewById(R.id.link_telephone).setOnClickListener(this);
        view.findViewById(R.id.link_traffic).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.link_convenience:
                startActivity(new Intent(context, ConvenienceActivity.class));
                break;
            case R.id.link_telephone:
                startActivity(new Intent(context, TelephoneActivity.class));
                break;
            case R.id.link_traffic:
                startActivity(new Intent(context, TrafficActivity.class));
                break;
            // Any other id is ignored.
            default:
                break;
        }
    }
}
