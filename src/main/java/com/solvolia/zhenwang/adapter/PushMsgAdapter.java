/*
 * Lists push messages with a check box on each row and tracks which ones are ticked. Ticks are
 * kept by row position in a static map shared by every instance. The public polist collects the
 * dataId of each row ticked through its box. The constructor replaces the static map and sets
 * every position to false, and configCheckMap sets all positions at once without changing polist.
 */
package com.solvolia.zhenwang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.model.PushMsgObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * (单条推送)
 * 
 */
public class PushMsgAdapter extends BaseAdapter {

	/**
	 * Holds the ids of rows the user has ticked, in tick order; unticking a box removes its id
	 * again.
	 */
	public List<Integer> polist;
	private Context mContext;
	private List<PushMsgObj.PushMsg> list;
	/**
	 * Because the map is static, every instance reads and writes the map of the most recently
	 * built adapter, or the one set through setIsSelected.
	 */
	private static HashMap<Integer, Boolean> isCheckMap;

	public PushMsgAdapter(Context mContext, List<PushMsgObj.PushMsg> list) {
		this.mContext = mContext;
		this.list = list;
		isCheckMap = new HashMap<Integer, Boolean>();
		polist = new ArrayList<Integer>();
		configCheckMap(false);
	}

	/**
	 * Only the list changes. The map keeps its entries by position, so a tick stays with whichever
	 * message now sits at that index.
	 */
	public void update(List<PushMsgObj.PushMsg> deletList) {
		this.list = deletList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keys 0 to size-1 are written: three messages give keys 0, 1 and 2, all set to the flag.
	 * polist is left unchanged.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, bool);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_letter, null);
			holder.mLetterTitle = (TextView) convertView
					.findViewById(R.id.tv_letter_title);
			holder.mLetterTime = (TextView) convertView
					.findViewById(R.id.tv_letter_time);
			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.checkbox_letter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PushMsgObj.PushMsg pushMsg = list.get(position);
		holder.mLetterTitle.setText(pushMsg.title);
		if ((pushMsg.createtime == null) || (pushMsg.createtime.equals(""))) {
			holder.mLetterTime.setText("");
		} else {
			// A non-empty time must be at least ten characters long for substring(0, 10).
			holder.mLetterTime.setText(pushMsg.createtime.substring(0, 10));
		}
		// isread must be non-null. Any value other than "1" counts as unread and is drawn in
		// black.
		if (pushMsg.isread.equals("1")) {
			holder.mLetterTime.setTextColor(mContext.getResources().getColor(
					R.color.gray_color));
			holder.mLetterTitle.setTextColor(mContext.getResources().getColor(
					R.color.gray_color));
		} else {
			holder.mLetterTime.setTextColor(mContext.getResources().getColor(
					R.color.black_font));
			holder.mLetterTitle.setTextColor(mContext.getResources().getColor(
					R.color.black_font));
		}

		// The box shows the map's tick for this row before this row's listener is set, so a
		// reused box never reports to another row. Unchecking uses remove(Object) through
		// Integer.valueOf, so it deletes the dataId value rather than an index.
		holder.mCheckBox.setOnCheckedChangeListener(null);
		holder.mCheckBox.setChecked(Boolean.TRUE.equals(getIsSelected().get(position)));
		holder.mCheckBox
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Records the tick for this position, then adds or removes this row's dataId in
				// polist to match.
				getIsSelected().put(position, isChecked);
				if (isChecked) {
					Log.d("weixun", list.get(position).dataId + "");
					polist.add(Integer.valueOf(list.get(position).dataId));
				} else {
					polist.remove(Integer.valueOf(list.get(position).dataId));
				}
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public TextView mLetterTitle;
		public TextView mLetterTime;
		public CheckBox mCheckBox;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isCheckMap;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isCheckMap) {
		PushMsgAdapter.isCheckMap = isCheckMap;
	}
}
