package com.solvolia.zhenwang.activity.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.base.BaseActivity;

/**
 * 关于我们
 */
public class AoubtUsActivity extends BaseActivity {

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_aboutus);
		((TextView) findViewById(R.id.tv_title)).setText("关于我们");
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
