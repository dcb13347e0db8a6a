/*
 * Loads the first page of trade news and splits it into a headline and a list. initData posts
 * pageSize and pageIndex; on a "1000" status the first item's title and image fill tv_message and
 * iv_import_bigImg, and every later item goes to the ListView through TradeNewsListAdapter.
 * Tapping either the big image or a list row opens TradeNewsDetailActivity with the chosen entity
 * as the "entity" extra.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.adapter.homepager.TradeNewsListAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.homepager.TradeNewsEntity;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TradeNewsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView toBack,iv_import_bigImg;
	private ListView mListView;
	private TextView tv_message;
	/**
	 * Handed to HttpUtil.AHandler and returned as TAG, which selects the parsing branch in
	 * onRequestSuccess.
	 */
	private static final int GET_DATA_TAG = 0x01;
	private ProgressDialog dialog;
	private TradeNewsListAdapter mAdapter;
	/**
	 * Holds every item of the page; only index 0 is used, as the headline.
	 */
	private List<TradeNewsEntity> headList;
	/**
	 * Holds the items from index 1 on, so the headline is not repeated in the list.
	 */
	private List<TradeNewsEntity> mList;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_trade_news);
		toBack = (ImageView) findViewById(R.id.iv_back);
		iv_import_bigImg = (ImageView) findViewById(R.id.iv_import_bigImg);
		mListView = (ListView) findViewById(R.id.listview_trade_news);
		tv_message = (TextView) findViewById(R.id.tv_message);
		
		toBack.setOnClickListener(this);
		iv_import_bigImg.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built over mList, so a row position maps to a non-headline item.
				TradeNewsEntity entity = (TradeNewsEntity) mAdapter.getItem(position);
				Intent intent = new Intent(mContext,TradeNewsDetailActivity.class);
				intent.putExtra("entity", entity);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// Both lists are recreated on each call, so a new load does not add to the previous
		// results.
		mList = new ArrayList<TradeNewsEntity>();
		headList = new ArrayList<TradeNewsEntity>();
		
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(mContext, "当前网络不可用");
		} else {
			if(dialog != null){
				dialog.cancel();
			}
			dialog  = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			// 添加参数
			RequestParams params = new RequestParams();
			// Asks for page 1 with 10 items per page.
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			System.out.println("参数:" + HttpApi.querryList() + params);
			// 加载数据
			HttpUtil.post(HttpApi.querryList(), params, new HttpUtil.AHandler(
					GET_DATA_TAG, null, new MyAsyncHttpListener()));
		}
		
	}
	
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_DATA_TAG:
				// Closing the dialog first means it also goes away when parsing fails.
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
					if(status.equals("1000")){
						JSONArray array_import = jsonObject.getJSONArray("listData");
						Gson gson = new Gson();
						// For example, a page of 10 items gives headList 10 entries and mList 9
						// (array indices 1 to 9).
						for(int i = 0;i < array_import.length();i++){
							TradeNewsEntity mBean = gson.fromJson(array_import.get(i).toString(), TradeNewsEntity.class);
							headList.add(mBean);
						}
						for(int i = 1;i < array_import.length();i++){
							TradeNewsEntity mBean = gson.fromJson(array_import.get(i).toString(), TradeNewsEntity.class);
							mList.add(mBean);
						}
						if (headList.size() > 0) {
							// The first item supplies the headline title and, when present, the
							// big image.
							tv_message.setText(headList.get(0).itemname);
							String headUrl = headList.get(0).picUrl;
							// A null or empty picUrl skips Picasso and shows the placeholder
							// drawable as the background instead.
							if (headUrl != null && !headUrl.equals("")) {
								// Picasso shows zhenwang_no_read while the image loads and also if
								// loading fails.
								Picasso.with(mContext).load(headUrl).placeholder(R.drawable.zhenwang_no_read).error(R.drawable.zhenwang_no_read)
								.into(iv_import_bigImg);
							}else{
								iv_import_bigImg.setBackgroundResource(R.drawable.zhenwang_no_read);
							}
						}
						// mList is never null here, so the adapter is set even when the page holds
						// only the headline and the list is empty.
						if (mList != null) {
							mAdapter = new TradeNewsListAdapter(mContext, mList);
							mListView.setAdapter(mAdapter);
						}
					}else{
						// Unlike TodaysMarketActivity, the server message is toasted only when the
						// status is not "1000".
						ToastUtil.showShort(mContext, resultMessage);
					}
				} catch (Exception e) {
					// Parse errors are only printed; the headline and list stay as they were.
					e.printStackTrace();
				}
		}
	}

	@Override
	public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
		// On a failed request the dialog closes and a generic network toast is shown.
		if(dialog != null){
			dialog.cancel();
		}
		ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
	}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
			
		case R.id.iv_import_bigImg:
			// 数据尚未加载时没有头条
			if (headList == null || headList.isEmpty()) {
				break;
			}
			// The headline is always headList's first entry, the same one shown in tv_message.
			TradeNewsEntity entity = headList.get(0);
			Intent intent = new Intent(mContext,TradeNewsDetailActivity.class);
			intent.putExtra("entity", entity);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
