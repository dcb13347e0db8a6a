package com.solvolia.zhenwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.model.NobleBeanObj;

import java.util.List;

/**
 * Grid of metal names; the cell at the index given to setIndex is drawn as picked
 * (blue with white text). -1, the start value, marks none.
 */
public class NobleAdapter extends BaseAdapter {
	private List<NobleBeanObj> mList;
	private LayoutInflater inflater;
	private int index = -1;

	public NobleAdapter(Context context, List<NobleBeanObj> list) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	public void setIndex(int index) {
		this.index = index;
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
		TextView name;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grideview_item_noble, null);
			name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(mList.get(position).itemname);
		boolean picked = position == index;
		name.setBackgroundColor(picked ? 0xFF1E7FD8 : 0xFFF2F2F2);
		name.setTextColor(picked ? 0xFFFFFFFF : 0xFF333333);
		return convertView;
	}
}
