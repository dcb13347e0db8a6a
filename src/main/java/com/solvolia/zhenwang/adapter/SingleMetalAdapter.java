/*
 * Shows a list of MetalIndustryBean groups as one flat ListView, where the first entry of each
 * group is drawn as a header that cannot be clicked and the rest as plain rows. getCount, getItem
 * and getItemViewType all walk the groups in order, taking each group's getItemCount off the
 * position until it falls inside one group. getView then picks a layout by view type.
 */
package com.solvolia.zhenwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.model.MetalIndustryBean;

import java.util.List;

/**
 * ListView分组Adapter
 * 
 */
public class SingleMetalAdapter extends BaseAdapter {
	
	/** 数据以List<MetalIndustryBean>的形式传进来 */
	private List<MetalIndustryBean> mListData;
	
	/**
	 * There are two view types, matching getViewTypeCount, so the ListView passes a recycled
	 * header view only to header positions and a recycled row view only to row positions.
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	
	private LayoutInflater mInflater;
	
	private Context context;
	
	public SingleMetalAdapter(Context context, List<MetalIndustryBean> data) {
		this.mListData = data;
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The total is the sum of every group's getItemCount, so a group's count includes its
		// header entry; a null list gives 0.
		int count = 0;
		if(mListData != null) {
			for(MetalIndustryBean item : mListData) {
				count += item.getItemCount();
			}
		}
		
		
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		Object object = null;
		if(mListData == null || position < 0 || position > getCount()) {
			return object;
		}
		
		//用一个position减categroyFirstIndex
		int categroyFirstIndex = 0;
		
		// For example, with group sizes 3 and 4, position 4 gives index 4 in the first group; that
		// is not below 3, so the offset becomes 3. In the second group the index is 1, so that
		// group's getItem(1) is returned.
		for(MetalIndustryBean category : mListData) {
			int size = category.getItemCount();
			// 在当前category中的index
			int categoryIndex = position - categroyFirstIndex;
			if(categoryIndex < size) {
				object = category.getItem(categoryIndex);
				break;
			}
			
			categroyFirstIndex += size;
		}
		
		return object;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		int viewType = TYPE_ITEM;
		if(mListData == null || position < 0 || position > getCount()) {
			return viewType;
		}
		
		//用一个position减categroyFirstIndex
		int categroyFirstIndex = 0;
		
		for(MetalIndustryBean category : mListData) {
			int size = category.getItemCount();
			// 在当前category中的index
			int categoryIndex = position - categroyFirstIndex;
			// A position on a group's first index is that group's header; with sizes 3 and 4,
			// positions 0 and 3 are headers.
			if(categoryIndex == 0) {
				viewType = TYPE_CATEGORY_ITEM;
				break;
			}
			
			categroyFirstIndex += size;
		}
		
		return viewType;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Headers report as disabled, so clicks on them are ignored.
		return getItemViewType(position) != TYPE_CATEGORY_ITEM;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int viewType = getItemViewType(position);
		
		switch (viewType) {
		case TYPE_CATEGORY_ITEM:
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_register_item_header, null);
			}
			TextView tvtitle = (TextView) convertView.findViewById(R.id.tv_metal_industry_header);
			// The header text is the group's entry at index 0, cast to String.
			tvtitle.setText((String) getItem(position));
			break;
		
		case TYPE_ITEM:
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_single_metal, null);
			}
			TextView tvMetalIndustry = (TextView) convertView.findViewById(R.id.listview_tv_metal_industry);
			tvMetalIndustry.setText((String) getItem(position));
		}
		
		return convertView;
	}
	
}
