/*
 * Shows the day's metal market prices in three category tabs (precious, base and minor metals)
 * that share one horizontally scrollable header row. initView binds the views, wires the tab
 * clicks and touch forwarding, and highlights the first tab; initData then posts the date to the
 * server behind a progress dialog. MyAsyncHttpListener parses the reply into three lists and gives
 * each ListView its own TodayPreciousMetalAdapter, all built with the same header view. onClick
 * switches tabs by restyling the three titles through resetTitleTab and showing exactly one
 * ListView.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.MyTimeUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.SystemTimeUtils;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.adapter.market.TodayPreciousMetalAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.market.TodayPreciousMetalBean;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 今日金市
 * 
 */
public class TodaysMarketActivity extends BaseActivity implements View.OnClickListener{
	private ImageView toBack;
	private TextView textView,textView1,textView2;
	private Context mContext;
	/**
	 * One ListView per metal category; onClick keeps exactly one of them VISIBLE.
	 */
	private ListView listview_today_precious,listview_today_base,listview_today_small;
	/**
	 * Passed into HttpUtil.AHandler and handed back as TAG in the success callback, where it
	 * selects the parsing branch.
	 */
	private static final int GET_DATA_TAG = 0x01;
	/**
	 * Reassigned for each category, so after a successful load it refers to the minor-metal
	 * adapter.
	 */
	private TodayPreciousMetalAdapter mAdapter;
	private ProgressDialog dialog;
	/**
	 * Filled by onRequestSuccess from the server's 贵金属 array; baselist and smalllist take the 基本金属
	 * and 小金属 arrays.
	 */
	private List<TodayPreciousMetalBean> preciousList;
	private List<TodayPreciousMetalBean> baselist;
	private List<TodayPreciousMetalBean> smalllist;
	/**
	 * Header row holding horizontalScrollView1; every touch listener below forwards events to that
	 * scroll view.
	 */
	private LinearLayout mHead;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_todays_market);
		mContext = this;
		
		toBack = (ImageView) findViewById(R.id.iv_back);
		textView = (TextView) findViewById(R.id.tv_title);
		textView1 = (TextView) findViewById(R.id.tv_title1);
		textView2 = (TextView) findViewById(R.id.tv_title2);
		listview_today_precious = (ListView) findViewById(R.id.listview_today_precious);
		listview_today_base = (ListView) findViewById(R.id.listview_today_base);
		listview_today_small = (ListView) findViewById(R.id.listview_today_small);
		preciousList = new ArrayList<TodayPreciousMetalBean>();
		baselist = new ArrayList<TodayPreciousMetalBean>();
		smalllist = new ArrayList<TodayPreciousMetalBean>();
		mHead = (LinearLayout) findViewById(R.id.head);
        // Making the head clickable lets it consume ACTION_DOWN, so the rest of a gesture keeps
        // reaching its touch listener.
        mHead.setFocusable(true);
        mHead.setClickable(true);
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        // Each ListView gets its own listener instance, but all of them forward to the same header
        // scroll view.
        listview_today_precious.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        listview_today_base.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        listview_today_small.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        
        toBack.setOnClickListener(this);
        textView.setOnClickListener(this);
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        //默认进入页面，第一页高亮
        textView.setBackgroundResource(R.drawable.white_left_boder);
        textView.setTextColor(getResources().getColor(R.color.title_top));
	}

	@Override
	public void initData() {
		// The current day is turned into a working day before it is sent as the request's date.
		String dataTime = MyTimeUtils.getCurrentDay();
		String todayTime = "";
		try {
			//获取实际日期
			todayTime = SystemTimeUtils.getWorkDay(dataTime);
			Log.d("weixun", todayTime+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a network only a toast is shown: no dialog and no request.
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(mContext, "当前网络不可用");
		} else {
			// Cancelling any earlier dialog before creating a new one keeps a repeated call from
			// leaving an old dialog on screen.
			if(dialog != null){
				dialog.cancel();
			}
			dialog  = new ProgressDialog(mContext);
			// The dialog stays up until one of the listener callbacks cancels it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			// 添加参数
			RequestParams params = new RequestParams();
			params.put("date", todayTime);
			// The post below sends the request with GET_DATA_TAG, so its result arrives through
			// MyAsyncHttpListener's success or failure callback.
			System.out.println("参数:" + HttpApi.querryListByDate() + params);
			// 加载数据
			HttpUtil.post(HttpApi.querryListByDate(), params, new HttpUtil.AHandler(
					GET_DATA_TAG, null, new MyAsyncHttpListener()));
		}
	}

	/**
	 * Receives the result of the date query; both callbacks cancel the progress dialog before
	 * doing anything else.
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_DATA_TAG:
				// The dialog is closed before parsing, so it also disappears when the JSON turns
				// out to be malformed.
				if(dialog != null){
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回"+resoultData);
					JSONObject jsonObject = new JSONObject(resoultData);
					//请求结果码
					String status = jsonObject.getString("resultStatus");
					//请求结果描述
					String resultMessage = jsonObject.getString("resultMessage");
					// The server message is toasted whatever resultStatus is, including on
					// success.
					ToastUtil.showShort(mContext, resultMessage);
					//请求成功
					if(status.equals("1000")){
						// All three arrays are read before any loop runs, so if one key is missing
						// getJSONArray throws and none of the lists gets filled.
						JSONArray array = jsonObject.getJSONArray("贵金属");
						JSONArray array_base = jsonObject.getJSONArray("基本金属");
						JSONArray array_small = jsonObject.getJSONArray("小金属");
						Gson gson = new Gson();
						for(int i = 0;i < array.length();i++){
							// Each element is turned back into a JSON string and mapped onto
							// TodayPreciousMetalBean by Gson.
							TodayPreciousMetalBean mBean = gson.fromJson(array.get(i).toString(), TodayPreciousMetalBean.class);
							preciousList.add(mBean);
						}
						for(int i = 0;i < array_base.length();i++){
							TodayPreciousMetalBean mBean = gson.fromJson(array_base.get(i).toString(), TodayPreciousMetalBean.class);
							baselist.add(mBean);
						}
						for(int i = 0;i < array_small.length();i++){
							TodayPreciousMetalBean mBean = gson.fromJson(array_small.get(i).toString(), TodayPreciousMetalBean.class);
							smalllist.add(mBean);
						}
						//贵金属
						if (preciousList != null) {
							// The shared header view is given to every adapter along with that
							// category's list.
							mAdapter = new TodayPreciousMetalAdapter(mContext,preciousList,mHead);
							listview_today_precious.setAdapter(mAdapter);
						}
						//基本金属
						if (baselist != null) {
							mAdapter = new TodayPreciousMetalAdapter(mContext,baselist,mHead);
							listview_today_base.setAdapter(mAdapter);
						}
						//小金属
						if (smalllist != null) {
							mAdapter = new TodayPreciousMetalAdapter(mContext,smalllist,mHead);
							listview_today_small.setAdapter(mAdapter);
						}
					}
				} catch (Exception e) {
					// Parse errors are only printed; the ListViews keep whatever adapter they had
					// before.
					e.printStackTrace();
				}
		}

	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
		// On failure nothing is parsed: the dialog closes and a generic network toast is shown.
		if(dialog != null){
			dialog.cancel();
		}
		ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
	}
		
	}

	/**
	 * 将三个切换按钮设置成统一样式
	 */
	public void resetTitleTab(){
		// Puts all three titles into the unselected style (blue background, white text); onClick
		// then restyles only the tapped one.
		textView.setBackgroundResource(R.drawable.blue_left_boder);
    	textView.setTextColor(getResources().getColor(R.color.white_color));
    	textView1.setBackgroundResource(R.drawable.blue_center_boder);
    	textView1.setTextColor(getResources().getColor(R.color.white_color));
    	textView2.setBackgroundResource(R.drawable.blue_right_boder);
    	textView2.setTextColor(getResources().getColor(R.color.white_color));
	}
	
	@Override
	public void onClick(View v) {
		// For example, tapping tv_title1 resets all three titles, gives tv_title1 the white centre
		// border with title_top text, and shows only listview_today_base.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
			
		case R.id.tv_title:
			resetTitleTab();
			textView.setBackgroundResource(R.drawable.white_left_boder);
			textView.setTextColor(getResources().getColor(R.color.title_top));
			listview_today_precious.setVisibility(View.VISIBLE);
			listview_today_base.setVisibility(View.GONE);
			listview_today_small.setVisibility(View.GONE);
			break;

		case R.id.tv_title1:
			resetTitleTab();
			textView1.setBackgroundResource(R.drawable.white_center_boder);
			textView1.setTextColor(getResources().getColor(R.color.title_top));
			listview_today_precious.setVisibility(View.GONE);
			listview_today_base.setVisibility(View.VISIBLE);
			listview_today_small.setVisibility(View.GONE);
			break;
			
		case R.id.tv_title2:
			resetTitleTab();
			textView2.setBackgroundResource(R.drawable.white_right_boder);
			textView2.setTextColor(getResources().getColor(R.color.title_top));
			listview_today_precious.setVisibility(View.GONE);
			listview_today_base.setVisibility(View.GONE);
			listview_today_small.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 如果不加以下类，通过listview的headview滑动会因为scrollview和listview的onTouch时间有冲突而导致
	 * 上下滑动不起作用
	 * 
	 */
    public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The scroll view is looked up inside mHead on every event, and each touch on the
            // header or on any list is passed to it, so dragging anywhere scrolls the header
            // columns.
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
                    .findViewById(R.id.horizontalScrollView1);
            headSrcrollView.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the touched view still handles it
            // itself (for example, vertical list scrolling).
            return false;
        }
    }

}
