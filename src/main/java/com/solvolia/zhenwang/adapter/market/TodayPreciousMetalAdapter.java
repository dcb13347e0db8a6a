/*
 * Fills a table of precious-metal quotes where each row has a horizontal scroll area that follows
 * the scroll of a shared header row. The header LinearLayout passed to the constructor must hold a
 * MyHScrollView with id horizontalScrollView1. Each newly inflated row registers a listener on
 * that header scroller, which moves the row's own scroller to the same offsets. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.solvolia.zhenwang.adapter.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.entity.market.TodayPreciousMetalBean;
import com.solvolia.zhenwang.widgetview.MyHScrollView;

import java.util.List;

public class TodayPreciousMetalAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<TodayPreciousMetalBean> mList;
	/**
	 * This is the header row whose MyHScrollView drives the horizontal position of every row
	 * created by this adapter.
	 */
	private LinearLayout mHead;
	private LayoutInflater inflater;
	
	public TodayPreciousMetalAdapter(Context context, List<TodayPreciousMetalBean> list, LinearLayout head) {
		this.mContext = context;
		this.mList = list;
		this.mHead = head;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// Calls size on mList directly, so the list must not be null.
		return mList.size() > 0 ? mList.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return mList.size() > 0 && position < mList.size() ? mList.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null) {
			
			// The row is created while holding the lock on mContext.
			synchronized(mContext) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.listview_today_item, null);
				final MyHScrollView hscrolContent = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
				holder.tvName = (TextView) convertView.findViewById(R.id.textView1);
				holder.tvTime = (TextView) convertView.findViewById(R.id.textView2);
				holder.tvMiddleRate = (TextView) convertView.findViewById(R.id.textView4);
				holder.tvChange = (TextView) convertView.findViewById(R.id.textView5);
				holder.tvUnits = (TextView) convertView.findViewById(R.id.textView6);
				holder.tvStandard = (TextView) convertView.findViewById(R.id.textView7);
				holder.textView8 = (TextView) convertView.findViewById(R.id.textView8);
				holder.textView9 = (TextView) convertView.findViewById(R.id.textView9);
				
				// The listener is added only when a row is first inflated; recycled rows keep the
				// listener they got then, so they go on following the header.
				MyHScrollView  hscrollHead = (MyHScrollView)mHead.findViewById(R.id.horizontalScrollView1); //头部HSV
				hscrollHead.AddOnScrollChangedListener(new OnScrollChangedListenerImp(hscrolContent));
				// The holder is stored in the tag so that recycled rows skip findViewById.
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(mList.get(position).itemname);
		
		holder.tvStandard.setText(mList.get(position).spec);
		holder.tvMiddleRate.setText(mList.get(position).average);
		String updown = mList.get(position).updown;
		holder.tvChange.setText(updown);
		
		holder.textView8.setText(mList.get(position).adviceTop);
		holder.textView9.setText(mList.get(position).adviceLow);
		
		// A change value containing "-" is shown in green_color; any other value, including an
		// empty one, is shown in red_btn_nor.
		if(updown.contains("-")) {
			holder.tvChange.setTextColor(mContext.getResources().getColor(R.color.green_color));
		} else {
			holder.tvChange.setTextColor(mContext.getResources().getColor(R.color.red_btn_nor));
		}
		
		holder.tvUnits.setText(mList.get(position).unit);
		String datetime = mList.get(position).createTime;
		if(datetime != null && !datetime.equals("")) {
			// Shows only the first ten characters of createTime; a null or empty value clears the
			// time field.
			holder.tvTime.setText(datetime.substring(0, 10));
		} else {
			holder.tvTime.setText("");
		}
		return convertView;
	}
	
	
	
	class ViewHolder {
		TextView tvName;
		TextView tvTime;
		TextView tvMiddleRate;
		TextView tvChange;
		TextView tvUnits, tvStandard, textView8, textView9;
		HorizontalScrollView scrollView;
	}
	
	
	/**
	 * Connects the header scroller to one row's scroller, so that each header scroll event is
	 * passed on to that row.
	 */
	public class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
		MyHScrollView mHScrollView;
		public OnScrollChangedListenerImp(MyHScrollView scrollView) {
			mHScrollView = scrollView;
		}
		
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Copies both the header's left and top offsets to the row, with smooth scrolling, so
			// the columns stay lined up with the header.
			mHScrollView.smoothScrollTo(l, t);
		}
	}
}
