/*
 * Shows an indoor floor plan for the floor chosen in a spinner and lets the user narrow it to one
 * of four regions, then open the current image enlarged. A spinner selection sets floorPosition,
 * shows that floor's whole image, resets regionPosition to 0 and relabels the region buttons. A
 * region click sets regionPosition to 1–4 and shows imageRegion[floorPosition][regionPosition -
 * 1]. resetUI returns all four buttons to the normal style before any highlight, so at most one
 * looks selected. Tapping the thumbnail passes both positions to ZoomImageActivity.
 */
package com.qualavel.yccitizen.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.ZoomImageActivity;

/**
 * 功能：室内导航查询
 */
public class NavFragment extends Fragment implements View.OnClickListener
{

    private ImageView thumb;//缩略图
    private LinearLayout regionBtnA;//区域A
    private LinearLayout regionBtnB;//区域B
    private LinearLayout regionBtnC;//区域C
    private LinearLayout regionBtnD;//区域D

    private TextView regionBtnAText1;//区域A-文本1
    private TextView regionBtnBText1;//区域B-文本1
    private TextView regionBtnCText1;//区域C-文本1
    private TextView regionBtnDText1;//区域D-文本1

    private TextView regionBtnAText2;//区域A-文本2
    private TextView regionBtnBText2;//区域B-文本2
    private TextView regionBtnCText2;//区域C-文本2
    private TextView regionBtnDText2;//区域D-文本2
    private TextView navTitle;//标题
    private Spinner floors;//楼层
    /**
     * Spinner index used as the row into imageFloor and imageRegion; it stays 0 until the spinner
     * reports a selection.
     */
    private int floorPosition;
    /**
     * 0 means the whole floor, and 1–4 mean regions A–D, which is one above the column index used
     * in imageRegion.
     */
    private int regionPosition;//区域

    //切换不同图片的id
    private int imageFloor[] = {R.drawable.nav_floor_1, R.drawable.nav_floor_3, R.drawable.nav_floor_5};//楼层对应图片
    /**
     * One row per floor, in the same order as imageFloor, with columns for regions A, B, C and D.
     */
    private int imageRegion[][] = {{R.drawable.nav_floor_a1, R.drawable.nav_floor_b1, R.drawable.nav_floor_c1, R.drawable.nav_floor_d1},
            {R.drawable.nav_floor_a3, R.drawable.nav_floor_b3, R.drawable.nav_floor_c3, R.drawable.nav_floor_d3},
            {R.drawable.nav_floor_a5, R.drawable.nav_floor_b5, R.drawable.nav_floor_c5, R.drawable.nav_floor_d5}};

    /**
     * Given at construction and used for colour lookups in onClick and resetUI and as the source
     * of the zoom intent.
     */
    private Context context;

    public NavFragment(Context context)
    {
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment's returned view is added to the container by
        // the fragment manager, not here.
        View view = inflater.inflate(R.layout.main_nav, container, false);
        // initView must run before initEvent, because initEvent registers listeners on the fields
        // that initView fills.
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view)
    {
        thumb = (ImageView) view.findViewById(R.id.thumb);
        regionBtnA = (LinearLayout) view.findViewById(R.id.regionBtnA);
        regionBtnB = (LinearLayout) view.findViewById(R.id.regionBtnB);
        regionBtnC = (LinearLayout) view.findViewById(R.id.regionBtnC);
        regionBtnD = (LinearLayout) view.findViewById(R.id.regionBtnD);
        regionBtnAText1 = (TextView) view.findViewById(R.id.regionBtnAText1);
        regionBtnBText1 = (TextView) view.findViewById(R.id.regionBtnBText1);
        regionBtnCText1 = (TextView) view.findViewById(R.id.regionBtnCText1);
        regionBtnDText1 = (TextView) view.findViewById(R.id.regionBtnDText1);
        regionBtnAText2 = (TextView) view.findViewById(R.id.regionBtnAText2);
        regionBtnBText2 = (TextView) view.findViewById(R.id.regionBtnBText2);
        regionBtnCText2 = (TextView) view.findViewById(R.id.regionBtnCText2);
        regionBtnDText2 = (TextView) view.findViewById(R.id.regionBtnDText2);
        floors = (Spinner) view.findViewById(R.id.floors);
        navTitle = (TextView) view.findViewById(R.id.navTitle);
    }

    private void initEvent()
    {
        regionBtnA.setOnClickListener(this);
        regionBtnB.setOnClickListener(this);
        regionBtnC.setOnClickListener(this);
        regionBtnD.setOnClickListener(this);
        thumb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The two indices are the extras the zoom screen receives, so it can show the same
                // floor or region image that is currently on the thumbnail.
                Intent intent = new Intent(context, ZoomImageActivity.class);
                intent.putExtra("floorPosition", floorPosition);
                intent.putExtra("regionPosition", regionPosition);
                startActivity(intent);
            }
        });

        //spinner选择监听
        floors.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Casts the selected item view to TextView, so the spinner's item layout must be a
                // TextView for this to work.
                TextView selectedText = (TextView) view;
                selectedText.setTextColor(getResources().getColor(R.color.theme));
                // Selecting a floor always returns to the whole-floor image, and regionPosition
                // goes back to 0, because a region chosen on the previous floor no longer matches.
                thumb.setImageResource(imageFloor[position]);
                floorPosition = position;
                regionPosition = 0;
                //修改标题和按钮
                navTitle.setText(selectedText.getText().toString() + "平面导向图");
                // Maps the spinner position to the odd floor numbers used by the images: position
                // 0 gives 1, position 1 gives 3 and position 2 gives 5.
                int regionId = floorPosition * 2 + 1;
                // Only the first text of each button is relabelled; for position 1 it reads "A3 |
                // ", while the second text keeps its value from the layout.
                regionBtnAText1.setText("A" + regionId + " | ");
                regionBtnBText1.setText("B" + regionId + " | ");
                regionBtnCText1.setText("C" + regionId + " | ");
                regionBtnDText1.setText("D" + regionId + " | ");

                // Clears any highlighted region button, which matches regionPosition having just
                // been reset to 0.
                resetUI();
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });

    }

    @Override
    public void onClick(View view)
    {
        // Unhighlights every button first, so the case below only has to style the clicked one.
        resetUI();
        switch (view.getId())
        {
            case R.id.regionBtnA:
                // Region A is stored as 1 but read from column 0, because 0 is reserved for the
                // whole-floor view.
                regionPosition = 1;
                // floorPosition selects the row, so the region image always belongs to the floor
                // currently chosen in the spinner.
                thumb.setImageResource(imageRegion[floorPosition][0]);

                regionBtnA.setBackgroundResource(R.drawable.button_style_01_current);
                regionBtnAText1.setTextColor(context.getResources().getColor(R.color.white));
                regionBtnAText2.setTextColor(context.getResources().getColor(R.color.white));

                break;
            case R.id.regionBtnB:
                regionPosition = 2;
                thumb.setImageResource(imageRegion[floorPosition][1]);

                regionBtnB.setBackgroundResource(R.drawable.button_style_01_current);
                regionBtnBText1.setTextColor(context.getResources().getColor(R.color.white));
                regionBtnBText2.setTextColor(context.getResources().getColor(R.color.white));

                break;
            case R.id.regionBtnC:
                regionPosition = 3;
                thumb.setImageResource(imageRegion[floorPosition][2]);

                regionBtnC.setBackgroundResource(R.drawable.button_style_01_current);
                regionBtnCText1.setTextColor(context.getResources().getColor(R.color.white));
                regionBtnCText2.setTextColor(context.getResources().getColor(R.color.white));

                break;
            case R.id.regionBtnD:
                regionPosition = 4;
                thumb.setImageResource(imageRegion[floorPosition][3]);

                regionBtnD.setBackgroundResource(R.drawable.button_style_01_current);
                regionBtnDText1.setTextColor(context.getResources().getColor(R.color.white));
                regionBtnDText2.setTextColor(context.getResources().getColor(R.color.white));
                break;
            // Any other view id changes nothing after resetUI, so every region button is left in
            // the normal style.
            default:
                break;
        }
    }


    /**
     * Gives all four buttons the normal background and theme-coloured text; it reads colours
     * through the stored context.
     */
    public void resetUI()
    {
        regionBtnA.setBackgroundResource(R.drawable.button_style_01_normal);
        regionBtnAText1.setTextColor(context.getResources().getColor(R.color.theme));
        regionBtnAText2.setTextColor(context.getResources().getColor(R.color.theme));

        regionBtnB.setBackgroundResource(R.drawable.button_style_01_normal);
        regionBtnBText1.setTextColor(context.getResources().getColor(R.color.theme));
        regionBtnBText2.setTextColor(context.getResources().getColor(R.color.theme));

        regionBtnC.setBackgroundResource(R.drawable.button_style_01_normal);
        regionBtnCText1.setTextColor(context.getResources().getColor(R.color.theme));
        regionBtnCText2.setTextColor(context.getResources().getColor(R.color.theme));

        regionBtnD.setBackgroundResource(R.drawable.button_style_01_normal);
        regionBtnDText1.setTextColor(context.getResources().getColor(R.color.theme));
        regionBtnDText2.setTextColor(context.getResources().getColor(R.color.theme));

    }
}
