/*
 * Shows the user agreement screen, and its back icon closes it.
 */
package com.solvolia.zhenwang.activity;

import android.os.Bundle;
import android.view.View;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.base.BaseActivity;

/**
 * 用户协议
 */
public class PotrolActivity extends BaseActivity {

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_potrol);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
	}
}
