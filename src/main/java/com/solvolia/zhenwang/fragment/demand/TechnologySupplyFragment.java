/*
 * Shows a paged list of technology-supply items fetched from the info-list endpoint with itemType
 * 2 and ten rows per page. initData, and a result code of 24 from the detail screen, load page 1
 * behind a progress dialog. Pull-to-refresh reloads page 1 and load-more fetches pageIndex, both
 * after a 2-second delay. Each request is answered by MyAsyncHttpListener, whose tag decides
 * whether the rows are replaced or appended. mList, pageIndex and allcouldLook are the state the
 * listener writes and the item click handler reads.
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

/**
 * Registered as the XListView listener in initView, which is how onRefresh and onLoadMore get
 * invoked.
 */
public class TechnologySupplyFragment extends BaseFragment implements XListView.IXListViewListener{
	private Context mContext;
	
	private View view;
	private ProgressDialog dialog;
	private CargoSupplyListAdapter mAdapter;
	private List<CargoBuyBean.CargoInfo> mList;
	private XListView mListView;
	private Handler mHandler;
	/**
	 * Minute stamp taken when a refresh request is sent, but shown on the list only once the
	 * UPDATE_DATA_TAG response arrives.
	 */
	private String refreshTime;
	/**
	 * Taken only from a first-page response and forwarded unchanged to the detail screen on each
	 * item tap, so it stays null until that response is parsed.
	 */
	private String allcouldLook;
	//实例化上拉刷新页码
	private int pageIndex = 2;
	
	/**
	 * Each request carries one of these tags into HttpUtil.AHandler, and onRequestSuccess switches
	 * on it to choose between first load, refresh and append.
	 */
	private static final int GET_DATA_TAG = 1;
	private static final int UPDATE_DATA_TAG = 2;
	private static final int LOAD_DATA_TAG = 3;
	/**
	 * Request code for the detail screen; onActivityResult switches on resultCode, not on this
	 * value.
	 */
	private static final int JUMP_ORDER_TAG = 4;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_technology_supply, null);
		//初始化控件
		mListView = (XListView) view.findViewById(R.id.listview_technology_supply_demand);
		mHandler = new Handler();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mList = new ArrayList<CargoBuyBean.CargoInfo>();
		mAdapter = new CargoSupplyListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		//监听对应的ListView点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is one higher than the adapter index, e.g. the first data
				// row arrives as position 1 and reads item 0.
				CargoBuyBean.CargoInfo mBean = (CargoBuyBean.CargoInfo)mAdapter.getItem(position - 1);
				//启动购买详情的活动界面
				Intent intent = new Intent(mContext, CargoInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Bean", mBean);
				bundle.putString("allcouldLook", allcouldLook);
				intent.putExtras(bundle);
				// Started for a result so that onActivityResult can reload the first page when the
				// detail screen returns.
				startActivityForResult(intent, JUMP_ORDER_TAG);
			}
		});
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Cancels any earlier dialog first so only one progress dialog is on screen at a time.
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请等候...");
		dialog.show();
		RequestParams params = new RequestParams();
		// The stored user id is sent with every list request this fragment makes.
		params.put("custId", preference.getUserId());
		//表示技术供给
		params.put("itemType", "2");
		params.put("pageSize", "10");
		//表示请求的为第一页
		params.put("pageIndex", "1");
		System.out.println("参数:" + HttpApi.getInfoList() + params);
		HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 24 triggers a reload, which repeats initData's first-page request with
		// the same tag and dialog.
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
			//表示技术供给
			params.put("itemType", "2");
			params.put("pageSize", "10");
			//表示请求的为第一页
			params.put("pageIndex", "1");
			System.out.println("参数:" + HttpApi.getInfoList() + params);
			HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Ends both the refresh and load-more indicators at once and stamps the current time on the
	 * list.
	 */
	public void onLoadStop() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(MyTimeUtils.getCurrentTime());
	}

	@Override
	public void onRefresh() {
		// The request is sent 2000 ms after the pull, and its response goes through the
		// UPDATE_DATA_TAG branch without a dialog.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshTime = SystemTimeUtils.getCurrentMinute();
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				//表示技术供给
				params.put("itemType", "2");
				params.put("pageSize", "10");
				//表示请求的为第一页
				params.put("pageIndex", "1");
				//网络请求返回刷新为第二页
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
				//表示技术供给
				params.put("itemType", "2");
				params.put("pageSize", "10");
				//表示继续加载后面的
				params.put("pageIndex", String.valueOf(pageIndex));
				System.out.println("参数:" + HttpApi.getInfoList() + params);
				HttpUtil.post(HttpApi.getInfoList(), params, new HttpUtil.AHandler(LOAD_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}
	
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] responseBody, int TAG, Object extra) {
			switch (TAG) {
			case GET_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				// Page 1 has just replaced the rows, so the next load-more must ask for page 2.
				pageIndex = 2;
				try {
					String resoultData = StringTool.getString(responseBody);
					Log.d("weixun", "返回" + resoultData);
					CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					// Read before the status check, so it is updated even when the status is not
					// 1000.
					allcouldLook = carObj.allCouldLook;
					if (carObj.resultStatus == 1000) {
						// The response list becomes mList itself, so later load-more pages are
						// appended into it; a null list becomes empty and clears the rows.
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
				// Stopped before parsing so the refresh indicator ends even if the body cannot be
				// parsed.
				mListView.stopRefresh();
				mListView.setRefreshTime(refreshTime);
				//重置页码为2，表示以后上拉刷新从底部开始
				pageIndex = 2;
				try {
					String resoultData = StringTool.getString(responseBody);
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
				// Stopped first for the same reason as the refresh indicator, before any parsing
				// can throw.
				mListView.stopLoadMore();
				// Incremented only when the page brought rows; after a status other than 1000 or
				// an empty page the next load-more asks for the same page again.
				try {
					String resoultData = StringTool.getString(responseBody);
					Log.d("weixun", "返回" + resoultData);
					CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					if (carObj.resultStatus == 1000) {
						if (carObj.listData != null && carObj.listData.size() > 0) {
							pageIndex++;
							// Rows are added to the end of the current list; e.g. after page 1 (10
							// rows) and a 10-row page 2, the list holds 20 rows and pageIndex is
							// 3.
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
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error, int TAG, Object extra) {
			// Both indicators stop and the dialog is cancelled whatever the tag was; pageIndex is
			// left unchanged, so the next load-more retries the same page.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
		
	}
}
