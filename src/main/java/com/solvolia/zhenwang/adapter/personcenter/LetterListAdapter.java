/*
 * Feeds a ListView of letters, showing each entry's title and time in gray once read and in black
 * otherwise, with an optional CheckBox on each row. Row check states live in two maps keyed by
 * position. The CheckBox listener fills both maps, and callers read them back through getCheckMap
 * and getMakeReadMap. setBoolean and setCheck take effect only when getView next runs, and add and
 * remove change the list the adapter was built on.
 */
package com.solvolia.zhenwang.adapter.personcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.entity.personcenter.LetterEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetterListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<LetterEntity> mList;
	/**
	 * When false, getView hides each row's CheckBox with GONE and leaves isCheckMap untouched.
	 */
	private boolean showCheck;
	/**
	 * Default checked state put on every row's CheckBox before its own stored state; being public,
	 * it can also be set without setCheck.
	 */
	public boolean check;
	// 用来控制CheckBox的选中状况
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	// 记录勾选的项，用于标记已读
	private Map<Integer, Boolean> makeReadMap = new HashMap<Integer, Boolean>();

	/**
	 * Keeps the given list itself rather than a copy and marks each current position unchecked;
	 * positions added later get false only when first drawn with the boxes shown.
	 */
	public LetterListAdapter(Context context, List<LetterEntity> list) {
		mContext = context;
		mList = list;
		inflater = LayoutInflater.from(mContext);
		configCheckMap(false);
	}

	@Override
	public int getCount() {

		int count = 0;
		if (mList.size() != 0) {
			count = mList.size();
		}
		return count;

	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Gives null for a position at or past the end, e.g. position 5 in a 5-item list.
		if (mList.size() != 0 && position < mList.size()) {
			obj = mList.get(position);
		}

		return obj;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void setBoolean(boolean show) {
		this.showCheck = show;
	}

	public boolean getCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * Overwrites positions 0 to size-1 with the same value; keys beyond the current size keep
	 * their old values.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < mList.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_letter, null);
			holder.mLetterTitle = (TextView) convertView.findViewById(R.id.tv_letter_title);
			holder.mLetterTime = (TextView) convertView.findViewById(R.id.tv_letter_time);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox_letter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 判断是否可以删除item
		mList.get(position).isCanRemove();

		holder.mLetterTitle.setText(mList.get(position).letterTitle);
		holder.mLetterTime.setText(mList.get(position).letterTime);
		if (mList.get(position).getIsRead()) {
			holder.mLetterTime.setTextColor(mContext.getResources().getColor(R.color.gray_color));
			holder.mLetterTitle.setTextColor(mContext.getResources().getColor(R.color.gray_color));
		} else {
			holder.mLetterTime.setTextColor(mContext.getResources().getColor(R.color.black_font));
			holder.mLetterTitle.setTextColor(mContext.getResources().getColor(R.color.black_font));
		}
		// The global value is set with no listener, so it records into no row; the listener is
		// then replaced, so the per-position check below records into this row's position, not
		// the position a recycled view held before.
		holder.mCheckBox.setOnCheckedChangeListener(null);
		holder.mCheckBox.setChecked(check);
		holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheckMap.put(position, isChecked);
				makeReadMap.put(position, isChecked);
			}
		});
		if (showCheck) {
			holder.mCheckBox.setVisibility(View.VISIBLE);
			// A position never seen before gets false, so unboxing the map value on the next line
			// cannot meet null.
			if (isCheckMap.get(position) == null) {
				isCheckMap.put(position, false);
			}
			// The listener is already attached, so if this changes the box state it also writes
			// the value into makeReadMap.
			holder.mCheckBox.setChecked(isCheckMap.get(position));
		} else {
			holder.mCheckBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Builds a fresh entity from content and createTime and inserts it at index 0, moving every
	 * row down by one; it does not call notifyDataSetChanged.
	 */
	public void add(LetterEntity letterEntity, String content, String createTime) {
		LetterEntity letter = new LetterEntity();
		letter.letterTitle = content;
		letter.letterTime = createTime;
		mList.add(0, letter);
	}

	public void remove(int position) {
		mList.remove(position);
	}

	public Map<Integer, Boolean> getCheckMap() {
		return isCheckMap;
	}

	public Map<Integer, Boolean> getMakeReadMap() {
		return makeReadMap;
	}

	public List<LetterEntity> getList() {
		return mList;
	}
	/**
	 * Holds a row's three views and is stored as the row's tag, so a recycled row skips
	 * findViewById.
	 */
	public static class ViewHolder {
		public TextView mLetterTitle;
		public TextView mLetterTime;
		public CheckBox mCheckBox;

	}
	
}
