/*
 * Shows one trade news article passed in as the "entity" extra. initView sets up the WebView with
 * JavaScript, zoom and overview-mode settings and keeps link navigation inside it. initData fills
 * the title, publish time and view count from the entity, then loads the article HTML from the
 * server using the entity's id.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.homepager.TradeNewsEntity;
import com.garrira.zhenwang.net.HttpApi;

public class TradeNewsDetailActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_main,tv_publish_time,tv_scan;
	private WebView web_content;
	private WebSettings setting;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_trade_news_detail);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_main = (TextView) findViewById(R.id.tv_main);
		tv_publish_time = (TextView) findViewById(R.id.tv_publish_time);
		tv_scan = (TextView) findViewById(R.id.tv_scan);
		web_content = (WebView) findViewById(R.id.web_content);
		
		setting = web_content.getSettings(); 
		setting.setJavaScriptEnabled(true);  //设定支持javascript
		// The WebView is kept from reading local files.
		setting.setAllowFileAccess(false);
		setting.setLoadWithOverviewMode(true);
		setting.setSupportZoom(true); 
		setting.setBuiltInZoomControls(true); // 开启webview中的缩放功能
		setting.setUseWideViewPort(true); //讲图片的大小设定为适应屏幕
		// 链接在本WebView内打开
		web_content.setWebViewClient(new MyWebViewClient());
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void initData() {
		 // With no extras the text views stay empty and nothing is loaded.
		 if(getIntent().getExtras() != null){
		 // Reads the Serializable that TradeNewsActivity stored under "entity".
		 TradeNewsEntity entity = (TradeNewsEntity) getIntent()
		 .getSerializableExtra("entity");
		 //发布日期
		 String times = entity.createTime;
		 //浏览量
		 String viewTimes = entity.viewTimes;
		 //标题
		 String title = entity.itemname;

		 tv_main.setText(title);
		 tv_publish_time.setText("发布时间："+times);
		 tv_scan.setText("浏览量："+viewTimes);
		 // The page address is the HttpApi prefix, the news HTML path and the entity id as dataId.
		 web_content.loadUrl(HttpApi.PREFIX + "client/news/html.do?dataId="+ entity.id);
		 }
		
	}
	 // Web视图  
    private class MyWebViewClient extends WebViewClient {  
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            // Any link the page follows is loaded in this same WebView.
            view.loadUrl(url);  
            // Returning true tells the WebView the URL has been handled, so no other app is asked
            // to open it.
            return true;  
        }  
    } 

}
