/*
 * Shows the paged list for item type 4, ten rows per request, and opens the detail screen for a
 * tapped row. initData fetches page 1 behind a progress dialog, pull-to-refresh fetches page 1
 * again after a 2000 ms delay, and pull-up fetches the page held in pageIndex. Every request
 * carries a tag that MyAsyncHttpListener switches on to replace or extend the rows. When the
 * detail screen returns result code 24, page 1 is fetched again the same way initData does it.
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

/**
 * 货主
 */
public class CargoBuyFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * Taken only from first-page (GET_DATA_TAG) responses, so a pull-to-refresh does not update
	 * it. It is sent to the detail screen with each tapped row.
	 */
	private String allcouldLook;
	private View view;
	private XListView mListView;
	private List<CargoBuyBean.CargoInfo> mList;
	private Handler mHandler;
	private CargoBuyAdapter mAdapter;
	/**
	 * Page number the next load-more asks for. Page-1 responses set it back to 2, and each extra
	 * page that returns rows raises it by one.
	 */
	private int pageIndex = 2;
	/**
	 * Dialog of the latest first-page load. It is cancelled before being replaced, on GET_DATA_TAG
	 * success and on any failure.
	 */
	private ProgressDialog dialog;
	/**
	 * The fragment's own context field, filled from getActivity() in initView. initData and the
	 * handlers use it, so initView has to run before them.
	 */
	private Context mContext;
	private String refreshTime;
	private static final int GET_DATA_TAG = 0x1;
	private static final int UPDATE_DATA_TAG = 0x2;
	private static final int LOAD_DATA_TAG = 0x3;
	private static final int JUMP_ORDER_TAG = 0x4;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_cargo_buy, null);
		mListView = (XListView) view.findViewById(R.id.listview_cargo_buy_demand);
		mHandler = new Handler();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mList = new ArrayList<CargoBuyBean.CargoInfo>();
		mAdapter = new CargoBuyAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter index is one less than the click position, so position 1 maps to row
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

	@Override
	public void initData(Bundle savedInstanceState) {
		// Cancels any earlier dialog before the reference is overwritten, so an old dialog is not
		// left showing.
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请等候...");
		dialog.show();

		RequestParams params = new RequestParams();
		params.put("custId", preference.getUserId());
		params.put("itemType", "4");
		params.put("pageSize", "10");
		params.put("pageIndex", "1");
		System.out.println("参数:" + HttpApi.getInfoList() + params);
		// The dialog shown above is closed only by the GET_DATA_TAG success branch or by
		// onRequestFailure.
		HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Matches on resultCode and ignores requestCode. Results other than 24 change nothing.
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
			params.put("itemType", "4");
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			System.out.println("参数:" + HttpApi.getInfoList() + params);
			// Reuses GET_DATA_TAG, so the dialog is cancelled, allcouldLook is refreshed and
			// pageIndex is reset to 2.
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
		// Sends the request 2000 ms later on the handler's thread. refreshTime is captured at send
		// time and shown when the answer comes back.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshTime = SystemTimeUtils.getCurrentMinute();
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", "4");
				params.put("pageSize", "10");
				params.put("pageIndex", "1");
				System.out.println("参数:" + HttpApi.getInfoList() + params);
				HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", "4");
				params.put("pageSize", "10");
				// pageIndex is read when the delayed task runs, so it reflects any page-1 response
				// that arrived in between.
				params.put("pageIndex", pageIndex + "");
				System.out.println("参数:" + HttpApi.getInfoList() + params);
				HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(LOAD_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			switch (TAG) {
			// 第一次初始化获取数据
			case GET_DATA_TAG:
				// Cancelled first, so the dialog closes even when the body cannot be parsed.
				if (dialog != null) {
					dialog.cancel();
				}
				// Reset to 2 before parsing, whatever the response status.
				pageIndex = 2;
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					allcouldLook = carObj.allCouldLook;
					// Any status other than 1000 keeps the rows on screen and shows resultMessage.
					if (carObj.resultStatus == 1000) {
						// A null listData becomes an empty list, so the adapter receives an empty
						// list rather than null.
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
				// Stopping the header before parsing means it closes even when parsing throws.
				mListView.stopRefresh();
				mListView.setRefreshTime(refreshTime);

				pageIndex = 2;
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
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
			// 上拉加载
			case LOAD_DATA_TAG:
				mListView.stopLoadMore();
				// The counter goes up only when the page brought rows, so a page that comes back
				// empty or with an error status, or a failed request, is asked for again next time.
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					if (carObj.resultStatus == 1000) {
						// Example: at pageIndex 3, a page of 10 rows is appended after the current
						// rows and pageIndex becomes 4.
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
			// Every failed request lands here, whatever its tag. Both indicators stop, any dialog
			// closes, and the rows and pageIndex stay as they were.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

}
