/*
 * Shows a numbered list of ApplyQueryDetail2Bean file entries, each with a button whose label and
 * colour follow the entry's mstatus, and opens a system file chooser when that button is pressed.
 * getView recycles rows through the ViewHolder in the view tag. When a row is first inflated, it
 * saves the button's original background drawable so that the drawable can be restored later. The
 * chooser is started with startActivityForResult using the row position as the request code, so
 * the request code returned to the hosting activity equals that position.
 */
package com.qualavel.yccitizen.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavel.yccitizen.R;
import com.qualavel.yccitizen.bean.ApplyQueryDetail2Bean;
import com.qualavel.yccitizen.utils.FileUtils;

import java.util.List;

public class ApplyQueryDetailsAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private LayoutInflater layoutInflater;

	private List<ApplyQueryDetail2Bean> applyQueryBeanList;

	/**
	 * Builds the adapter without data; applyQueryBeanList stays null in this form.
	 */
	public ApplyQueryDetailsAdapter(Context context) {
		this.context = context;
		this.activity = (Activity) context;
	    this.layoutInflater = LayoutInflater.from(context);
	  
	}
	public ApplyQueryDetailsAdapter(List<ApplyQueryDetail2Bean> datas,
			Context context) {
		
		this.applyQueryBeanList =datas;
		this.context = context;
		this.activity = (Activity) context;
	    this.layoutInflater = LayoutInflater.from(context);
		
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, 
			final ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.onlinematterlist_item, null);
			
			viewHolder.textView_id = (TextView) convertView.findViewById(R.id.matter_identification);
			viewHolder.textView_name = (TextView) convertView.findViewById(R.id.onlinematter_title);
			viewHolder.imageButton_upload = (Button) convertView.findViewById(R.id.uploadfile_imgbtn);
			// Saves the layout's own button background before any status colour is applied,
			// because setBackgroundColor replaces it and a recycled row that later shows status 0
			// or 3 must get the original back.
			viewHolder.background = viewHolder.imageButton_upload.getBackground();
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// Numbering starts at 1, so position 0 shows "1".
		viewHolder.textView_id.setText(""+(position+1));
		viewHolder.textView_name.setText(applyQueryBeanList.get(position).getFilename());
		
		// Statuses 0 and 3 show the upload label on the saved background, 1 and 4 show the modify
		// label on #FFCC00, and 2 shows the adopt label on #FF6600. Any other value leaves the
		// label and background from the row's previous use.
		switch (String.valueOf(applyQueryBeanList.get(position).getMstatus())) {
		case "0":
		case "3": {			
			viewHolder.imageButton_upload.setText(R.string.Uploadbtn);
			viewHolder.imageButton_upload.setBackgroundDrawable(viewHolder.background);
		}break;
		case "1":
		case "4": {
			viewHolder.imageButton_upload.setText(R.string.Modifybtn);
			viewHolder.imageButton_upload.setBackgroundColor(Color.parseColor("#FFCC00"));
			
		}break;
		case "2": {
			viewHolder.imageButton_upload.setText(R.string.Adoptbtn);
			viewHolder.imageButton_upload.setBackgroundColor(Color.parseColor("#FF6600"));
			
		}break;
		}
		
		viewHolder.imageButton_upload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Toast.makeText(context, "上传文件", Toast.LENGTH_SHORT).show();
				Intent target = FileUtils.createGetContentIntent();
				Intent intent = Intent.createChooser(target, "请选择要上传的文件");
				// The request code is the row position: tapping the third row passes 2.
				activity.startActivityForResult(intent, position);
							
			}		  
		});

		// When the trimmed filename starts with either of the two prefixes tested below, the
		// button is hidden with INVISIBLE, which keeps its space in the row. A null filename skips
		// the check, so the row keeps the visibility from its previous use.
		String begin_text = applyQueryBeanList.get(position).getFilename();
		if (begin_text != null) {
			begin_text = begin_text.trim();
			if (begin_text.startsWith("备注：") | begin_text.startsWith("注：")) {
				viewHolder.imageButton_upload.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.imageButton_upload.setVisibility(View.VISIBLE);
				
				
			}
		}

		
		

		return convertView;
	}
	
	
	/**
	 * Holds one row's views plus the button's original background drawable, captured at inflate
	 * time.
	 */
	class ViewHolder {
		
		TextView textView_id;
		TextView textView_name;
		Button imageButton_upload;
		Drawable background;
		
	}


}
