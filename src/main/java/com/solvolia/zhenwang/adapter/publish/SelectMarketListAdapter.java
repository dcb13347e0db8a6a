/*
 * Flattens a list of MetalIndustryBean categories into one ListView where each category spans
 * getItemCount rows and its first row is drawn as a header. getCount sums those counts. getItem
 * and getItemViewType walk the categories with a running first index to map a flat position to a
 * category and an index inside it. getView picks a layout by that type and sets text from getItem
 * cast to String.
 */
package com.solvolia.zhenwang.adapter.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.model.MetalIndustryBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 选择板块
public class SelectMarketListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private final static int TYPE_CATEGORY_ITEM = 0;
	private final static int TYPE_ITEM = 1;
	private List<MetalIndustryBean> mListData;

	/**
	 * getView fills this with each drawn item row's position as both key and value.
	 */
	private Map<Integer, Integer> selectMap = new HashMap<Integer, Integer>();

	public SelectMarketListAdapter(Context context, List<MetalIndustryBean> data) {
		this.mContext = context;
		this.mListData = data;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		int count = 0;
		if (mListData != null) {
			for (MetalIndustryBean category : mListData) {
				count += category.getItemCount();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (mListData != null && position >= 0 && position <= getCount()) {
			int categroyFirstIndex = 0;

			for (MetalIndustryBean category : mListData) {
				int size = category.getItemCount();
				// With category sizes 3 and 2, position 4 gives index 4 in the first category,
				// which is not under 3, then 4-3=1 in the second, so that category's getItem(1) is
				// returned.
				int categoryIndex = position - categroyFirstIndex;
				if (categoryIndex < size) {
					return category.getItem(categoryIndex);
				}
				categroyFirstIndex += size;
			}

		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		if (mListData != null && position >= 0 && position <= getCount()) {
			int categroyFirstIndex = 0;
			for (MetalIndustryBean category : mListData) {
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				// Only a position equal to some category's first index gives 0, so with sizes 3
				// and 2, positions 0 and 3 are headers.
				if (categoryIndex == 0) {
					return TYPE_CATEGORY_ITEM;
				}
				categroyFirstIndex += size;
			}
		}
		return TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts to match the two type constants, so ListView recycles headers and items
		// apart and each convertView matches its type.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_CATEGORY_ITEM:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_publish_market_header, null);
			}
			TextView tv_header = (TextView) convertView.findViewById(R.id.tv_publish_market_header);
			tv_header.setText((String) getItem(position));
			break;
		case TYPE_ITEM:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_publish_market, null);
			}
			TextView tvAttentionInfo = (TextView) convertView.findViewById(R.id.tv_metal);
			tvAttentionInfo.setText((String) getItem(position));

			selectMap.put(position, position);
			break;
		}
		return convertView;
	}

	public Map<Integer, Integer> getSelectMap() {
		return selectMap;
	}

}
