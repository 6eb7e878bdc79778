/*
 * Subclasses CommentBaseAdapter with raw types and an empty convert, so rows are inflated from
 * singleLayoutRes but none of their views are filled from the list items.
 */
package com.qualavel.yccitizen.adapter;

import android.content.Context;

import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;

import java.util.List;

public class MainAboutListViewAdapter extends CommentBaseAdapter {
    public MainAboutListViewAdapter(Context context, List listEntity, int singleLayoutRes) {
        super(context, listEntity, singleLayoutRes);
    }

    @Override
    public void convert(CommentViewHolder holder, Object o) {

    }


}
