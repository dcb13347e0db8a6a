/*
 * Binds a list of published cargo demands. Each row shows one picture, a title, an area, a date
 * and a one-line summary of the product text. Rows are recycled through a ViewHolder stored in the
 * view's tag. updateAdapter swaps in a new list and redraws.
 */
package com.solvolia.zhenwang.adapter;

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

public class PublishDemandAdapter extends BaseAdapter {

	private Context mContext;
	private List<CargoBuyBean.CargoInfo> mList;
	private LayoutInflater inflater;

	public PublishDemandAdapter(Context mContext, List<CargoBuyBean.CargoInfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.inflater = LayoutInflater.from(mContext);
	}

	public void updateAdapter(List<CargoBuyBean.CargoInfo> mList) {
		this.mList = mList;

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Count and item lookups return 0 or null for a null list or a position past the end.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listview__item_publish_demand, null);
			holder.iv_demandImage = (ImageView) convertView
					.findViewById(R.id.iv_demand_image);
			holder.tv_demandTitle = (TextView) convertView
					.findViewById(R.id.tv_demand_title);
			holder.tv_demandSite = (TextView) convertView
					.findViewById(R.id.tv_demand_site);
			holder.tv_demandDate = (TextView) convertView
					.findViewById(R.id.tv_demand_date);
			holder.tv_demandContent = (TextView) convertView
					.findViewById(R.id.tv_demand_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 图片
		if ((mList.get(position).picUrls == null)
				|| (mList.get(position).picUrls.equals(""))) {
			holder.iv_demandImage
					.setBackgroundResource(R.drawable.zhenwang_no_read);
			// A reused row drops the picture, or the pending load, of the post it showed before.
			Picasso.with(mContext).cancelRequest(holder.iv_demandImage);
			holder.iv_demandImage.setImageDrawable(null);
		} else {
			// picUrls is loaded as a single URL. The same no-image drawable is shown while loading
			// and if the load fails.
			Picasso.with(mContext).load(mList.get(position).picUrls)
					.placeholder(R.drawable.zhenwang_no_read)
					.error(R.drawable.zhenwang_no_read)
					.into(holder.iv_demandImage);
		}

		// 货物名称
		holder.tv_demandTitle.setText(mList.get(position).itemname);

		// 发布地点
		holder.tv_demandSite.setText(mList.get(position).area);

		// 时间显示
		String createTime = mList.get(position).createTime;
		// A null or empty time shows blank. Other values keep their first ten characters and need
		// at least ten; for example, a "yyyy-MM-dd HH:mm:ss" value shows only its "yyyy-MM-dd"
		// part.
		if ((createTime == null) || (createTime.equals("")))
			holder.tv_demandDate.setText("");
		else
			holder.tv_demandDate.setText(createTime.substring(0, 10));

		// 详情显示
		String contentinfo = mList.get(position).productInfo;
		// Removing line feeds keeps the summary as one run of text, so "steel\nround bar" becomes
		// "steelround bar". productInfo must be non-null here, and only "\n" is removed, not "\r".
		contentinfo = contentinfo.replace("\n", "");
		holder.tv_demandContent.setText(contentinfo);

		return convertView;
	}

	/**
	 * Holds the five child views, found once per inflated row, so later binds skip findViewById.
	 */
	class ViewHolder {

		ImageView iv_demandImage;
		TextView tv_demandTitle;
		TextView tv_demandDate;
		TextView tv_demandSite;
		TextView tv_demandContent;

	}

}
