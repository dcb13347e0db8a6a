package com.solvolia.zhenwang.adapter.homepager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.entity.homepager.SubscriptBean;

import java.util.List;

/**
 * Subscribed supply rows, each showing its title.
 */
public class SubscripSupplyAdapter extends BaseAdapter {
	private List<SubscriptBean> mList;
	private LayoutInflater inflater;

	public SubscripSupplyAdapter(Context context, List<SubscriptBean> list) {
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
		TextView title;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_subscript_supply_item, null);
			title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		title.setText(mList.get(position).title);
		return convertView;
	}
}
