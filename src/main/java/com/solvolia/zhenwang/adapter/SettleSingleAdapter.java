package com.solvolia.zhenwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.model.LifeMemberObj;

import java.util.List;

/**
 * Membership plans (cost types): name and price per row; the tick shows only on the row
 * given to setIndex (-1, the start value, ticks none).
 */
public class SettleSingleAdapter extends BaseAdapter {
	class ViewHolder {
		TextView style, price;
		ImageView select;
	}

	private List<LifeMemberObj.LifeMemb> mList;
	private LayoutInflater inflater;
	private int index = -1;

	public SettleSingleAdapter(Context context, List<LifeMemberObj.LifeMemb> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_lifemem, null);
			holder = new ViewHolder();
			holder.style = (TextView) convertView.findViewById(R.id.tv_style);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LifeMemberObj.LifeMemb memb = mList.get(position);
		holder.style.setText(memb.costName);
		holder.price.setText(memb.price);
		holder.select.setVisibility(position == index ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
