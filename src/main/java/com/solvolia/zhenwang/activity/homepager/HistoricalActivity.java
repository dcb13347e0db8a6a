/*
 * Fetches one page of up to 40 historical records for an item name between a start date and an end
 * date taken from the intent, and lists them under a header row. initData sends the request only
 * when the intent has extras and the network is up. A successful response builds a new adapter
 * that is given the list and the header view. Touches on both the header and the list are
 * forwarded to the HorizontalScrollView inside the header.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.adapter.market.TodayPreciousMetalAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.market.TodayPreciousMetalBean;
import com.solvolia.zhenwang.model.HistoryObj;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.List;

import org.apache.http.Header;

public class HistoricalActivity extends BaseActivity {
	private ProgressDialog dialog;
	private static final int GET_DATA_TAG = 1;
	private ImageView iv_back;
	private ListView mListView;
	private LinearLayout mHead;
	private List<TodayPreciousMetalBean> mList; 
	private TodayPreciousMetalAdapter mAdapter;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_historical_metal);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		mHead=(LinearLayout) findViewById(R.id.head);
		// The header is made clickable so it keeps receiving the move events of a gesture, because
		// the touch listener returns false and a non-clickable view would not consume the down
		// event.
		mHead.setFocusable(true);
		mHead.setClickable(true);
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		mListView=(ListView) findViewById(R.id.listview_history);
		mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// Without extras no request is sent, the list stays empty and mAdapter stays null.
		if (getIntent().getExtras()!=null) {
			String startDate=getIntent().getStringExtra("startDate");
			String endDate=getIntent().getStringExtra("endDate");
			String itemName=getIntent().getStringExtra("itemName");
			if(!CommonUtils.isNetWorkConnected(mContext)){
				ToastUtil.showShort(mContext, "当前网络不可用");
			}else {
				if (dialog != null) {
					dialog.cancel();
				}
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				RequestParams params=new RequestParams();
				params.put("dateStart", startDate);
				params.put("dateEnd", endDate);
				params.put("itemname", itemName);
				// Only page 1 is requested, and there is no load-more, so at most 40 rows are
				// shown.
				params.put("pageSize", "40");
				params.put("pageIndex", "1");
				System.out.println("参数:"+HttpApi.querryListByParams()+params);
				HttpUtil.post(HttpApi.querryListByParams(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}
	}
	
	public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 当在列头 和 listView控件上touch时，将这个touch的事件分发给 ScrollView
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
					.findViewById(R.id.horizontalScrollView1);
			headSrcrollView.onTouchEvent(event);
			// Returning false lets the touched view still handle the event itself, so the list
			// keeps its own vertical scrolling.
			return false;
		}
	}
	
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener{
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData=StringTool.getString(response);
					Log.d("weixun", "返回"+resoultData);
					HistoryObj hisObj=GsonParser.getJsonToBean(resoultData, HistoryObj.class);
					if (hisObj.resultStatus==1000) {
						// A null listData leaves the list empty and keeps any previous adapter. A
						// non-null list replaces the adapter each time.
						mList = hisObj.listData;
						if (mList != null) {
							mAdapter=new TodayPreciousMetalAdapter(mContext, mList, mHead);
							mListView.setAdapter(mAdapter);
						}
					} else {
						ToastUtil.showShort(mContext, hisObj.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// On failure only the dialog is closed and a toast is shown, and the list is left
			// unchanged.
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
}
