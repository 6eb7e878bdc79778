/*
 * Shows a grid of seven convenience services, each an icon and a title, and opens the chosen
 * service's web page in BrowserActivity. onCreate fills the bean list before initView hands it to
 * the grid adapter. The click listener indexes that same list by position, so grid order and list
 * order have to stay the same.
 */
package com.qualavel.yccitizen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ConvenienceActivity extends CommonActivity {

    private GridView convenience_gridview;
    /**
     * Order of entries is the order of grid cells; click handling relies on it.
     */
    private List<ConvenienceBean> lists = new ArrayList<ConvenienceBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience);
        setActivityTitle("便民服务");
        // Each entry gives an icon drawable, a title shown under it and the page BrowserActivity
        // loads.
        lists.add(new ConvenienceBean(R.drawable.ic_action_express, "快递查询", "http://m.46644.com/express/?tpltype=qq"));
        lists.add(new ConvenienceBean(R.drawable.ic_action_plane, "机票预订", "http://flight.m.kuxun.cn/plane.html?fromid=Kqqliulanqi-S1520681-T1071221&utm_source=qqbrowser&utm_medium=keyword&utm_campaign=qqh5homepage"));
        lists.add(new ConvenienceBean(R.drawable.ic_action_bus, "公交查询", "http://m.46644.com/tool/transit/?tpltype=qq"));
        lists.add(new ConvenienceBean(R.drawable.ic_action_train, "车票查询", "http://dynamic.m.tuniu.com/train#p=16569"));
        lists.add(new ConvenienceBean(R.drawable.ic_action_movie, "热门电影", "https://movie.douban.com/"));
        lists.add(new ConvenienceBean(R.drawable.ic_action_illegal, "交通违章", "http://chaweizhang.eclicks.cn/webapp/index?appid=17"));
        lists.add(new ConvenienceBean(R.drawable.ic_action_hotel, "酒店预定", "http://m.elong.com/?ref=qqbrowser_androidv5"));
        // Runs after the list is filled, since the adapter is built over this list.
        initView();
        initEvent();
    }

    private void initView() {
        convenience_gridview = (GridView) findViewById(R.id.convenience_gridview);

        // Each cell is inflated from service_list, and convert fills its title and icon from one
        // bean.
        convenience_gridview.setAdapter(new CommentBaseAdapter<ConvenienceBean>(this, lists, R.layout.service_list) {
            @Override
            public long getItemId(int position) {
                // The row id is just the position, so the id argument of onItemClick equals
                // position.
                return position;
            }

            @Override
            public void convert(CommentViewHolder viewHolder, ConvenienceBean bean) {
                viewHolder.setText(R.id.trans_title, bean.getTitle());
                viewHolder.setImageSrc(R.id.trans_icon, bean.getIcon());
            }
        });
        convenience_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the entry's address under the "url" extra key.
                startActivity(new Intent(ConvenienceActivity.this, BrowserActivity.class).putExtra("url", lists.get(position).getUrl()));
            }
        });
    }

    private void initEvent() {

    }

    /**
     * Plain holder for one grid entry; the setters are not called anywhere in this activity.
     */
    class ConvenienceBean {
        private int icon;
        private String title;
        private String url;

        public ConvenienceBean(int icon, String title, String url) {
            this.icon = icon;
            this.title = title;
            this.url = url;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
