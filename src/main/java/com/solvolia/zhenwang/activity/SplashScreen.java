/*
 * Shows the splash layout for 2.9 seconds, then opens the guide screen on the first launch and the
 * login screen on later launches, finishing itself either way.
 */
package com.solvolia.zhenwang.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.base.BaseActivity;

public class SplashScreen extends BaseActivity {
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_splash_screen);
		// 使背景图平滑显示
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		// 延迟2.9秒后跳转界面
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Nothing opens once the user has left the splash screen.
				if (isFinishing()) {
					return;
				}
				// The isFirst flag is cleared before the guide opens, so the guide appears only
				// once and later launches go straight to login.
				if (preference.getBoolean("isFirst")) {// 是第一次登陆
					preference.putBoolean("isFirst", false);
					Intent intent = new Intent(SplashScreen.this,
							GuideActivity.class);
					startActivity(intent);
					finish();
				} else {// 不是第一次登陆
					Intent intent = new Intent(SplashScreen.this,
							LoginActivity.class);
					startActivity(intent);
					finish();// 结束当前界面 闪屏界面 返回键则不能回到该界面
				}
			}
		}, 2900);
	}

	@Override
	public void initData() {
	}
}
