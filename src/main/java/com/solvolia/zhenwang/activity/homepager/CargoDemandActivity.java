/*
 * Hosts two tab fragments, supply and buy, in one container, and switches between them from the
 * two title views. setSelect hides any fragment already created, then either adds the chosen one
 * the first time or shows it again, so each fragment is built once and keeps its state. Each tap
 * first resets both titles to the unselected look and then lets setSelect highlight the chosen
 * one. The tab also sets styleType, which the search button passes on to DemandSearchActivity.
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
import com.solvolia.zhenwang.fragment.demand.CargoBuyFragment;
import com.solvolia.zhenwang.fragment.demand.CargoSupplyFragment;

/**
 * 货源需求界面
 * 
 */
public class CargoDemandActivity extends BaseActivity {
	private ImageView toBack;
	private RelativeLayout rl_search_all;
	private TextView tvTitle;
	private TextView tvTitle1;
	/**
	 * These tab codes double as listener indices, so they must stay clear of 0 (close) and 1
	 * (search) in MyOnClickListener.
	 */
	private static final int CARGO_SUPPLY = 11;
	private static final int CARGO_BUY = 12;
	private CargoSupplyFragment mSupplyFragment;
	private CargoBuyFragment mBuyFragment;
	private Context mContext;
	/**
	 * 1 while the supply tab is chosen and 4 while the buy tab is chosen; it starts at 1 to match
	 * the tab opened first.
	 */
	private int styleType = 1;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cargo_demand);

		mContext = this;

		toBack = (ImageView) findViewById(R.id.iv_back);
		rl_search_all = (RelativeLayout) findViewById(R.id.rl_search_all);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle1 = (TextView) findViewById(R.id.tv_title1);

		toBack.setOnClickListener(new MyOnClickListener(0));
		tvTitle.setOnClickListener(new MyOnClickListener(CARGO_SUPPLY));
		tvTitle1.setOnClickListener(new MyOnClickListener(CARGO_BUY));
		rl_search_all.setOnClickListener(new MyOnClickListener(1));

		// The first selection skips resetColor and only highlights the supply title.
		setSelect(CARGO_SUPPLY);
	}

	@Override
	public void initData() {
	}

	/**
	 * 选中
	 * 
	 * @param option
	 */
	private void setSelect(int option) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction dt = fm.beginTransaction();
		// Hiding both fragments first means exactly one is visible after commit, whichever was
		// shown before.
		hideFragment(dt);
		switch (option) {
		case CARGO_SUPPLY:// 供货
			// The fragment is created and added lazily on first selection; later selections only
			// show it, keeping its loaded state.
			if (mSupplyFragment == null) {
				mSupplyFragment = new CargoSupplyFragment();
				dt.add(R.id.fragment_cargo_demand, mSupplyFragment);
			} else {
				dt.show(mSupplyFragment);
			}
			tvTitle.setBackgroundResource(R.drawable.white_left_boder);
			tvTitle.setTextColor(getResources().getColor(R.color.title_top));
			break;
		case CARGO_BUY:// 求购
			if (mBuyFragment == null) {
				mBuyFragment = new CargoBuyFragment();
				dt.add(R.id.fragment_cargo_demand, mBuyFragment);
			} else {
				dt.show(mBuyFragment);
			}
			tvTitle1.setBackgroundResource(R.drawable.white_right_boder);
			tvTitle1.setTextColor(getResources().getColor(R.color.title_top));
			break;
		default:
			break;
		}
		dt.commit();
	}

	/**
	 * 隐藏所有的Fragment
	 * 
	 * @param fs
	 */
	private void hideFragment(FragmentTransaction fs) {
		if (mSupplyFragment != null) {
			fs.hide(mSupplyFragment);
		}
		if (mBuyFragment != null) {
			fs.hide(mBuyFragment);
		}
	}

	/**
	 * 重置颜色
	 */
	public void resetColor() {
		tvTitle.setBackgroundResource(R.drawable.blue_left_boder);
		tvTitle.setTextColor(getResources().getColor(R.color.white_color));
		tvTitle1.setBackgroundResource(R.drawable.blue_right_boder);
		tvTitle1.setTextColor(getResources().getColor(R.color.white_color));
	}

	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * One listener class serves all four views, and this code chosen at construction decides
		 * what a tap does.
		 */
		int index;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:// 关闭
				finish();
				break;
			case CARGO_SUPPLY:// 供货
				styleType = 1;
				// Both titles are reset before setSelect so the previously chosen title loses its
				// highlight.
				resetColor();
				setSelect(CARGO_SUPPLY);
				break;
			case CARGO_BUY:// 求购
				styleType = 4;
				resetColor();
				setSelect(CARGO_BUY);
				break;
			case 1:
				// Search opens with the styleType of the tab currently chosen, so it filters
				// supply with 1 and buy with 4.
				Intent intent = new Intent(mContext, DemandSearchActivity.class);
				intent.putExtra("styleType", styleType);
				startActivity(intent);
				break;
			}
		}
	}
}
