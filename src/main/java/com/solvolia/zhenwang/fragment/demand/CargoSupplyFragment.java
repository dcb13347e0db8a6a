/*
 * Shows a paged list of entries with itemType 1, fetched by POST from HttpApi.getInfoList() ten
 * rows at a time and drawn by CargoSupplyListAdapter inside an XListView. initView builds the list
 * and adapter. Four paths post a request, each tagged with one of the *_DATA_TAG constants:
 * initData, a result code of 24 from the detail screen, pull-to-refresh and load-more.
 * MyAsyncHttpListener switches on that tag: full loads and refreshes replace the list with page 1,
 * and load-more appends the next page. pageIndex and allcouldLook are shared between the request
 * side and the response side, and a tapped row opens CargoInfoActivity with that entry and
 * allcouldLook.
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

// 找货源
public class CargoSupplyFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * These tags go into HttpUtil.AHandler and come back as TAG in MyAsyncHttpListener, which
	 * picks the branch by them; JUMP_ORDER_TAG is used only as the request code for the detail
	 * screen.
	 */
	private static final int LOAD_DATA_TAG = 3;
	private static final int UPDATE_DATA_TAG = 2;
	private static final int JUMP_ORDER_TAG = 4;
	private static final int GET_DATA_TAG = 1;
	private XListView mListView;
	private Context mContext;
	private View view;
	private Handler mHandler;
	private CargoSupplyListAdapter mAdapter;
	private List<CargoBuyBean.CargoInfo> mList;
	/**
	 * Next page for load-more to request. Page 1 always comes from a full load or refresh, so
	 * those reset this to 2, and each load-more that returns rows adds one.
	 */
	private int pageIndex = 2;
	/**
	 * Set from every GET_DATA_TAG reply and passed on unchanged to the detail screen; it stays
	 * null until the first such reply has been parsed.
	 */
	private String allcouldLook;
	private ProgressDialog dialog;
	private String refreshTime;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_cargo_supply, null);
		mListView = (XListView) view.findViewById(R.id.listview_cargo_supply_demand);
		// Created on the thread running initView, so the delayed runnables in onRefresh and
		// onLoadMore, and the list calls they lead to, run on that thread.
		mHandler = new Handler();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		// The adapter starts on this empty list; each later reply hands it a list through
		// updateAdapter.
		mList = new ArrayList<CargoBuyBean.CargoInfo>();
		mAdapter = new CargoSupplyListAdapter(mContext, mList);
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
				// The result code the detail screen returns is what onActivityResult checks to
				// decide whether to reload.
				startActivityForResult(intent, JUMP_ORDER_TAG);
			}
		});
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Cancels a dialog left over from an earlier load so that only the newest one stays in the
		// field and is closed by the reply.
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
		// Always page 1 with 10 rows; the GET_DATA_TAG branch then resets pageIndex to 2.
		params.put("custId", preference.getUserId());
		params.put("itemType", "1");// 货源类型
		params.put("pageSize", "10");
		params.put("pageIndex", "1");
		System.out.println("参数:" + HttpApi.getInfoList() + params);
		HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));

	}



	public void onLoadStop() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(MyTimeUtils.getCurrentTime());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode: only 24 reloads page 1, with the same dialog
		// and request as initData, and any other result leaves the list untouched.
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
				params.put("itemType", "1");
				params.put("pageSize", "10");
				params.put("pageIndex", "1");
				System.out.println("参数:" + HttpApi.getInfoList() + params);
				HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
				break;
			}

			default :
				break;
		}
	}

	@Override
	public void onRefresh() {
		// The request is posted after a 2000 ms delay; refreshTime is taken when the runnable runs
		// and is shown in the header once the UPDATE_DATA_TAG reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//获取当前时间
		    	 refreshTime = SystemTimeUtils.getCurrentMinute();
				// 请求服务
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", "1");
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
				// 请求服务
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", "1");
				params.put("pageSize", "10");
				// Sends the current pageIndex, for example "2" right after a full load; the
				// counter itself only changes in the LOAD_DATA_TAG reply.
				params.put("pageIndex", ""+pageIndex+"");
				HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(LOAD_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,byte[] response, int TAG, Object obj) {
			// Every branch parses the body into CargoBuyBean. A resultStatus of 1000 uses
			// listData, any other status shows resultMessage as a toast, and a parse exception is
			// printed and the reply dropped.
			switch (TAG) {
				case GET_DATA_TAG :
					if(dialog!=null)
					{
						dialog.cancel();
					}
					// Reset before parsing, so even an error status or an unreadable body leaves
					// load-more starting again from page 2.
					pageIndex = 2;
					try {
						String resoultData = StringTool.getString(response);
						Log.d("weixun", "返回" + resoultData);
						CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData,CargoBuyBean.class);
						allcouldLook = carObj.allCouldLook;
						if (carObj.resultStatus == 1000) {
							// mList now refers to the parsed list itself, and a null listData
							// becomes a new empty list; later load-more pages are appended to this
							// same object.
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
					                     // Stops the pull header and stamps refreshTime before the
					                     // body is read, so the header resets whatever the reply
					                     // contains.
					                     mListView.stopRefresh();
									     mListView.setRefreshTime(refreshTime);
					                     pageIndex = 2;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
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
					// The counter advances only when the page brought rows, not for an error
					// status, an empty page or a parse failure.
					try {
						// 获取服务器返回数据
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData,CargoBuyBean.class);
						if (carObj.resultStatus == 1000) {
							if(carObj.listData!=null&&carObj.listData.size()>0)
							{
								// Example: with pageIndex 2, a reply of 10 rows makes it 3 and
								// puts the rows after the existing ones in mList.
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
			// Runs for any tag, so it stops both the refresh header and the load-more footer and
			// closes the dialog whichever request failed; pageIndex and the list keep their
			// values.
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
