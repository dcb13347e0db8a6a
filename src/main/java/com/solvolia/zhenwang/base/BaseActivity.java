/*
 * Base for activities: on creation it keeps itself as mContext, builds a ZhenWangPreference, and
 * writes the screen width and height in pixels into static ConstantUtils fields. It then calls
 * initView with the saved state and after that initData, so both can use those fields.
 */
package com.solvolia.zhenwang.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.solvolia.zhenwang.Utils.ConstantUtils;
import com.solvolia.zhenwang.Utils.ZhenWangPreference;

public abstract class BaseActivity extends FragmentActivity {

	public Context mContext;
	public ZhenWangPreference preference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		preference = new ZhenWangPreference(mContext);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ConstantUtils.screenWidth = dm.widthPixels;
		ConstantUtils.screenHeight = dm.heightPixels;
		initView(savedInstanceState);
		initData();
	}

	public abstract void initView(Bundle bundle);

	public abstract void initData();
}
