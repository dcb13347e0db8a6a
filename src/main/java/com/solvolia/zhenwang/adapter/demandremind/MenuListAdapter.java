package com.solvolia.zhenwang.adapter.demandremind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolia.zhengwang.R;

import java.util.List;

/**
 * Metal names of the side menu, one per row.
 */
public class MenuListAdapter extends BaseAdapter {
	private List<String> mList;
	private LayoutInflater inflater;

	public MenuListAdapter(List<String> list, Context context) {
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
		TextView metal;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_mteal_menu, null);
			metal = (TextView) convertView.findViewById(R.id.tv_metal);
			convertView.setTag(metal);
		} else {
			metal = (TextView) convertView.getTag();
		}
		metal.setText(mList.get(position));
		return convertView;
	}
}
