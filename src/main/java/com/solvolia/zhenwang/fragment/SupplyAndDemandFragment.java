/*
 * Shows a paged list of cargo items of every item type, ten per request from the info-list
 * endpoint, and opens a detail screen for a tapped row. Page 1 is fetched when the fragment
 * becomes visible with nothing parsed yet, or when the detail screen returns result code 24.
 * Pull-to-refresh fetches page 1 again, and pull-up fetches the page held in pageIndex. Every
 * request carries a tag, and MyAsyncHttpListener switches on that tag to decide whether the rows
 * are replaced or extended, while the list, adapter, pageIndex, carObj and dialog are shared
 * across these paths.
 */
package com.solvolia.zhenwang.fragment;

import android.app.ProgressDialog;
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

/**
 * 货源
 */
public class SupplyAndDemandFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Copied from each first-page (GET_DATA_TAG) response and sent to the detail screen with the
	 * tapped row. It stays null until such a response has been parsed.
	 */
	private String allcouldLook;
	private View view;
	private XListView mListView;
	/**
	 * Rows behind the adapter. Page-1 responses swap this reference for the server's list, or for
	 * a new empty one, and load-more appends to whichever list is current.
	 */
	private List<CargoBuyBean.CargoInfo> mList;
	/**
	 * Main-thread handler used only to delay refresh and load-more requests by 2000 ms.
	 */
	private Handler mHandler;
	private CargoSupplyListAdapter mAdapter;
	/**
	 * Next page that load-more will request. Page 1 comes from the first load and refresh, so
	 * this starts at 2 and goes back to 2 whenever page 1 arrives.
	 */
	private int pageIndex = 2;
	/**
	 * Latest parsed response. While it is null, becoming visible starts the first-page load. Once
	 * any response has been parsed into it, whatever its status, later visibility changes no
	 * longer reload.
	 */
	private CargoBuyBean carObj;
	private ProgressDialog dialog;
	/**
	 * Minute captured when a refresh request is sent, shown as the refresh time once that response
	 * arrives.
	 */
	private String refreshTime;

	/**
	 * Tags echoed back to MyAsyncHttpListener: GET for the first load, UPDATE for pull-to-refresh
	 * and LOAD for pull-up paging. JUMP is the request code used for the detail screen.
	 */
	private static final int GET_DATA_TAG = 0x1;
	private static final int UPDATE_DATA_TAG = 0x2;
	private static final int LOAD_DATA_TAG = 0x3;
	private static final int JUMP_ORDER_TAG = 0x4;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(mContext).inflate(R.layout.fragment_supply_and_demand, null);
		mListView = (XListView) view.findViewById(R.id.listview_supply_and_demand);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mList = new ArrayList<CargoBuyBean.CargoInfo>();
		mAdapter = new CargoSupplyListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter index is one less than the click position, so position 1 reads item
				// 0.
				CargoBuyBean.CargoInfo mBean = (CargoBuyBean.CargoInfo) mAdapter.getItem(position - 1);
				Intent intent = new Intent(mContext, CargoInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Bean", mBean);
				bundle.putString("allcouldLook", allcouldLook);
				intent.putExtras(bundle);
				startActivityForResult(intent, JUMP_ORDER_TAG);
			}

		});

		return view;
	}

	/**
	 * Left empty because the first load is driven by setUserVisibleHint, so it happens only when
	 * the page is shown.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only when the page becomes visible while carObj is still null. Any earlier dialog
		// is cancelled before the reference is overwritten, so an old dialog is not left on
		// screen.
		if (isVisibleToUser && carObj == null) {
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();

			RequestParams params = new RequestParams();
			params.put("custId", preference.getUserId());
			params.put("itemType", "all");
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			System.out.println("参数:" + HttpApi.getInfoList() + params);
			HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Matches on the result code and ignores the request code, so any result of 24 reloads
		// page 1 and other codes do nothing.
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
			params.put("itemType", "all");
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			System.out.println("参数:" + HttpApi.getInfoList() + params);
			// Reloads with GET_DATA_TAG, whose handler cancels the dialog shown above.
			HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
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
		// The request is sent 2000 ms later on the main thread. pageIndex is not touched here; the
		// UPDATE handler resets it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshTime = SystemTimeUtils.getCurrentMinute();
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", "all");
				params.put("pageSize", "10");
				params.put("pageIndex", "1");
				System.out.println("参数:" + HttpApi.getInfoList() + params);
				HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// pageIndex is read when the delayed task runs, not when the gesture starts.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", "all");
				params.put("pageSize", "10");
				params.put("pageIndex", pageIndex + "");
				System.out.println("参数:" + HttpApi.getInfoList() + params);
				HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(LOAD_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			// TAG is the value given to AHandler, so each case handles one kind of request. Any
			// exception inside a case is caught and only printed.
			switch (TAG) {
			// 第一次初始化获取数据
			case GET_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}

				// Reset before parsing, so even a response with an error status makes the next
				// load-more start from page 2.
				pageIndex = 2;
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					allcouldLook = carObj.allCouldLook;
					// Only status 1000 counts as success. Any other status shows the server's
					// resultMessage and keeps the current rows.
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

			// 下拉刷新
			case UPDATE_DATA_TAG:
				// The refresh header is stopped before parsing, so it closes even when parsing
				// below throws.
				mListView.stopRefresh();
				mListView.setRefreshTime(refreshTime);

				pageIndex = 2;
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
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
			// 上拉加载
			case LOAD_DATA_TAG:
				mListView.stopLoadMore();
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					if (carObj.resultStatus == 1000) {
						// Example: with pageIndex 2 and 10 rows returned, the rows are appended
						// and pageIndex becomes 3. A null or empty page leaves both the rows and
						// pageIndex unchanged.
						if (carObj.listData != null && carObj.listData.size() > 0) {
							pageIndex = pageIndex + 1;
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
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// Every tag takes the same failure path. Both list indicators and any dialog are
			// stopped, and the rows and pageIndex are left as they were.
			if (mListView != null) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
}
