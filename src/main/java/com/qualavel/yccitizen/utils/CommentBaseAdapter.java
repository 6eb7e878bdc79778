/*
 * Generic list adapter that binds one item per row: each row comes from CommentViewHolder, which
 * inflates layoutRes or reuses a recycled row, and the subclass's convert fills it with the item
 * at that position.
 */
package com.qualavel.yccitizen.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommentBaseAdapter<T> extends BaseAdapter{
    private Context context;
    /**
     * Only the reference is kept, so later edits to the caller's list are seen on the next
     * getCount.
     */
    private List<T> lists;
    private LayoutInflater inflater;
    private int layoutRes;
    public CommentBaseAdapter(Context context,List<T> lists,int layoutRes){
        this.context=context;
        this.lists=lists;
        this.layoutRes=layoutRes;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        Log.i("__YYD__",String.valueOf(lists.size()));
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder = CommentViewHolder.get(inflater,position, convertView, parent, layoutRes);
        convert(viewHolder, lists.get(position));
        return viewHolder.getConvertView();
    }
    public abstract void convert(CommentViewHolder viewHolder, T item);
}
