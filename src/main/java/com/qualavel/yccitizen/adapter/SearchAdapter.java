/*
 * Lists SearchResultBean search hits in the search_trans_info_list layout. Each row shows the item
 * name, a type label from CommentStatusSwitch, the department and a fee text, plus buttons that
 * lead onward. getView recycles rows through ViewHolder but rebinds every field, visibility and
 * listener each time, so a recycled row keeps none of another item's state. The guide button
 * always opens ServiceTransGuideActivity with the oid and title. The online button opens
 * ServiceTransDeclareActivity only when App.User.isLogin is true; otherwise it shows a centred
 * toast and starts LoginActivity.
 */
package com.qualavel.yccitizen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.LoginActivity;
import com.qualavel.yccitizen.activity.ServiceTransDeclareActivity;
import com.qualavel.yccitizen.activity.ServiceTransGuideActivity;
import com.qualavel.yccitizen.bean.SearchResultBean;
import com.qualavel.yccitizen.utils.CommentStatusSwitch;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Package-private and kept by reference; the one-argument constructor leaves it null, so that
     * form needs the field assigned before a list view asks for the count.
     */
    List<SearchResultBean> searchResultBeanList;

    public SearchAdapter(Context context) {
        this.context = context;
        this.activity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The context is cast to Activity, which the click handlers use to start the declare and guide
     * screens.
     */
    public SearchAdapter(Context context, List<SearchResultBean> searchResultBeanList) {
        this.searchResultBeanList = searchResultBeanList;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = (Activity) context;

        this.searchResultBeanList = searchResultBeanList;
    }

    @Override
    public int getCount() {
        return searchResultBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchResultBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters in this package, the id is the position itself.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.search_trans_info_list, null);

            viewHolder.title = (TextView) convertView.findViewById(R.id.search_sxmcText);
            viewHolder.daima = (TextView) convertView.findViewById(R.id.search_bhText);
            viewHolder.deptname = (TextView) convertView.findViewById(R.id.search_bmText);
            viewHolder.shoufei = (TextView) convertView.findViewById(R.id.search_sfsfText);

            viewHolder.banlibtn = (Button) convertView.findViewById(R.id.search_blznBtn);
            viewHolder.zaixianbtn = (Button) convertView.findViewById(R.id.search_zxsbBtn);
            viewHolder.bukeshenbaobtn = (Button) convertView.findViewById(R.id.bksbBtn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(searchResultBeanList.get(position).getItemname());

        // Maps getIsbeian to a display label with the same lookup ApplyQueryAdapter uses for its
        // type column.
        viewHolder.daima.setText(CommentStatusSwitch.getTransTypeName(searchResultBeanList.get(position).getIsbeian()));

        viewHolder.deptname.setText(searchResultBeanList.get(position).getDeptname());

        // Only a hasfee of exactly "0" shows the first label; any other string, empty included,
        // shows the second.
        if (searchResultBeanList.get(position).getHasfee().equals("0")) {
            viewHolder.shoufei.setText("无收费");
        } else {
            viewHolder.shoufei.setText("收费");
        }

        // Only sysTypeWeb "1" allows online declaring. Both branches set visibility, because rows
        // are reused.
        if (!searchResultBeanList.get(position).getSysTypeWeb().equals("1")) {
            viewHolder.zaixianbtn.setVisibility(View.GONE);
            viewHolder.bukeshenbaobtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.zaixianbtn.setVisibility(View.VISIBLE);
            viewHolder.bukeshenbaobtn.setVisibility(View.GONE);
        }

        // These tags hold the position, but the click handlers read the captured final position
        // instead.
        viewHolder.banlibtn.setTag(Integer.valueOf(position));
        viewHolder.zaixianbtn.setTag(Integer.valueOf(position));

        viewHolder.zaixianbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The login flag is read when the button is clicked, not when the row is bound, so
                // logging in after the list is drawn takes effect without a rebind.
                if (App.User.isLogin) {
                    Intent ini = new Intent();
                    ini.setClass(activity, ServiceTransDeclareActivity.class);

                    // The declare screen receives eight fields under lower-case keys, including
                    // transcode and isbeian, which the guide button does not pass.
                    ini.putExtra("oid", searchResultBeanList.get(position).getOid());
                    ini.putExtra("deadline", searchResultBeanList.get(position).getDeadline());
                    ini.putExtra("deptid", searchResultBeanList.get(position).getDeptid());
                    ini.putExtra("deptname", searchResultBeanList.get(position).getDeptname());
                    ini.putExtra("hasfee", searchResultBeanList.get(position).getHasfee());
                    ini.putExtra("itemname", searchResultBeanList.get(position).getItemname());

                    ini.putExtra("transcode", searchResultBeanList.get(position).getTranscode());
                    ini.putExtra("isbeian", searchResultBeanList.get(position).getIsbeian());
                    activity.startActivity(ini);
                } else {
                    Toast toast = Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Started from context, which is the same Activity held in activity.
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                Log.i("GD", "" + view.getId());
            }
        });

        viewHolder.banlibtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i("GD", "" + view.getId());
                activity.startActivity(
                        new Intent(activity, ServiceTransGuideActivity.class)
                                .putExtra("oid", searchResultBeanList.get(position).getOid())
                                .putExtra("title", searchResultBeanList.get(position).getItemname())
                );

            }
        });


        return convertView;
    }


    /**
     * Static nested holder for one row's four text fields and three buttons. Depending on
     * sysTypeWeb, exactly one of zaixianbtn and bukeshenbaobtn is visible.
     */
    public static class ViewHolder {


        TextView title;


        TextView daima;


        TextView deptname;

        TextView shoufei;

        Button banlibtn;

        Button zaixianbtn;

        Button bukeshenbaobtn;

    }
}
