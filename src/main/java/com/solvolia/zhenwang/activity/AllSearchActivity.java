/*
 * Searches cargo-buying listings by keyword and shows them in a pull-to-refresh, paged list. Page
 * 1 of the query is posted in three cases: when the search button is tapped, when the detail
 * screen returns result code 24, and on pull-to-refresh. Load-more posts the page number held in
 * pageIndex. Every reply comes back to MyAsyncHttpListener, which branches on the request tag:
 * page-1 replies replace the list and load-more replies append to it. The keyword in search and
 * the allCouldLook value from the last reply are shared state, carried into later requests and
 * into the detail screen.
 */
package com.solvolia.zhenwang.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.SystemTimeUtils;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.demandinfo.CargoInfoActivity;
import com.solvolia.zhenwang.adapter.homepager.CargoBuyAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;
import com.solvolia.zhenwang.widgetview.ClearEditText;
import com.solvolia.zhenwang.widgetview.xlistview.XListView;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AllSearchActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	private ImageView iv_back;
	private TextView tv_found;
	private ClearEditText et_search;
	private XListView lv_institution;

	private Handler mHandler;
	private List<CargoBuyBean.CargoInfo> mList;
	private CargoBuyAdapter mAdapter;
	/**
	 * Next page to ask for on load-more. Page 1 comes from search and refresh, so both reset this
	 * to 2, and only a non-empty load-more page advances it.
	 */
	private int pageIndex = 2;
	/**
	 * Time of the latest pull-to-refresh, shown on the list header once the refresh reply arrives.
	 */
	private String refreshTime;
	private ProgressDialog dialog;
	private String search;
	/**
	 * allCouldLook from the most recent reply of any kind, handed on to the detail screen.
	 */
	private String allcouldLook;
	
	/**
	 * Request tags given to AHandler and passed back to the listener, which picks its branch by
	 * them; JUMP_ORDER_TAG is used as the request code when the detail screen is started.
	 */
	private static final int GET_DATA_TAG = 1;
	private static final int UPDATE_DATA_TAG = 2;
	private static final int LOAD_DATA_TAG = 3;
	private static final int JUMP_ORDER_TAG = 4;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_found = (TextView) findViewById(R.id.tv_found);
		et_search = (ClearEditText) findViewById(R.id.et_search);
		lv_institution = (XListView) findViewById(R.id.lv_institution);

		mHandler = new Handler();

		// Shows the load-more footer and sends pull-to-refresh and load-more events to onRefresh
		// and onLoadMore.
		lv_institution.setPullLoadEnable(true);
		lv_institution.setXListViewListener(this);

		iv_back.setOnClickListener(this);
		tv_found.setOnClickListener(this);

		lv_institution.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the list header
				CargoBuyBean.CargoInfo mBean = (CargoBuyBean.CargoInfo) mAdapter
						.getItem(position - 1);
				Intent intent = new Intent(mContext, CargoInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("allcouldLook", allcouldLook);
				bundle.putSerializable("Bean", mBean);
				intent.putExtras(bundle);
				// Started for a result so that onActivityResult can reload the list when the
				// detail screen comes back.
				startActivityForResult(intent, JUMP_ORDER_TAG);
			}
		});
	}

	@Override
	public void initData() {
		mList = new ArrayList<CargoBuyBean.CargoInfo>();
		mAdapter = new CargoBuyAdapter(mContext, mList);
		lv_institution.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_found:
			// Kept in a field because refresh, load-more and the reload after the detail screen
			// all reuse this keyword.
			search = et_search.getText().toString().trim();
			if (TextUtils.isEmpty(search)) {
				ToastUtil.showShort(mContext, "搜索内容不能为空");
				return;
			}
			if (!CommonUtils.isNetWorkConnected(mContext)) {
				ToastUtil.showShort(mContext, "当前网络不可用");
				return;
			}
			// Closes a dialog still open from an earlier request before a new one is shown, so
			// only one is tracked in dialog.
			if (null != dialog) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", preference.getUserId());
			params.put("likeparam", search);
			// Page size is 10 in every request, so page n covers rows 10n-9 to 10n.
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			System.out.println("参数:" + HttpApi.homeSearchList() + params);
			HttpUtil.post(HttpApi.homeSearchList(), params, new HttpUtil.AHandler(
					GET_DATA_TAG, null, new MyAsyncHttpListener()));
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code: only 24 reloads page 1 with the
		// current keyword, and any other result leaves the list as it is.
		switch (resultCode) {
		case 24:
			if (null != dialog) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", preference.getUserId());
			params.put("likeparam", search);
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			System.out.println("参数:" + HttpApi.homeSearchList() + params);
			HttpUtil.post(HttpApi.homeSearchList(), params, new HttpUtil.AHandler(
					GET_DATA_TAG, null, new MyAsyncHttpListener()));
			break;

		default:
			break;
		}

	}

	/* 刷新，更新数据时 */
	@Override
	public void onRefresh() {
		// The request goes out 2000 ms later through the main-thread handler; the header keeps
		// spinning until the reply calls stopRefresh.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshTime = SystemTimeUtils.getCurrentMinute();
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("likeparam", search);
				params.put("pageSize", "10");
				params.put("pageIndex", "1");
				System.out.println("参数:" + HttpApi.homeSearchList() + params);
				HttpUtil.post(HttpApi.homeSearchList(), params, new HttpUtil.AHandler(
						UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}

	/* 加载更多时 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("likeparam", search);
				params.put("pageSize", "10");
				// Right after a search this sends "2", the page following the one already shown.
				params.put("pageIndex", String.valueOf(pageIndex));
				System.out.println("参数:" + HttpApi.homeSearchList() + params);
				HttpUtil.post(HttpApi.homeSearchList(), params, new HttpUtil.AHandler(
						LOAD_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] responseBody, int TAG, Object type) {
			String resoultData;
			CargoBuyBean carObj;
			switch (TAG) {
			case GET_DATA_TAG:
				if (null != dialog) {
					dialog.cancel();
				}
				// Reset so that the first load-more after a new search asks for page 2 again.
				pageIndex = 2;
				try {
					resoultData = StringTool.getString(responseBody);
					Log.d("weixun", "返回" + resoultData);
					carObj = GsonParser.getJsonToBean(resoultData,
							CargoBuyBean.class);
					allcouldLook = carObj.allCouldLook;
					if (carObj.resultStatus == 1000) {
						// A null listData becomes an empty list, so the adapter clears the old
						// rows instead of keeping them.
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
				// Header is stopped before parsing, so it stops even if parsing throws.
				lv_institution.stopRefresh();
				lv_institution.setRefreshTime(refreshTime);
				pageIndex = 2;
				try {
					resoultData = StringTool.getString(responseBody);
					System.out.println(resoultData);
					carObj = GsonParser.getJsonToBean(resoultData,
							CargoBuyBean.class);
					allcouldLook = carObj.allCouldLook;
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
				lv_institution.stopLoadMore();
				try {
					resoultData = StringTool.getString(responseBody);
					System.out.println(resoultData);
					carObj = GsonParser.getJsonToBean(resoultData,
							CargoBuyBean.class);
					allcouldLook = carObj.allCouldLook;
					if (carObj.resultStatus == 1000) {
						// Only a non-empty page advances pageIndex. With pageIndex 2, a reply of
						// 10 items appends rows 11–20 and sets pageIndex to 3; an empty reply
						// leaves it at 2, so the next load-more asks for page 2 again.
						if (null != carObj.listData
								&& carObj.listData.size() > 0) {
							pageIndex++;
							// mList is the list last handed to the adapter (from initData or a
							// page-1 reply), so appending to it grows the shown list.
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
			default:
				break;
			}

		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error, int TAG, Object type) {
			// Ignores the tag: stops both header and footer and closes the dialog, whichever
			// request failed.
			lv_institution.stopRefresh();
			lv_institution.stopLoadMore();
			if (null != dialog) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

	}
}
