/*
 * Shows a grid of images given as URL strings, reusing the company-picture cell layout with a
 * ViewHolder cached in each cell's tag. Non-empty URLs load through Picasso. Null or empty entries
 * get the no-image drawable as background and no image. update replaces the list and redraws.
 */
package com.solvolia.zhenwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.solvolia.zhengwang.R;

import java.util.List;

public class ImageBigAdapter extends BaseAdapter {

	private Context context;
	private List<String> attchlist;

	public ImageBigAdapter(Context context, List<String> attchlist) {
		this.context = context;
		this.attchlist = attchlist;
	}

	public void update(List<String> valulist) {
		this.attchlist = valulist;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must not be null, since getCount and getView read it without a check.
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item_companypic, parent, false);
			viewHolder.iv_bottomview = (ImageView) convertView
					.findViewById(R.id.iv_bottomview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Null is tested before equals, so a null entry never reaches the equals call.
		if ((attchlist.get(position) == null) || (attchlist.get(position).equals(""))) {
			viewHolder.iv_bottomview.setBackgroundResource(R.drawable.zhenwang_no_read);
			// A reused cell drops the picture, or the pending load, of the URL it showed before.
			Picasso.with(context).cancelRequest(viewHolder.iv_bottomview);
			viewHolder.iv_bottomview.setImageDrawable(null);
		} else {
			// Picasso shows the no-image drawable while loading and again if the load fails.
			// Loading into a reused ImageView replaces any request it still had pending.
			Picasso.with(context).load(attchlist.get(position))
					.placeholder(R.drawable.zhenwang_no_read)
					.error(R.drawable.zhenwang_no_read)
					.into(viewHolder.iv_bottomview);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_bottomview;
	}
}
