/*
 * Holds one list row and caches its child views by id, so repeated binds skip findViewById. The
 * holder is set as the row's tag when the row is created and read back from that tag when a
 * recycled row comes in. Each setter looks up a child and returns the holder, so calls can be
 * chained.
 */
package com.qualavel.yccitizen.utils;

import android.graphics.Color;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommentViewHolder {
    private SparseArray<View> views;
    private int position;
    private View convertView;
    
    public CommentViewHolder(LayoutInflater inflater, int position, ViewGroup parent, int layoutRes){
        setPosition(position);
        views = new SparseArray<View>();
        // The row is inflated with attachToRoot false because the list adds the row to parent
        // itself.
        convertView=inflater.inflate(layoutRes,parent,false);
        convertView.setTag(this);
    }
    public static CommentViewHolder get(LayoutInflater inflater,int position, View convertView, ViewGroup parent, int layoutRes){
        CommentViewHolder commentViewHolder=null;
        if (convertView==null){
            commentViewHolder=new CommentViewHolder(inflater,position,parent,layoutRes);
        }else{
            // A recycled row must have been made by this class, or its tag is not a
            // CommentViewHolder and the cast fails; the position is updated because the same
            // holder now serves a new row.
            commentViewHolder=(CommentViewHolder)convertView.getTag();
            commentViewHolder.setPosition(position);
        }
        return commentViewHolder;
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getConvertView(){
        return convertView;
    }
    public View getView(int viewId){
        View view=views.get(viewId);
        // A miss runs findViewById once; a null result is stored but reads back as a miss, so an
        // id that is absent from the layout is searched again on every call.
        if (view==null){
            view=convertView.findViewById(viewId);
            views.put(viewId,view);
        }
        return view;
    }

    public CommentViewHolder setText(int viewId,Spanned value){
        TextView textView=(TextView)getView(viewId);
        textView.setText(value);
        return this;
    }
    public CommentViewHolder setText(int viewId,String value){
        TextView textView=(TextView)getView(viewId);
        textView.setText(value);
        return this;
    }
    public CommentViewHolder setTextColor(int viewId,String value){
        TextView textView=(TextView)getView(viewId);
        // Color.parseColor takes forms like "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse.
        textView.setTextColor(Color.parseColor(value));
        return this;
    }
    public CommentViewHolder setBackgroundRes(int viewId,int resdId){
        View view=getView(viewId);
        view.setBackgroundResource(resdId);
        return this;
    }
    public CommentViewHolder setImageSrc(int viewId,int resId){
        ImageView imageView=(ImageView)getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }
    public CommentViewHolder setViseibility(int viewId,int t){
        View view=getView(viewId);
        view.setVisibility(t);
        return this;
    }

    public CommentViewHolder setBackgroundColor(int viewId,int color){
        View view=getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }
    public CommentViewHolder setBackgroundColor(int viewId,String value){
        View view=getView(viewId);
        view.setBackgroundColor(Color.parseColor(value));
        return this;
    }
}
