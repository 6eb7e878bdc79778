/*
 * Fills a list of material rows, one per OnlineMattersBean, each showing a 1-based number, the
 * material name and an upload button. getView builds or reuses a row and records in arrayViewHold
 * which holder now shows which position. It also wires the button to open a system file chooser
 * whose request code is the row position. Once the host activity has the chosen file it can call
 * updateUI with that position to relabel the button, which only works while that position's row is
 * on screen. The context passed in must be an Activity, because the chooser is launched from it.
 */
package com.qualavel.yccitizen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.bean.OnlineMattersBean;
import com.qualavel.yccitizen.utils.FileUtils;

import java.util.List;

public class ServiceTransDeclareAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OnlineMattersBean> onlineMattersBeanList;
    /**
     * Maps a list position to the ViewHolder now bound to it, so updateUI can reach a visible row
     * directly; getView keeps each holder under at most one position.
     */
    private SparseArray arrayViewHold = new SparseArray();
    /**
     * The same object as context, cast in the constructor; the chooser is started from it so the
     * result comes back to this activity.
     */
    private Activity activity;

    public ServiceTransDeclareAdapter(Context context, List<OnlineMattersBean> list) {
        this.context = context;
        // Throws ClassCastException if the context is not an Activity.
        activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.onlineMattersBeanList = list;
    }


    @Override
    public int getCount() {
        return onlineMattersBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return onlineMattersBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.onlinematterlist_item, null);
            viewHolder.textView_id = (TextView) view.findViewById(R.id.matter_identification);
            viewHolder.textView_name = (TextView) view.findViewById(R.id.onlinematter_title);
            viewHolder.imageButton_upload = (Button) view.findViewById(R.id.uploadfile_imgbtn);
            // Keeps the button's original drawable so that a reused row can be put back to it
            // after being painted yellow for an uploaded item.
            viewHolder.background = viewHolder.imageButton_upload.getBackground();
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
            // A reused row no longer shows its earlier position.
            int earlier = arrayViewHold.indexOfValue(viewHolder);
            if (earlier >= 0) arrayViewHold.removeAt(earlier);
        }
        // Binds this position to the holder; for example, a holder that showed position 3 and now
        // shows 12 was removed from key 3 above and is stored under 12, so updateUI(3) then finds
        // nothing.
        arrayViewHold.put(position, viewHolder);
        Log.i("GD", String.valueOf(arrayViewHold.size()));
        // The shown number is 1-based: position 0 displays 1.
        viewHolder.textView_id.setText((position + 1) + "");
        viewHolder.textView_name.setText(onlineMattersBeanList.get(position).getMaterialname());
        String temp = onlineMattersBeanList.get(position).getMaterialname().trim();
        if (temp != null) {
            // Note entries ("备注：" / "注：") have nothing to upload
            if (temp.startsWith("备注：") | temp.startsWith("注：")) {
                // INVISIBLE rather than GONE keeps the button's space, so the rows stay aligned.
                viewHolder.imageButton_upload.setVisibility(View.INVISIBLE);
            } else {
                // Has to be reset because a reused row may have been hidden for a note entry.
                viewHolder.imageButton_upload.setVisibility(View.VISIBLE);
            }


        }
        // Upload state is read from the bean, not the holder, so a recycled row shows its own
        // item's state.
        if (onlineMattersBeanList.get(position).getIsUpload()) {
            viewHolder.imageButton_upload.setText(R.string.Modifybtn);
            viewHolder.imageButton_upload.setBackgroundColor(Color.parseColor("#FFCC00"));
        } else {
            viewHolder.imageButton_upload.setText(R.string.Uploadbtn);
            viewHolder.imageButton_upload.setBackgroundDrawable(viewHolder.background);
        }

        // A new listener is set on each bind so that the captured position matches the item now
        // shown.
        viewHolder.imageButton_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent target = FileUtils.createGetContentIntent();
                // Create the chooser Intent
                Intent intent = Intent.createChooser(
                        target, "请选择要上传的文件");
                // The row position becomes the request code, which tells the activity's result
                // handler which material the file belongs to.
                activity.startActivityForResult(intent, position);
            }
        });

        return view;
    }

    /**
     * Changes only the label of a row now on screen and leaves the colour and the bean's isUpload
     * flag as they are, so the next getView for that position redraws the row from the bean.
     */
    public void updateUI(int curPos) {
        ViewHolder viewHolder = (ViewHolder) arrayViewHold.get(curPos);
        if (viewHolder != null) {
            viewHolder.imageButton_upload.setText(R.string.Already_uploadedbtn);
        }
    }


    /**
     * Caches a row's child views and the button's default background, and is stored as the row's
     * tag.
     */
    class ViewHolder {
        TextView textView_id;
        TextView textView_name;
        Button imageButton_upload;
        Drawable background;

    }

}
