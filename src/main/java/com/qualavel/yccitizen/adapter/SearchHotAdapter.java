/*
 * Lays out a flat list of keyword strings as rows of up to three TextViews, so the list view sees
 * one item per row rather than one per keyword. getCount turns the keyword count into a row count.
 * getView picks a row's keywords from its position and hides the slots that a short last row does
 * not fill. All three views get this adapter as their click listener.
 */
package com.qualavel.yccitizen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavel.yccitizen.R;

import java.util.List;

public class SearchHotAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<String> listsBean;
    /**
     * Keywords per row. getCount and getView both use it, but getView always fills exactly three
     * views, so the value has to match the layout's three keyword views.
     */
    private int columnNum = 3;

    public SearchHotAdapter(Context context, List<String> listsBean) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listsBean = listsBean;
    }

    @Override
    public int getCount() {
        // Rounded up, so a remainder gets a last, shorter row: 7 items give 3 rows.
        return (listsBean.size() + columnNum - 1) / columnNum;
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
            // Inflated against the parent without attaching it, so the root's layout attributes
            // are resolved for the list.
            convertView = inflater.inflate(R.layout.search_resou_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.btn1 = (TextView) convertView.findViewById(R.id.keyword1);
            viewHolder.btn2 = (TextView) convertView.findViewById(R.id.keyword2);
            viewHolder.btn3 = (TextView) convertView.findViewById(R.id.keyword3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Row position holds the items from position * columnNum on; the last row may hold fewer.
        int first = position * columnNum;
        String btn1Text = listsBean.get(first);
        // With 7 keywords, row 2 starts at 6: btn1 gets item 6, and btn2 and btn3 get null.
        String btn2Text = first + 1 < listsBean.size() ? listsBean.get(first + 1) : null;
        String btn3Text = first + 2 < listsBean.size() ? listsBean.get(first + 2) : null;

        viewHolder.btn1.setText(btn1Text);
        viewHolder.btn2.setText(btn2Text);
        viewHolder.btn3.setText(btn3Text);
        // INVISIBLE rather than GONE keeps the empty slots' width, so a short last row stays
        // aligned with the columns above; the VISIBLE branch restores slots when a full row reuses
        // the view.
        viewHolder.btn2.setVisibility(btn2Text == null ? View.INVISIBLE : View.VISIBLE);
        viewHolder.btn3.setVisibility(btn3Text == null ? View.INVISIBLE : View.VISIBLE);
        viewHolder.btn1.setOnClickListener(this);
        viewHolder.btn2.setOnClickListener(this);
        viewHolder.btn3.setOnClickListener(this);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        String[] str = (String[]) v.getTag();

    }


    class ViewHolder {
        TextView btn1, btn2, btn3;
    }
}
