/*
 * Shows a grid of AttachPic bitmaps, one ImageView per cell, and recycles cells through a
 * ViewHolder kept in each view's tag. update swaps in a new list and redraws the grid. The list
 * must not be null, because getCount and getView read it directly.
 */
package com.solvolia.zhenwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.model.AttachPic;

import java.util.List;

public class CompanyGridAdapter extends BaseAdapter {

	private Context context;
	private List<AttachPic> attchlist;

	public CompanyGridAdapter(Context context, List<AttachPic> attchlist) {
		this.context = context;
		this.attchlist = attchlist;
	}

	public void update(List<AttachPic> valulist) {
		this.attchlist = valulist;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return attchlist.size();
	}

	@Override
	public Object getItem(int position) {
		return attchlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with attachToRoot false lets the cell take its layout params from the grid
			// without adding it to the grid here.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item_companypic, parent, false);
			viewHolder.iv_bottomview = (ImageView) convertView
					.findViewById(R.id.iv_bottomview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image is set on every bind, so a recycled cell always shows the bitmap for its
		// current position.
		viewHolder.iv_bottomview.setImageBitmap(attchlist.get(position).aceBitmap);


		return convertView;
	}

	private class ViewHolder {
		ImageView iv_bottomview;
	}
}
