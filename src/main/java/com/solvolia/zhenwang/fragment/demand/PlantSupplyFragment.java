/*
 * Shows a paged list of info records fetched with itemType 3 in an XListView, with pull-to-refresh
 * and pull-up paging. The first page is fetched by initData, and again when the detail screen
 * returns result code 24, each time behind a modal progress dialog; onRefresh and onLoadMore send
 * delayed requests. Every request goes to the same endpoint carrying a tag, and
 * MyAsyncHttpListener switches on that tag to replace or extend mList and push it to the adapter.
 * pageIndex is the shared cursor: any first-page response resets it to 2, and each non-empty
 * load-more response advances it by one.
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
import com.solvolia.zhenwang.adapter.homepager.CargoSupplyListAdapter;
import com.solvolia.zhenwang.base.BaseFragment;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;
import com.solvolia.zhenwang.widgetview.xlistview.XListView;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PlantSupplyFragment extends BaseFragment implements XListView.IXListViewListener {

	private View view;
	private XListView mListView;
	private Context mContext;
	private Handler mHandler;
	private List<CargoBuyBean.CargoInfo> mList;
	private CargoSupplyListAdapter mAdapter;
	private ProgressDialog dialog;
	/**
	 * Next page that onLoadMore will request; it starts at 2 because page 1 is always fetched by
	 * the initial load or a refresh.
	 */
	private int pageIndex = 2;
	/**
	 * Minute captured when a refresh request is sent, shown as the refresh time once its response
	 * arrives.
	 */
	private String refreshTime;
	/**
	 * Taken from the latest GET_DATA_TAG response and handed to the detail screen; it stays null
	 * until that first response is parsed.
	 */
	private String allcouldLook;

	/**
	 * Tags echoed back to MyAsyncHttpListener: 1 is a full first-page load with the dialog, 2 is
	 * pull-to-refresh and 3 is load-more, while 4 is the request code for the detail screen.
	 */
	private static final int GET_DATA_TAG = 1;
	private static final int UPDATE_DATA_TAG = 2;
	private static final int LOAD_DATA_TAG = 3;
	private static final int JUMP_ORDER_TAG = 4;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_plant_supply, null);
		mListView = (XListView) view.findViewById(R.id.listview_plant_supply_demand);
		mHandler = new Handler();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mList = new ArrayList<>();
		mAdapter = new CargoSupplyListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one because the XListView header row takes position 0, so tapping
				// position 1 opens adapter item 0.
				CargoBuyBean.CargoInfo mBean = (CargoBuyBean.CargoInfo) mAdapter.getItem(position - 1);
				Intent intent = new Intent(mContext, CargoInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Bean", mBean);
				bundle.putString("allcouldLook", allcouldLook);
				intent.putExtras(bundle);
				// Started for a result so that onActivityResult can reload the list when the
				// detail screen finishes with code 24.
				startActivityForResult(intent, JUMP_ORDER_TAG);
			}
		});
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Cancels any dialog still showing so a repeated load leaves only one on screen; the new
		// one is cancelled when the response or a failure arrives.
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请等候...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("custId", preference.getUserId());
		params.put("itemType", "3");
		params.put("pageSize", "10");
		params.put("pageIndex", "1");
		System.out.println("参数:" + HttpApi.getInfoList() + params);
		HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so only result code 24 reloads page 1 by
		// repeating initData's request; any other result leaves the list as it is.
		switch (resultCode) {
		case 24:
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", preference.getUserId());
			params.put("itemType", "3");
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			System.out.println("参数:" + HttpApi.getInfoList() + params);
			HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
			break;
		default:
			break;
		}
	}

	/**
	 * Ends both pull indicators and stamps the current time, the same cleanup that the success and
	 * failure callbacks do piece by piece.
	 */
	public void onLoadStop() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(MyTimeUtils.getCurrentTime());
	}

	// 下拉刷新数据
	@Override
	public void onRefresh() {
		// Waits 2000 ms on the main-thread Handler before sending, so the refresh header stays
		// visible for at least that long.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshTime = SystemTimeUtils.getCurrentMinute();
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", "3");
				params.put("pageSize", "10");
				params.put("pageIndex", "1");
				System.out.println("参数:" + HttpApi.getInfoList() + params);
				HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", "3");
				params.put("pageSize", "10");
				// Sends the stored cursor, which only a successful non-empty response advances, so
				// a failed or empty load retries the same page next time.
				params.put("pageIndex", String.valueOf(pageIndex));
				System.out.println("参数:" + HttpApi.getInfoList() + params);
				HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(LOAD_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			// Runs the branch that matches the tag given when the request was sent; an unknown tag
			// does nothing.
			switch (TAG) {
			case GET_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				pageIndex = 2;
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					// Read before the status check, so it is updated even when the status is not
					// 1000.
					allcouldLook = carObj.allCouldLook;
					// This code treats 1000 as success; any other status shows the server's
					// resultMessage and keeps the current list.
					if (carObj.resultStatus == 1000) {
						// Replaces the list instead of appending, and turns a null listData into
						// an empty list so the adapter clears instead of failing.
						mList = carObj.listData != null ? carObj.listData : new ArrayList<CargoBuyBean.CargoInfo>();
						mAdapter.updateAdapter(mList);
					} else {
						ToastUtil.showShort(mContext, carObj.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_DATA_TAG:
				mListView.stopRefresh();
				// Stops the header and stamps the time before parsing, so the indicator ends even
				// if the body fails to parse.
				mListView.setRefreshTime(refreshTime);
				pageIndex = 2;
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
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
			case LOAD_DATA_TAG:
				mListView.stopLoadMore();
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					if (carObj.resultStatus == 1000) {
						// Example: with pageIndex 2, a page of 10 items is appended and the cursor
						// moves to 3; an empty or null page appends nothing and leaves it at 2, so
						// the next pull asks for page 2 again.
						if (carObj.listData != null && carObj.listData.size() > 0) {
							pageIndex += 1;
							// Appends to mList in place, which after a first-page load is the
							// listData object parsed from that response.
							mList.addAll(carObj.listData);
							mAdapter.updateAdapter(mList);
						}
					} else {
						ToastUtil.showShort(mContext, carObj.resultMessage);
					}
				} catch (Exception e) {
					// A parse error or a missing body is only printed; the list and cursor stay
					// unchanged.
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// Any failed request, whatever its tag, stops both pull indicators and the dialog so
			// none keeps spinning, then shows a generic network message.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

	}
}
