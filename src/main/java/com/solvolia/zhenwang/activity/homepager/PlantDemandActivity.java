/*
 * Switches between two fragments in the fragment_cargo_demand container when the two title tabs
 * are tapped, and opens the search screen from the search bar. Each fragment is created and added
 * the first time its tab is selected. After that it is only hidden or shown, so it keeps its state
 * across tab changes. styleType follows the last tapped tab (3 or 6) and is sent as an extra when
 * the search screen starts.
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
import com.solvolia.zhenwang.fragment.demand.PlantBuyFragment;
import com.solvolia.zhenwang.fragment.demand.PlantSupplyFragment;

/**
 * 装货需求
 * 
 */
public class PlantDemandActivity extends BaseActivity {
	private ImageView toBack;
	private RelativeLayout rl_search_all;
	private TextView tvTitle;
	private TextView tvTitle1;
	private Context mContext;
	/**
	 * These tab ids also serve as listener indices. Their values (11 and 12) stay clear of 0 and
	 * 1, which the listener uses for back and search.
	 */
	private static final int PLANT_SUPPLY = 0x00b;
	private static final int PLANT_BUY = 0x00c;
	private PlantSupplyFragment mSupplyFragment;
	private PlantBuyFragment mBuyFragment;
	/**
	 * Starts at 3 to match the supply tab, which initView selects first.
	 */
	private int styleType = 3;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plant_demand);
		mContext = this;
		toBack = (ImageView) findViewById(R.id.iv_back);
		rl_search_all = (RelativeLayout) findViewById(R.id.rl_search_all);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle1 = (TextView) findViewById(R.id.tv_title1);


		rl_search_all.setOnClickListener(new MyOnClickListener(1));
		toBack.setOnClickListener(new MyOnClickListener(0));
		tvTitle.setOnClickListener(new MyOnClickListener(PLANT_SUPPLY));
		tvTitle1.setOnClickListener(new MyOnClickListener(PLANT_BUY));

		setSelect(PLANT_SUPPLY);
	}

	@Override
	public void initData() {

	}

	/**
	 * Hides every fragment created so far before adding or showing the requested one, so only that
	 * one is visible after commit; an unknown tab leaves all of them hidden. Only the chosen tab
	 * is restyled here, so callers run resetColor first to give the other tab its unselected look.
	 */
	private void setSelect(int tab) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragment(transaction);
		switch (tab) {
		case PLANT_SUPPLY:
			if (null == mSupplyFragment) {
				mSupplyFragment = new PlantSupplyFragment();
				transaction.add(R.id.fragment_cargo_demand, mSupplyFragment);
			} else {
				transaction.show(mSupplyFragment);
			}
			tvTitle.setBackgroundResource(R.drawable.white_left_boder);
			tvTitle.setTextColor(getResources().getColor(R.color.title_top));
			break;
		case PLANT_BUY:
			if (null == mBuyFragment) {
				mBuyFragment = new PlantBuyFragment();
				transaction.add(R.id.fragment_cargo_demand, mBuyFragment);
			} else {
				transaction.show(mBuyFragment);
			}
			tvTitle1.setBackgroundResource(R.drawable.white_right_boder);
			tvTitle1.setTextColor(getResources().getColor(R.color.title_top));
			break;
		}
		transaction.commit();
	}

	/**
	 * The null checks are needed because each fragment exists only after its tab has been selected
	 * once.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (mSupplyFragment != null)
			transaction.hide(mSupplyFragment);
		if (mBuyFragment != null)
			transaction.hide(mBuyFragment);
	}



	/**
	 * index is fixed when the listener is built and picks the action: 0 closes the screen, 1 opens
	 * search with the current styleType, and the two tab ids switch tabs.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
					PlantDemandActivity.this.finish();
				break;
			case 1:
				Intent intent = new Intent(mContext, DemandSearchActivity.class);
				intent.putExtra("styleType", styleType);
				startActivity(intent);
				break;
			case PLANT_SUPPLY:
				styleType = 3;
				resetColor();
				setSelect(PLANT_SUPPLY);
				break;
			case PLANT_BUY:
				styleType = 6;
				resetColor();
				setSelect(PLANT_BUY);
				break;
			default:
				break;
			}
		}

	}

	public void resetColor() {
		tvTitle.setBackgroundResource(R.drawable.blue_left_boder);
		tvTitle.setTextColor(getResources().getColor(R.color.white_color));
		tvTitle1.setBackgroundResource(R.drawable.blue_right_boder);
		tvTitle1.setTextColor(getResources().getColor(R.color.white_color));
	}

}
