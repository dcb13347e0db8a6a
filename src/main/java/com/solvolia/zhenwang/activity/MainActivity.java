/*
 * Hosts five fragment tabs in a pager. The tab, button and text id arrays are parallel to
 * fragments by index. Tapping a tab jumps the pager, and a page change highlights the matching
 * tab. Both paths end in markTab, which selects one button and text colour and clears the rest.
 */
package com.solvolia.zhenwang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.fragment.DemandRemindFragment;
import com.solvolia.zhenwang.fragment.HomePagerFragment;
import com.solvolia.zhenwang.fragment.PersonCenterFragment;
import com.solvolia.zhenwang.fragment.PublishFragment;
import com.solvolia.zhenwang.fragment.SupplyAndDemandFragment;

/**
 * 主界面：首页、货源、发布、订阅、我的五个标签页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private static final int[] TABS = {R.id.id_tab_homepager, R.id.id_tab_supply_and_demand,
			R.id.id_tab_publish, R.id.id_tab_in_box, R.id.id_tab_person_center};
	private static final int[] BUTTONS = {R.id.btn_tab_homepager, R.id.btn_tab_supply_and_demand,
			R.id.btn_tab_publish, R.id.btn_tab_in_box, R.id.btn_tab_person_center};
	private static final int[] TEXTS = {R.id.tv_tab_homepager, R.id.tv_tab_supply_and_demand,
			R.id.tv_tab_publish, R.id.tv_tab_in_box, R.id.tv_tab_person_center};

	private ViewPager home_pager;
	/**
	 * Order must match TABS, BUTTONS and TEXTS: index i in each refers to the same tab.
	 */
	private final Fragment[] fragments = {new HomePagerFragment(), new SupplyAndDemandFragment(),
			new PublishFragment(), new DemandRemindFragment(), new PersonCenterFragment()};

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		home_pager = (ViewPager) findViewById(R.id.home_pager);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		// A limit of 4 keeps all five fragments alive, so switching tabs does not rebuild their
		// views.
		home_pager.setOffscreenPageLimit(fragments.length - 1);
		home_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// This replaces any earlier single listener on the pager.
		home_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});
		// The pager starts on page 0 without firing onPageSelected, so the first tab is marked
		// here.
		markTab(0);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == v.getId()) {
				// The jump has no animation. markTab runs directly as well as from the page
				// listener.
				home_pager.setCurrentItem(i, false);
				markTab(i);
			}
		}
	}

	private void markTab(int index) {
		for (int i = 0; i < TABS.length; i++) {
			((ImageButton) findViewById(BUTTONS[i])).setSelected(i == index);
			((TextView) findViewById(TEXTS[i])).setTextColor(getResources().getColor(
					i == index ? R.color.main_tab_font_select : R.color.main_tab_font_nor));
		}
	}
}
