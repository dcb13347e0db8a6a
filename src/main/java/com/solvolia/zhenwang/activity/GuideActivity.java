/*
 * Shows five inflated guide layouts in a pager. Tapping ll_last on the final page opens the login
 * screen and closes the guide.
 */
package com.solvolia.zhenwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.base.BaseActivity;

/**
 * 第一次启动时的引导页，最后一页进入登录
 */
public class GuideActivity extends BaseActivity {
	private static final int[] PAGES = {R.layout.guide_viewpage1, R.layout.guide_viewpage2,
			R.layout.guide_viewpage3, R.layout.guide_viewpage4, R.layout.guide_viewpage5};
	/**
	 * Each page is inflated once in initView and kept here. The adapter adds and removes these
	 * same views as the pager pages through them.
	 */
	private final View[] views = new View[PAGES.length];

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		for (int i = 0; i < PAGES.length; i++) {
			views[i] = getLayoutInflater().inflate(PAGES[i], null);
		}
		// Only the last page gets a click handler.
		views[PAGES.length - 1].findViewById(R.id.ll_last).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				// Finishing means back from the login screen does not return to the guide.
				finish();
			}
		});
		ViewPager guidePages = (ViewPager) findViewById(R.id.guidePages);
		guidePages.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The view object serves as the page key, which matches the identity test in
				// isViewFromObject.
				container.addView(views[position]);
				return views[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void initData() {
	}
}
