/*
 * Feeds a sticky-header list of cargo entries; each row shows the item name and the date part of
 * its creation time. Rows are grouped under headers by the first character of metalstr. Tapping a
 * header opens MoreMetalActivity for that metal string.
 */
package com.solvolia.zhenwang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.demind.MoreMetalActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;

import java.util.List;

public class DemindAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {
	class ViewHolder {
		TextView expenseInfo, expenseTime;
	}

	private List<CargoBuyBean.CargoInfo> mList;
	private LayoutInflater inflater;
	private Context context;

	public DemindAdapter(List<CargoBuyBean.CargoInfo> mList, Context mContext) {
		this.mList = mList;
		this.context = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// getCount and getItem handle a null list or an out-of-range position by returning 0 or
		// null.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mList != null && position < mList.size()) ? mList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.listview_expense_calendar, null);
			holder = new ViewHolder();
			holder.expenseInfo = (TextView) convertView
					.findViewById(R.id.tv_expend_info);
			holder.expenseTime = (TextView) convertView
					.findViewById(R.id.tv_expend_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.expenseInfo.setText(mList.get(position).itemname);

		// 时间显示
		String createTime = mList.get(position).createTime;
		// A null or empty time shows blank. Other times keep their first ten characters, so they
		// must be at least ten long or substring throws.
		if ((createTime == null) || (createTime.equals("")))
			holder.expenseTime.setText("");
		else
			holder.expenseTime.setText(createTime.substring(0, 10));

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the char value of the first character of metalstr, so consecutive rows
		// whose metalstr starts with the same character share one header. metalstr must be
		// non-empty here.
		return mList.get(position).metalstr.charAt(0);
	}

	@Override
	public View getHeaderView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.head_demind_item, null);
		}
		TextView txt = ((TextView) convertView.findViewById(R.id.text1));
		// The header shows the whole metalstr of the row at this position, not only the grouping
		// character.
		txt.setText(mList.get(position).metalstr);
		// A new listener is set on every bind, so a recycled header opens the metal string of the
		// position it now shows.
		txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, MoreMetalActivity.class);
				intent.putExtra("metalstr", mList.get(position).metalstr);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
