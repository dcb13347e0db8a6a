package com.solvolia.zhenwang.adapter.homepager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.entity.homepager.TestingInstitutionEntity;

import java.util.List;

/**
 * Testing institutions: company name, main business and address per row.
 */
public class TestingInstitutionListAdapter extends BaseAdapter {
	class ViewHolder {
		TextView name, business, address;
	}

	private List<TestingInstitutionEntity.TestingDetail> mList;
	private LayoutInflater inflater;

	public TestingInstitutionListAdapter(List<TestingInstitutionEntity.TestingDetail> list, Context context) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}

	/** Shows the given list from now on and redraws. */
	public void updateList(List<TestingInstitutionEntity.TestingDetail> list, Context context) {
		this.mList = list;
		inflater = LayoutInflater.from(context);
		notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.listview_testing_institution, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_tiname);
			holder.business = (TextView) convertView.findViewById(R.id.tv_principal_business);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TestingInstitutionEntity.TestingDetail detail = mList.get(position);
		holder.name.setText(detail.companyName);
		holder.business.setText(detail.buzMian);
		holder.address.setText(detail.address);
		return convertView;
	}
}
