/*
 * Shows a chart page in a WebView. The page is requested by POST with a start date, end date and
 * item name taken from the launching Intent.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.base.BaseActivity;
import com.garrira.zhenwang.net.HttpApi;

import org.apache.http.util.EncodingUtils;

public class SituationMapActivity extends BaseActivity {
	private ImageView iv_back;
	private static final int GET_DATA_TAG = 0x001;
	private WebView wv_map;
	private WebSettings setting;

	private ProgressDialog dialog;

	@Override
	public void initView(Bundle savedInstanceState) {
		{
			setContentView(R.layout.activity_situationmap);
			iv_back = (ImageView) findViewById(R.id.iv_back);
			wv_map = (WebView) findViewById(R.id.wv_map);
			setting = wv_map.getSettings();
			setting.setJavaScriptEnabled(true);
			setting.setAllowFileAccess(true);
			iv_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SituationMapActivity.this.finish();
				}
			});
		}

	}

	@Override
	public void initData() {
		// Nothing is loaded when the Intent carries no extras. Otherwise the three values are
		// joined into a form-style body (dateStart, dateEnd, itemname) and sent with postUrl. The
		// log line prints the same values as a query string.
		if (getIntent().getExtras() != null) {
			String startDate = getIntent().getStringExtra("startDate");
			String endDate = getIntent().getStringExtra("endDate");
			String itemName = getIntent().getStringExtra("itemName");
			String postUrl = "dateStart=" + startDate + "&dateEnd=" + endDate
					+ "&itemname=" + itemName;
			wv_map.postUrl(HttpApi.chartHtml(), EncodingUtils.getBytes(postUrl,"BASE64"));
			Log.d("weixun", HttpApi.chartHtml() + "?dateStart=" + startDate
					+ "&dateEnd=" + endDate + "&itemname=" + itemName);
		}
	}
}
