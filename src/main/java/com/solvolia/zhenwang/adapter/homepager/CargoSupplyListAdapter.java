/*
 * Binds CargoBuyBean.CargoInfo records to rows of the listview_demand layout, in the same way as
 * the buy list. updateAdapter swaps in a new list and redraws. getView inflates a fresh row for
 * each position and fills in picture, title, area, date, text and member badge.
 */
package com.solvolia.zhenwang.adapter.homepager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;

import java.util.List;

public class CargoSupplyListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<CargoBuyBean.CargoInfo> mList;
	private LayoutInflater inflater;
	
	public CargoSupplyListAdapter(Context context, List<CargoBuyBean.CargoInfo> list) {
		this.mContext = context;
		this.mList = list;
		inflater = LayoutInflater.from(mContext);
	}
	
	public void updateAdapter(List<CargoBuyBean.CargoInfo> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null for a null list or for a position at or past the end of the list.
		return mList != null && position < mList.size() ? mList.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Each call inflates a new row; the passed convertView is replaced and never reused.
		convertView = inflater.inflate(R.layout.listview_demand, null);
		holder.iv_demandImage = (ImageView) convertView.findViewById(R.id.iv_demand_image);
		holder.tv_demandTitle = (TextView) convertView.findViewById(R.id.tv_demand_title);
		holder.tv_demandSite = (TextView) convertView.findViewById(R.id.tv_demand_site);
		holder.tv_demandDate = (TextView) convertView.findViewById(R.id.tv_demand_date);
		holder.tv_demandContent = (TextView) convertView.findViewById(R.id.tv_demand_content);
		holder.iv_icon_member = (ImageView) convertView.findViewById(R.id.iv_icon_member);
		
		// Uses zhenwang_no_read as the placeholder and the error image while Picasso loads, and as
		// the background when the URL is null or empty.
		if(mList.get(position).picUrls != null && !mList.get(position).picUrls.equals("")) {
			Picasso.with(mContext).load(mList.get(position).picUrls)
					.placeholder(R.drawable.zhenwang_no_read).error(R.drawable.zhenwang_no_read)
					.into(holder.iv_demandImage);
		} else {
			holder.iv_demandImage.setBackgroundResource(R.drawable.zhenwang_no_read);
		}
		
		holder.tv_demandTitle.setText(mList.get(position).itemname);
		holder.tv_demandSite.setText(mList.get(position).area);
		
		String datetime = mList.get(position).createTime;
		if(datetime != null && !datetime.equals("")) {
			// Shows only the first ten characters of createTime; a null or empty value clears the
			// date field.
			holder.tv_demandDate.setText(datetime.substring(0, 10));
		} else {
			holder.tv_demandDate.setText("");
		}
		
		// Newlines are stripped so the product text stays on one line of flow.
		String contentinfo = mList.get(position).productInfo.replace("\n", "");
		holder.tv_demandContent.setText(contentinfo);
		
		// Only an exact "0" selects icon_member_andan, and the badge is set as the image, not the
		// background.
		if(mList.get(position).isMember.equals("0")) {
			holder.iv_icon_member.setImageResource(R.drawable.icon_member_andan);
		} else {
			holder.iv_icon_member.setImageResource(R.drawable.icon_member);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView iv_demandImage;
		TextView tv_demandTitle;
		TextView tv_demandSite;
		TextView tv_demandDate;
		TextView tv_demandContent;
		ImageView iv_icon_member;
	}
}
