/*
 * Drives a bottom tab bar whose tabs are LinearLayouts already present in the activity's view
 * tree. The constructor tags each layout with its index, makes itself the click listener and
 * highlights tab 0. A click on a different tab resets every tab to its default icon and text
 * colour, highlights the clicked tab, and then calls the subclass's onTabClick; a click on the
 * current tab does nothing. The five id arrays are read in parallel by index, so their order must
 * match. Index 2 gets a drawable background on its layout and different text colours from the
 * other tabs.
 */
package com.qualavel.yccitizen.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.yccitizen.R;

public abstract class BottomTabAdapter implements View.OnClickListener {

    /**
     * The layouts that receive clicks; their length sets how many tabs are wired up in initEvent.
     */
    private int[] layoutIds;
    private int[] imageIds;
    private int[] imageDefaultIds;
    private int[] imageCurrentIds;
    private int[] textIds;

    private Context context;
    private Activity activity;
    /**
     * Index of the highlighted tab, compared with a clicked layout's tag so that repeat taps are
     * ignored.
     */
    private int current = 0;



    /**
     * All views are looked up on the activity during construction, so its content view must
     * already contain every id passed in here.
     */
    public BottomTabAdapter(Context context, int[] lIds, int[] iIds, int[] iDefaultIds, int[] iCurrentIds,
                            int[] tIds) {
        this.context = context;
        this.layoutIds = lIds;
        this.imageIds = iIds;
        this.imageDefaultIds = iDefaultIds;
        this.imageCurrentIds = iCurrentIds;
        this.textIds = tIds;
        this.activity = (Activity) context;

        initEvent();
        setTab(0);
    }

    private void initEvent() {
        for (int i = 0; i < this.layoutIds.length; i++) {
            LinearLayout layout = (LinearLayout) activity.findViewById(layoutIds[i]);
            layout.setTag(i);
            layout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag set in initEvent is an Integer index. reductionTab runs before setTab so that
        // only the new tab ends up highlighted.
        if (((Integer) (view.getTag())) != this.current) {
            reductionTab();
            setTab(((Integer) (view.getTag())));
            onTabClick(view, ((Integer) (view.getTag())));
        }
    }

    private void reductionTab() {
        for (int i = 0; i < imageIds.length; i++) {

            ImageButton ibtn = (ImageButton) activity.findViewById(imageIds[i]);
            ibtn.setImageResource(imageDefaultIds[i]);

            TextView tv = (TextView) activity.findViewById(textIds[i]);
            // Tab 2 has a rounded background, so resetting it also restores radius_default and its
            // own default text colour; the other tabs only return to white text.
            if (i == 2) {
                LinearLayout l = (LinearLayout) activity.findViewById(layoutIds[i]);
                l.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.radius_default));
                tv.setTextColor(activity.getResources().getColor(R.color.BottomNavDefaultTextColor));
            } else {
                tv.setTextColor(activity.getResources().getColor(R.color.white));
            }
        }
    }

    private void setTab(int tag) {
        this.current = tag;
        ImageButton ibtn_current = (ImageButton) activity.findViewById(imageIds[tag]);
        TextView tv_current = (TextView) activity.findViewById(textIds[tag]);

        ibtn_current.setImageResource(imageCurrentIds[tag]);
        if (tag == 2) {
            LinearLayout l = (LinearLayout) activity.findViewById(layoutIds[tag]);
            l.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.radius_current));
            tv_current.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            tv_current.setTextColor(activity.getResources().getColor(R.color.theme));
        }
    }

    public abstract void onTabClick(View v, int tag);

}
