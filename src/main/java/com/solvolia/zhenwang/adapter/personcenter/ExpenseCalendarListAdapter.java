package com.solvolia.zhenwang.adapter.personcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.entity.personcenter.ExpenseEntity;

import java.util.List;

/**
 * Expense rows: what was paid for and when.
 */
public class ExpenseCalendarListAdapter extends BaseAdapter {
	class ViewHolder {
		TextView expenseInfo, expenseTime;
	}

	private List<ExpenseEntity> mList;
	private LayoutInflater inflater;

	public ExpenseCalendarListAdapter(Context context, List<ExpenseEntity> list) {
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
			convertView = inflater.inflate(R.layout.listview_expense_calendar, null);
			holder = new ViewHolder();
			holder.expenseInfo = (TextView) convertView.findViewById(R.id.tv_expend_info);
			holder.expenseTime = (TextView) convertView.findViewById(R.id.tv_expend_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExpenseEntity entity = mList.get(position);
		holder.expenseInfo.setText(entity.expenseInfo);
		holder.expenseTime.setText(entity.expenseTime);
		return convertView;
	}
}
