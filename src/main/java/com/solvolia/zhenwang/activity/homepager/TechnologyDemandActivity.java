/*
 * Shows one of two fragments, supply or buy, in the same container, with two title views acting as
 * tabs. Every tab tap goes through MyOnClickListener, which sets styleType, resets both tabs to
 * the unselected look with resetColor and then calls setSelect. setSelect hides any fragment
 * already created, adds the chosen one on first use or shows it again later, styles its tab as
 * selected and commits all of this in one transaction. styleType is the state the search button
 * forwards to DemandSearchActivity, so it matches the tab last tapped, or supply at start.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.fragment.demand.TechnologyBuyFragment;
import com.solvolia.zhenwang.fragment.demand.TechnologySupplyFragment;

/***************************************************************************************
 * desc 技术供求
 **************************************************************************************/
public class TechnologyDemandActivity extends BaseActivity {

	private Context mContext;
	/**
	 * The tab codes are 11 and 12 so they never collide with 0 (back) and 1 (search) in the
	 * listener's switch.
	 */
	private static final int TECHNOLOGY_SUPPLY = 11;
	private static final int TECHNOLOGY_BUY = 12;
	private ImageView toBack;
	private TextView tvTitle, tvTitle1;
	private RelativeLayout rl_search_all;
	private TechnologySupplyFragment mSupplyFragment;
	private TechnologyBuyFragment mBuyFragment;

	private int styleType = 2;//技术供应:2，技术采购:5

	@Override
	public void initData() {

	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_technology_demand);
		mContext = this;
		toBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle1 = (TextView) findViewById(R.id.tv_title1);
		rl_search_all = (RelativeLayout) findViewById(R.id.rl_search_all);
		toBack.setOnClickListener(new MyOnClickListener(0));
		rl_search_all.setOnClickListener(new MyOnClickListener(1));
		tvTitle.setOnClickListener(new MyOnClickListener(TECHNOLOGY_SUPPLY));
		tvTitle1.setOnClickListener(new MyOnClickListener(TECHNOLOGY_BUY));
		// The supply tab starts selected. resetColor is not called here, so the buy tab keeps its
		// layout style.
		setSelect(TECHNOLOGY_SUPPLY);
	}

	private void setSelect(int i) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Hiding both fragments first leaves only the chosen one visible once the transaction
		// commits. Selecting the tab already shown hides and shows it in the same transaction, so
		// it stays visible.
		hideFragment(transaction);
		switch (i) {
		case TECHNOLOGY_SUPPLY:
			// Each fragment is created and added once and kept in its field; later selections only
			// show it, so the same instance is reused when switching tabs.
			if (mSupplyFragment == null) {
				mSupplyFragment = new TechnologySupplyFragment();
				transaction.add(R.id.fragment_cargo_demand, mSupplyFragment);
			} else {
				transaction.show(mSupplyFragment);

			}
			// Only the chosen tab is styled here; the other tab's unselected look comes from
			// resetColor, which runs before setSelect.
			tvTitle.setBackgroundResource(R.drawable.white_left_boder);
			tvTitle.setTextColor(getResources().getColor(R.color.title_top));
			break;
		case TECHNOLOGY_BUY:
			if (mBuyFragment == null) {
				mBuyFragment = new TechnologyBuyFragment();
				transaction.add(R.id.fragment_cargo_demand, mBuyFragment);
			} else {
				transaction.show(mBuyFragment);
			}
			tvTitle1.setBackgroundResource(R.drawable.white_right_boder);
			tvTitle1.setTextColor(getResources().getColor(R.color.title_top));
			break;

		default:
			break;
		}
		transaction.commit();
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (mSupplyFragment != null) {
			transaction.hide(mSupplyFragment);
		}
		if (mBuyFragment != null) {
			transaction.hide(mBuyFragment);
		}

	}

	public void resetColor() {
		tvTitle.setBackgroundResource(R.drawable.blue_left_boder);
		tvTitle.setTextColor(getResources().getColor(R.color.white_color));
		tvTitle1.setBackgroundResource(R.drawable.blue_right_boder);
		tvTitle1.setTextColor(getResources().getColor(R.color.white_color));

	}

	/**
	 * index picks the action when the view is tapped: 0 closes the screen, 1 opens search with the
	 * current styleType, and the tab codes switch tabs; any other value does nothing.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		int index;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				finish();
				break;
			case 1:
				Intent intent = new Intent(mContext, DemandSearchActivity.class);
				intent.putExtra("styleType",styleType);
				startActivity(intent);
				break;
			case TECHNOLOGY_BUY:
				// styleType is set before setSelect, so a search started after this tap sends 5.
				styleType = 5;
				resetColor();
				setSelect(TECHNOLOGY_BUY);
				break;
			case TECHNOLOGY_SUPPLY:
				styleType = 2;
				resetColor();
				setSelect(TECHNOLOGY_SUPPLY);
				break;

			default:
				break;
			}
		}

	}
}
