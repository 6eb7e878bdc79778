/*
 * Fills a list of ServiceTransBean entries through CommentBaseAdapter, which hands convert a
 * holder for each row; convert writes the bean's codename into the title view. Tapping a row opens
 * ServiceTransListActivity with the bean's codevalue as "type" and its codename as "name".
 */
package com.qualavel.yccitizen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.ServiceTransListActivity;
import com.qualavel.yccitizen.bean.ServiceTransBean;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;

import java.util.List;

public class ServiceAdapter extends CommentBaseAdapter<ServiceTransBean> {


    private Context context;
    private Activity activity;

    /**
     * The context must be an Activity, because it is cast here and used to start the list screen.
     */
    public ServiceAdapter(Context context, List<ServiceTransBean> listEntity, int singleLayoutRes, ListView listVew) {
        super(context, listEntity, singleLayoutRes);
        this.context = context;
        this.activity = (Activity) context;
    }

    @Override
    public void convert(CommentViewHolder holder, ServiceTransBean serviceBean) {
        // setText returns the holder, so the chain ends with the row view that gets the listener.
        // Each bind replaces the listener a recycled row had before.
        final View convertView = holder.setText(R.id.title, serviceBean.getCodename()).getConvertView();
        // Final copy that the anonymous listener captures, so the extras come from the bean bound
        // at this call.
        final ServiceTransBean bean = serviceBean;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("__YYD__",bean.getCodename());
                activity.startActivity(
                        new Intent(context, ServiceTransListActivity.class)
                                .putExtra("type", bean.getCodevalue())
                                .putExtra("name",bean.getCodename())
                );
            }
        });
    }


}
