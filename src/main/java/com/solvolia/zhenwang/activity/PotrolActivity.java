package com.solvolia.zhenwang.activity;

import android.os.Bundle;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.base.BaseActivity;

/**
 * 用户协议
 */
public class PotrolActivity extends BaseActivity {

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_potrol);
	}

	@Override
	public void initData() {
	}
}
