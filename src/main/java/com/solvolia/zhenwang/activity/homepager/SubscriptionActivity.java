/*
 * Shows two switchable lists, supply and buy, each filled with four fixed sample beans. initView
 * finds the views and routes the back button and both tab taps to onClick. initData then fills the
 * supply list, so it needs initView to have run first. Tapping tv_title1 builds the buy list and
 * its adapter anew, restyles both tabs and hides the supply list; tapping tv_title restyles them
 * back and swaps which list is visible. Both paths reuse the field sublist, so after a buy tap it
 * no longer points at the list the supply adapter was built from.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.adapter.homepager.SubscripBuyAdapter;
import com.solvolia.zhenwang.adapter.homepager.SubscripSupplyAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.homepager.SubscriptBean;
import com.solvolia.zhenwang.widgetview.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/***************************************************************************************
 * desc 订阅查询页面
 **************************************************************************************/
public class SubscriptionActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView iv_back;
	private TextView tv_title,tv_title1;
	/**
	 * Holds whichever sample list was built last; each build replaces it with a new list instead
	 * of changing the old one.
	 */
	private List<SubscriptBean> sublist;
	private XListView listview_supply,listview_buy;
	private SubscripSupplyAdapter supplyAdapter;
	private SubscripBuyAdapter buyAdapter;
	private Handler mHandler;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_subscription);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		
		listview_supply = (XListView) findViewById(R.id.listview_supply);
		listview_buy = (XListView) findViewById(R.id.listview_buy);
		listview_supply.setPullLoadEnable(true);
		listview_buy.setPullLoadEnable(true);
		iv_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		tv_title1.setOnClickListener(this);
	}

	@Override
	public void initData() {
		sublist = new ArrayList<SubscriptBean>();
		// Four identical beans, each with the same title, so the supply list shows four equal
		// rows.
		for (int i = 0; i < 4; i++) {
			SubscriptBean bean = new SubscriptBean();
			bean.title = "供应大量的金属";
			sublist.add(bean);
		}
		supplyAdapter = new SubscripSupplyAdapter(mContext,sublist);
		listview_supply.setAdapter(supplyAdapter);
	}

	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.iv_back:
	                finish();
	                break;
	            case R.id.tv_title:
	            	// The selected tab gets the white border and title_top text, and the other tab
	            	// gets the blue border and white text. The tv_title1 branch sets the mirror
	            	// image, so the two branches must be changed together.
	            	tv_title.setBackgroundResource(R.drawable.white_left_boder);
	            	tv_title.setTextColor(getResources().getColor(R.color.title_top));
	            	tv_title1.setBackgroundResource(R.drawable.blue_right_boder);
	            	tv_title1.setTextColor(getResources().getColor(R.color.white_color));
					listview_supply.setVisibility(View.VISIBLE);
					listview_buy.setVisibility(View.GONE);
					break;
	            case R.id.tv_title1:
	            	
	            	// Each tap on tv_title1 rebuilds the list and a new buy adapter, so the buy
	            	// list still has four rows after any number of taps, never eight or twelve.
	            	sublist = new ArrayList<SubscriptBean>();
	        		for (int i = 0; i < 4; i++) {
	        			SubscriptBean bean = new SubscriptBean();
	        			bean.title = "供应大量的铁资";
	        			sublist.add(bean);
	        		}
	        		buyAdapter = new SubscripBuyAdapter(mContext,sublist);
	        		listview_buy.setAdapter(buyAdapter);
	        		
	        		tv_title.setBackgroundResource(R.drawable.blue_left_boder);
	            	tv_title.setTextColor(getResources().getColor(R.color.white_color));
	            	tv_title1.setBackgroundResource(R.drawable.white_right_boder);
	            	tv_title1.setTextColor(getResources().getColor(R.color.title_top));
					listview_supply.setVisibility(View.GONE);
					listview_buy.setVisibility(View.VISIBLE);
					break;
	            default:
	                break;
	        }
	    }
}
