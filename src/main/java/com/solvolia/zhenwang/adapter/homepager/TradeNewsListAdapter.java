package com.solvolia.zhenwang.adapter.homepager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.entity.homepager.TradeNewsEntity;

import java.util.List;

/**
 * News rows: title, the date part of createTime and the view count.
 */
public class TradeNewsListAdapter extends BaseAdapter {
	class ViewHolder {
		TextView title, date, times;
	}

	private List<TradeNewsEntity> mList;
	private LayoutInflater inflater;

	public TradeNewsListAdapter(Context context, List<TradeNewsEntity> list) {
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
			convertView = inflater.inflate(R.layout.listview_trade_news, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.date = (TextView) convertView.findViewById(R.id.tv_news_date);
			holder.times = (TextView) convertView.findViewById(R.id.tv_news_some_times);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TradeNewsEntity news = mList.get(position);
		holder.title.setText(news.itemname);
		// "yyyy-MM-dd HH:mm:ss" shows as its date part; shorter values show whole
		String time = news.createTime == null ? "" : news.createTime;
		holder.date.setText(time.length() > 10 ? time.substring(0, 10) : time);
		holder.times.setText("浏览" + (news.viewTimes == null ? "0" : news.viewTimes) + "次");
		return convertView;
	}
}
