/*
 * Displays the web address passed in the "website" extra inside a WebView with JavaScript, zoom
 * and wide-viewport settings. A custom WebViewClient keeps link navigation inside the same view. A
 * WebChromeClient shows a progress bar in place of the page until loading reaches 100. The back
 * key walks the WebView history before it leaves the screen.
 */
package com.solvolia.zhenwang.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.base.BaseActivity;

/**
 * 网页界面
 */
public class WebSiteActivity extends BaseActivity {
	private ImageView iv_back;
	private WebView wv_websit;
	private WebSettings setting;
	private ProgressBar progressBar;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_websit);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		wv_websit = (WebView) findViewById(R.id.wv_websit);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		setting = wv_websit.getSettings();
		// 设置Javascript
		setting.setJavaScriptEnabled(true);
		// 允许访问文件数据
		setting.setAllowFileAccess(true);
		// 是否以概览模式加载页面，即缩小内容，以适应屏幕宽度。
		setting.setLoadWithOverviewMode(true);
		// 是否支持缩放
		setting.setSupportZoom(true);
		// 是否使用内置缩放机制
		setting.setBuiltInZoomControls(true);
		setting.setUseWideViewPort(true);// 是否使用WebView推荐的窗口
		// The URL is loaded only when the launching intent carries extras; without them the
		// WebView stays empty.
		if (getIntent().getExtras() != null) {
			String website = getIntent().getStringExtra("website");
			wv_websit.loadUrl(website);
		}
		// 当页面内部发生跳转时,每次都要复写shouldoverrideurlloading方法
		wv_websit.setWebViewClient(new MyWebViewClient());
		wv_websit.setWebChromeClient(new WebChromeClient(){
			/**
			 * 根据加载进度切换进度条与网页的显示
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// While progress is below 100 the page itself is hidden, so a partly loaded page
				// is not shown; at 100 the bar is removed and the page appears.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE); 
					wv_websit.setVisibility(View.VISIBLE);
					
				} else {
					progressBar.setVisibility(View.VISIBLE); 
					wv_websit.setVisibility(View.GONE);
				} 
				super.onProgressChanged(view, newProgress);
			}

		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void initData() {
	}

	/**
	 * 以下代码的方法用来实现系统的返回键,一般写WebView的控价就必须写
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history while there is any; once canGoBack is false, or for
		// any other key, the default handling runs, which for back closes the screen.
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (wv_websit.canGoBack())) {
			wv_websit.goBack();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Implement the shouldoverrideurlloading method and call the loadurl method
	 * of the view to let it load the url
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps each followed link in this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

	}

}
