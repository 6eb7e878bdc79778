/*
 * Binds a list of ApplyQueryBean records to rows of the apply_query_item layout and sends a tap on
 * a row to one of two activities. getView reuses row views through a ViewHolder kept in the view's
 * tag. It fills four text fields straight from the bean and two more through CommentStatusSwitch,
 * which turns the isbeian code into display text (and, for the status line, also the status and
 * halftype values). The click handler reads the bean's status: -2, -1, 0, 1 and 2 open
 * ApplyQueryUpdateActivity with the row's fields as extras, and any other status opens
 * ApplyQueryShowActivity with only the oid.
 */
package com.qualavel.yccitizen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.activity.ApplyQueryShowActivity;
import com.qualavel.yccitizen.activity.ApplyQueryUpdateActivity;
import com.qualavel.yccitizen.bean.ApplyQueryBean;
import com.qualavel.yccitizen.utils.CommentStatusSwitch;

import java.util.List;

public class ApplyQueryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the constructor's context cast to Activity, so the adapter has to be built with an
	 * Activity context or the constructor throws ClassCastException; both click branches start
	 * their screens through it.
	 */
	private Activity activity;
	private LayoutInflater layoutInflater;

	/**
	 * Kept by reference rather than copied, so changes the caller makes show up after
	 * notifyDataSetChanged; getCount reads its size directly.
	 */
	private List<ApplyQueryBean> applyQueryBeanList;


	
	/**
	 * Caches the six TextViews of one row, so findViewById runs only when a row is first inflated
	 * and not on every rebind.
	 */
	class ViewHolder {

        TextView shixiangname;
        TextView shenbaotime;
        TextView deptname;
        TextView shenbaorenlname;
        TextView shixiangstatus;
        TextView transTypeName;
    }

    public ApplyQueryAdapter(Context context, List<ApplyQueryBean> lists) {
        this.context = context;
        this.applyQueryBeanList = lists;
        this.layoutInflater = LayoutInflater.from(context);
        this.activity = ( Activity )context;
    }


	@Override
	public int getCount() {
		return applyQueryBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return applyQueryBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id cannot be used to tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the inflater does not apply the layout parameters
            // declared on the root of apply_query_item.
            convertView = this.layoutInflater.inflate(R.layout.apply_query_item, null);

            viewHolder.shixiangname = (TextView) convertView.findViewById(R.id.shixiangname);
            viewHolder.shenbaotime = (TextView) convertView.findViewById(R.id.shenbaotime);
            viewHolder.deptname = (TextView) convertView.findViewById(R.id.deptname);
            viewHolder.shenbaorenlname = (TextView) convertView.findViewById(R.id.shenbaorenlname);
            viewHolder.shixiangstatus = (TextView) convertView.findViewById(R.id.shixiangstatus);
            viewHolder.transTypeName = (TextView) convertView.findViewById(R.id.transTypeName);
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.shixiangname.setText(applyQueryBeanList.get(position).getMobelname());
        viewHolder.shenbaotime.setText(applyQueryBeanList.get(position).getDecltime());
        viewHolder.deptname.setText(applyQueryBeanList.get(position).getDepname());
        viewHolder.shenbaorenlname.setText(applyQueryBeanList.get(position).getCustomname());

        // The isbeian value is passed as transType_code to both lookups: alone for the type label,
        // and together with status and halftype for the status label.
        String transType_code = applyQueryBeanList.get(position).getIsbeian();
        String tranType = CommentStatusSwitch.getTransTypeName(transType_code);
        viewHolder.transTypeName.setText(tranType);

        String phase = applyQueryBeanList.get(position).getStatus();
        String half = applyQueryBeanList.get(position).getHalftype();


        String transStatus = CommentStatusSwitch.getTransStatusName(transType_code, phase, half);
        viewHolder.shixiangstatus.setText(transStatus);



        // A new listener is set on every bind, replacing the one left from the row's earlier
        // position, so the captured position always matches the bean being shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // modify_status is true for statuses "0", "1", "2" and "-1". Together with the
                // "-2" test below, status "1" opens the update screen, while "3" fails both tests
                // and opens the show screen.
                boolean modify_status = applyQueryBeanList.get(position).getStatus().equals("0") |
                        applyQueryBeanList.get(position).getStatus().equals("1") |
                        applyQueryBeanList.get(position).getStatus().equals("2") |
                        applyQueryBeanList.get(position).getStatus().equals("-1");

                if (applyQueryBeanList.get(position).getStatus().equals("-2") | modify_status) {

                    String oid = applyQueryBeanList.get(position).getOid();

                    // Copies the row's fields under upper-case keys, so the update screen receives
                    // the whole record; MODELNAME carries the value of getMobelname.
                    Intent intent = new Intent();
                    intent.putExtra("CUSTOMNAME", applyQueryBeanList.get(position).getCustomname());
                    intent.putExtra("DECLTIME", applyQueryBeanList.get(position).getDecltime());
                    intent.putExtra("DEP", applyQueryBeanList.get(position).getDep());
                    intent.putExtra("DEPNAME", applyQueryBeanList.get(position).getDepname());
                    intent.putExtra("HALFTYPE", applyQueryBeanList.get(position).getHalftype());
                    intent.putExtra("ISBEIAN", applyQueryBeanList.get(position).getIsbeian());
                    intent.putExtra("MODELID", applyQueryBeanList.get(position).getModelid());
                    intent.putExtra("MODELNAME", applyQueryBeanList.get(position).getMobelname());
                    intent.putExtra("OID", applyQueryBeanList.get(position).getOid());
                    intent.putExtra("STATUS", applyQueryBeanList.get(position).getStatus());
                    intent.putExtra("WORKNO", applyQueryBeanList.get(position).getWorkNo());
                    intent.setClass(activity, ApplyQueryUpdateActivity.class);
                    activity.startActivity(intent);
                } else {
                    // Every other status opens ApplyQueryShowActivity and passes only the oid,
                    // under the lower-case key "oid".
                    Intent intent = new Intent();
                    String oid = applyQueryBeanList.get(position).getOid();
                    intent.putExtra("oid", oid);
                    intent.setClass(activity, ApplyQueryShowActivity.class);
                    activity.startActivity(intent);
                }
            }
        });


        return convertView;
	}

}
