/*
 * Lists entries with itemType 6, ten at a time from HttpApi.getInfoList(), in an XListView backed
 * by CargoBuyAdapter. After initView sets up the list, requests start from four places: initData,
 * a return with result code 24 from CargoInfoActivity, pull-to-refresh and load-more. Each request
 * carries a tag that MyAsyncHttpListener switches on to decide whether to replace the list with
 * page 1 or append a further page. The pageIndex counter and the allcouldLook value are written by
 * the response side and read by the request side and the row-click handler.
 */
package com.solvolia.zhenwang.fragment.demand;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.MyTimeUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.SystemTimeUtils;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.demandinfo.CargoInfoActivity;
import com.solvolia.zhenwang.adapter.homepager.CargoBuyAdapter;
import com.solvolia.zhenwang.base.BaseFragment;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;
import com.solvolia.zhenwang.widgetview.xlistview.XListView;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

// 找苗源
public class PlantBuyFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Request tags echoed back to onRequestSuccess as TAG to select a branch; JUMP_ORDER_TAG only
	 * serves as the request code when the detail screen is opened.
	 */
	private static final int LOAD_DATA_TAG = 3;
	private static final int UPDATE_DATA_TAG = 2;
	private static final int JUMP_ORDER_TAG = 4;
	private static final int GET_DATA_TAG = 1;
	private XListView mListView;
	private Context mContext;
	private View view;
	private Handler mHandler;
	private CargoBuyAdapter mAdapter;
	private List<CargoBuyBean.CargoInfo> mList;
	/**
	 * Page number used by the next load-more request. Full loads and refreshes fetch page 1 and
	 * set this back to 2; a load-more reply that carries rows raises it by one.
	 */
	private int pageIndex = 2;
	/**
	 * Copied from each GET_DATA_TAG reply and forwarded to CargoInfoActivity; it remains null if
	 * no such reply has been parsed yet.
	 */
	private String allcouldLook;
	private ProgressDialog dialog;
	private String refreshTime;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_plant_buy, null);
		mListView = (XListView) view.findViewById(R.id.listview_plant_buy_demand);
		// Bound to the thread that runs initView, which is where the runnables posted by onRefresh
		// and onLoadMore execute.
		mHandler = new Handler();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// Starts empty; the adapter receives new list contents through updateAdapter whenever a
		// reply succeeds.
		mList = new ArrayList<CargoBuyBean.CargoInfo>();
		mAdapter = new CargoBuyAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				CargoBuyBean.CargoInfo mBean = (CargoBuyBean.CargoInfo) mAdapter.getItem(position - 1);
			Intent intent = new Intent(mContext,CargoInfoActivity.class);
			Bundle bundle = new Bundle();
				bundle.putSerializable("Bean", mBean);
				bundle.putString("allcouldLook", allcouldLook);
				intent.putExtras(bundle);
				// The detail screen's result code comes back to onActivityResult, where 24
				// triggers a reload.
				startActivityForResult(intent, JUMP_ORDER_TAG);
			}
		});
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Any dialog still showing from a previous load is cancelled first, so the field only ever
		// holds the newest dialog for the reply to close.
		if(dialog!=null)
		{
			dialog.cancel();
		}
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请等候...");
		dialog.show();
		// 请求服务
		RequestParams params = new RequestParams();
		params.put("custId", preference.getUserId());
		params.put("itemType", "6");// 苗源类型
		params.put("pageSize", "10");
		// Requests page 1 of 10 rows; the reply handler resets pageIndex to 2 after it.
		params.put("pageIndex", "1");
		System.out.println("参数:" + HttpApi.getInfoList() + params);
		HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(GET_DATA_TAG,null,new MyAsyncHttpListener()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 24 is acted on, whatever the request code, and it repeats the initData
		// load with a new dialog; other results keep the current list.
		switch (resultCode) {
			case 24 : {
				if(dialog!=null)
				{
					dialog.cancel();
				}
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				// 请求服务
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", "6");// 苗源类型
				params.put("pageSize", "10");
				params.put("pageIndex", "1");
				System.out.println("参数:" + HttpApi.getInfoList() + params);
				HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(GET_DATA_TAG,null,new MyAsyncHttpListener()));
				break;
			}

			default :
				break;
		}
	}

	public void onLoadStop() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(MyTimeUtils.getCurrentTime());
	}

	@Override
	public void onRefresh() {
		// Delays the request by 2000 ms; refreshTime is recorded when the runnable runs and later
		// written to the header by the UPDATE_DATA_TAG branch.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//获取当前时间
		    	 refreshTime = SystemTimeUtils.getCurrentMinute();
				// 请求服务
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", "6");// 苗源类型
				params.put("pageSize", "10");
				params.put("pageIndex", "1");
				System.out.println("参数:" + HttpApi.getInfoList() + params);
				HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG,null,new MyAsyncHttpListener()));
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 请求服务
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", "6");// 苗源类型
				params.put("pageSize", "10");
				// Uses pageIndex as it stands, e.g. "2" just after a full load; only the
				// LOAD_DATA_TAG reply moves the counter.
				params.put("pageIndex", ""+pageIndex+"");
				System.out.println("参数:" + HttpApi.getInfoList() + params);
				HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(LOAD_DATA_TAG,null,new MyAsyncHttpListener()));
			}
		}, 2000);
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,byte[] response, int TAG, Object obj) {
			// All branches parse into CargoBuyBean: resultStatus 1000 uses listData, any other
			// status toasts resultMessage, and a parse exception is only printed.
			switch (TAG) {
				case GET_DATA_TAG :
					if(dialog!=null)
					{
						dialog.cancel();
					}
					// Set before the body is read, so a failed parse or error status still resets
					// load-more to page 2.
					pageIndex = 2;
					try {
						String resoultData = StringTool.getString(response);
						Log.d("weixun", "返回" + resoultData);
						CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData,CargoBuyBean.class);
						allcouldLook = carObj.allCouldLook;
						if (carObj.resultStatus == 1000) {
							// mList is replaced by the parsed list (an empty list if listData is
							// null), and following load-more pages are added to that same object.
							mList = carObj.listData != null ? carObj.listData : new ArrayList<CargoBuyBean.CargoInfo>();
							mAdapter.updateAdapter(mList);
						} else {
							ToastUtil.showShort(mContext, carObj.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case UPDATE_DATA_TAG :
					                     // The header is stopped and given refreshTime before
					                     // parsing, so it resets even when the reply is an error
					                     // status or cannot be read.
					                     mListView.stopRefresh();
									     mListView.setRefreshTime(refreshTime);
					                     pageIndex = 2;
					try {
						String resoultData = StringTool.getString(response);
						Log.d("weixun", "返回" + resoultData);
						CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData,CargoBuyBean.class);
						if (carObj.resultStatus == 1000) {
							mList = carObj.listData != null ? carObj.listData : new ArrayList<CargoBuyBean.CargoInfo>();
							mAdapter.updateAdapter(mList);
						} else {
							ToastUtil.showShort(mContext, carObj.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case LOAD_DATA_TAG :
					mListView.stopLoadMore();
					// Incremented only when the page brought rows, so an error or an empty page
					// is asked for again next time.
					try {
						// 获取服务器返回数据
						String resoultData = StringTool.getString(response);
						Log.d("weixun", "返回" + resoultData);
						CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData,CargoBuyBean.class);
						if (carObj.resultStatus == 1000) {
							if(carObj.listData!=null&&carObj.listData.size()>0)
							{
								// Example: pageIndex 3 and a reply of 4 rows gives 4, with those
								// rows added after the current ones.
								pageIndex ++;
								mList.addAll(carObj.listData);
								mAdapter.updateAdapter(mList);
							}
						} else {
							ToastUtil.showShort(mContext, carObj.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// Called for every tag, so both the refresh and load-more indicators stop and the
			// dialog closes regardless of which request failed, while the list and pageIndex stay
			// as they were.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if(dialog!=null)
			{
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
}
