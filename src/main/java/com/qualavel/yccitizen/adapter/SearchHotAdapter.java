package com.qualavel.yccitizen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.qualavel.yccitizen.bean.HotSearchBean;

import java.util.List;

public class SearchHotAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<HotSearchBean> listsBean;
    /**
     * Items per row, used by both the row count and the index arithmetic.
     */
    private int columnNum = 3;

    public SearchHotAdapter(Context context, List<HotSearchBean> listsBean) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listsBean = listsBean;
    }

    @Override
    public int getCount() {
        // Integer division drops any remainder: 7 items give 2 rows, and the seventh item gets no
        // row.
        return listsBean.size() / columnNum;
    }

    @Override
    public Object getItem(int position) {
        return listsBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int flag = position % columnNum;
        String btn1Text = null, btn2Text = null;
        if (flag == 0) {
            int first = position * columnNum;
            int second = columnNum * position + 1;
        } else {
            int first = columnNum + position - 1;
            int second = position + columnNum;
        }

        viewHolder.btn1.setText(btn1Text);
        viewHolder.btn2.setText(btn2Text);
        viewHolder.btn1.setOnClickListener(this);
        viewHolder.btn2.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        String[] str = (String[]) v.getTag();

    }


    class ViewHolder {
        Button btn1, btn2;
    }
}
