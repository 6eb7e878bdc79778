/*
 * Shows a fixed list of bus routes and opens a browser screen with details for the tapped route.
 * The routes are built in memory in onCreate and bound through a generic adapter, whose convert
 * callback fills each row from one bean. The tapped row's position is passed as the id query
 * parameter of a local asset page, which is opened in BrowserActivity through the "url" extra.
 */
package com.qualavel.yccitizen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.bean.TrafficBusBean;
import com.qualavel.yccitizen.utils.CommentBaseAdapter;
import com.qualavel.yccitizen.utils.CommentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 交通路线
 */
public class TrafficActivity extends CommonActivity {
		private ListView trafficLV;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_traffic);
	        
	        setActivityTitle("交通路线");
	        trafficLV = (ListView) findViewById(R.id.trafficListViewId);
	        
	        // List order matters: each entry's index becomes the id sent to the detail page, so
	        // inserting or reordering routes changes which page each row opens; for example, the
	        // fourth entry, 12路, opens with id=3.
	        List<TrafficBusBean> lists = new ArrayList<TrafficBusBean>();
	        lists.add(new TrafficBusBean(R.drawable.ic_action_bus_blue, "1路", "银川市民大厅-友爱车场"));
	        lists.add(new TrafficBusBean(R.drawable.ic_action_bus_red, "2路", "银川市民大厅-交警分局"));
	        lists.add(new TrafficBusBean(R.drawable.ic_action_bus_green, "9路", "银川市民大厅-华府万和城"));
	        lists.add(new TrafficBusBean(R.drawable.ic_action_bus_or, "12路", "银川市民大厅-迎宾广场"));
	        lists.add(new TrafficBusBean(R.drawable.ic_action_bus_blue, "19路", "览山公园-公交公司"));
	        lists.add(new TrafficBusBean(R.drawable.ic_action_bus_red, "34路", "览山公园-幸福世家"));
	        lists.add(new TrafficBusBean(R.drawable.ic_action_bus_green, "52路", "火车西站-银川市民大厅"));
	        lists.add(new TrafficBusBean(R.drawable.ic_action_bus_or, "201路", "览山公园-南门"));
	        lists.add(new TrafficBusBean(R.drawable.ic_action_bus_blue, "307路", "丰登-南门"));
	        lists.add(new TrafficBusBean(R.drawable.ic_action_bus_red, "319路", "银川市民大厅-泰和时代广场"));
	        lists.add(new TrafficBusBean(R.drawable.ic_action_bus_green, "513路", "公交公司-阅海公园"));
	        
	        trafficLV.setAdapter(new CommentBaseAdapter<TrafficBusBean>(TrafficActivity.this, lists, R.layout.traffic_bus_listitem) {
				@Override
				public void convert(CommentViewHolder viewHolder, TrafficBusBean bean) {
					// Each row shows the route's coloured icon and one text that joins the route
					// name and its endpoints with three spaces, such as "1路   银川市民大厅-友爱车场".
					viewHolder.setImageSrc(R.id.bus_icon, bean.getIcon());
					viewHolder.setText(R.id.bus_throughout, bean.getName() + "   " + bean.getThroughout());
				}
	        });
	        
	        trafficLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position is the zero-based row index, so tapping the first row loads
					// traffice_info.html?id=0.
					startActivity(new Intent(TrafficActivity.this, BrowserActivity.class).putExtra("url", "file:///android_asset/traffice_info.html?id=" + position));
				}
			});
	    }

}
