package com.solvolia.zhenwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.model.VipObj;

import java.util.List;

/**
 * VIP dictionary entries: each row shows the entry's itemname as title and its itemvalue below.
 */
public class VipAdapter extends BaseAdapter {
	class ViewHolder {
		TextView title, content;
	}

	private List<VipObj.VipInfo> mList;
	private LayoutInflater inflater;

	public VipAdapter(Context context, List<VipObj.VipInfo> list) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null && position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_vip, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VipObj.VipInfo info = mList.get(position);
		holder.title.setText(info.itemname);
		holder.content.setText(info.itemvalue);
		return convertView;
	}
}
