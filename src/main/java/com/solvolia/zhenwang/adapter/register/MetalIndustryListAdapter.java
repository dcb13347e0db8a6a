package com.solvolia.zhenwang.adapter.register;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.model.MetalIndustryBean;

import java.util.List;

/**
 * Groups of metals with a tick box on each metal row. Each group's first row is its title,
 * which cannot be clicked. getItem gives the row's text (a String). A tick set on a row's box
 * is kept for that position, so rows scrolled away and back show it again.
 */
public class MetalIndustryListAdapter extends BaseAdapter {
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;

	class ViewHolder {
		TextView name;
		CheckBox check;
	}

	private List<MetalIndustryBean> mList;
	private LayoutInflater inflater;
	/** Ticks by position; positions never set show defaultCheck. */
	private SparseBooleanArray ticks = new SparseBooleanArray();
	private boolean showCheck = true;
	private boolean defaultCheck;

	private CompoundButton.OnCheckedChangeListener tickListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			ticks.put((Integer) button.getTag(), isChecked);
		}
	};

	public MetalIndustryListAdapter(Context context, List<MetalIndustryBean> list) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	/** Whether the metal rows show their tick boxes. */
	public void setBoolean(boolean show) {
		this.showCheck = show;
		notifyDataSetChanged();
	}

	/** Ticks (true) or clears (false) every metal row. */
	public void setCheck(boolean check) {
		this.defaultCheck = check;
		ticks.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mList != null) {
			for (MetalIndustryBean bean : mList) {
				count += bean.getItemCount();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (mList == null || position < 0) {
			return null;
		}
		for (MetalIndustryBean bean : mList) {
			int size = bean.getItemCount();
			if (position < size) {
				return bean.getItem(position);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (mList != null) {
			for (MetalIndustryBean bean : mList) {
				if (position == 0) {
					return TYPE_TITLE;
				}
				if (position < bean.getItemCount()) {
					break;
				}
				position -= bean.getItemCount();
			}
		}
		return TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_TITLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_TITLE) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_register_item_header, null);
			}
			((TextView) convertView.findViewById(R.id.tv_metal_industry_header)).setText((String) getItem(position));
			return convertView;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_register_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.listview_tv_metal_industry);
			holder.check = (CheckBox) convertView.findViewById(R.id.checkbox_metal_industry);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText((String) getItem(position));
		holder.check.setOnCheckedChangeListener(null);
		holder.check.setTag(position);
		holder.check.setChecked(ticks.get(position, defaultCheck));
		holder.check.setOnCheckedChangeListener(tickListener);
		holder.check.setVisibility(showCheck ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
