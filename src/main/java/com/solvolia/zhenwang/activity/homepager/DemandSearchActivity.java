/*
 * Searches items by a typed keyword and shows the matches in a pull-to-refresh list that loads
 * more pages. The search button sends page 1 with the trimmed text, the user id and selectType.
 * Refresh and load-more repeat that request after a 2-second delay. Each request carries a tag
 * that MyAsyncHttpListener uses to decide whether the response replaces the list or is appended to
 * it. The fields search, selectType and pageIndex are shared across these calls, so refresh and
 * load-more reuse the last searched text. Tapping a row opens CargoInfoActivity with that row's
 * bean and the latest allcouldLook value.
 */
package com.solvolia.zhenwang.activity.homepager;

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

public class DemandSearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{
	private ProgressDialog dialog;
	private ImageView iv_back;
	private TextView tv_found;
	private ClearEditText et_search;
	private XListView lv_institution;
	
	private Handler mHandler;
	private String refreshTime;
	/**
	 * Tags passed with each request and handed back to MyAsyncHttpListener to pick a branch;
	 * JUMP_ORDER_TAG is only used as the request code for the detail screen.
	 */
	private static final int GET_DATA_TAG=1;
	private static final int UPDATE_DATA_TAG=2;
	private static final int LOAD_DATA_TAG=3;
	private static final int JUMP_ORDER_TAG=4;
	
	private List<CargoBuyBean.CargoInfo> mList;
	private CargoBuyAdapter mAdapter;
	private String search;
	/**
	 * Sent as itemType on every request; it stays 0 unless the starting intent has extras, in
	 * which case it is read from styleType.
	 */
	private int selectType=0;
	/**
	 * Next page to request on load-more. It starts at 2 because every search and refresh fetches
	 * page 1, and it is reset to 2 whenever such a first page arrives.
	 */
	private int pageIndex=2;
	/**
	 * Taken from allCouldLook in the latest parsed response of any tag and forwarded to the detail
	 * screen on a row tap.
	 */
	private String allcouldLook;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_found=(TextView) findViewById(R.id.tv_found);
		et_search=(ClearEditText) findViewById(R.id.et_search);
		lv_institution=(XListView) findViewById(R.id.lv_institution);
		mHandler = new Handler();
		
		// Turns on the footer for loading more; this activity receives both onRefresh and
		// onLoadMore.
		lv_institution.setPullLoadEnable(true);
		lv_institution.setXListViewListener(this);
		
		iv_back.setOnClickListener(this);
		tv_found.setOnClickListener(this);
		
		lv_institution.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is shifted down by one before indexing the adapter, matching
				// the header row XListView places at position 0, so tapping position 1 opens
				// adapter item 0.
				CargoBuyBean.CargoInfo mBean=(CargoBuyBean.CargoInfo) mAdapter.getItem(position-1);
				Intent intent=new Intent(mContext, CargoInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("allcouldLook", allcouldLook);
				bundle.putSerializable("Bean", mBean);
				intent.putExtras(bundle);
				// The result comes back in onActivityResult, which acts on the result code, not on
				// this request code.
				startActivityForResult(intent, JUMP_ORDER_TAG);
			}
		});
	}

	@Override
	public void initData() {
		mList=new ArrayList<CargoBuyBean.CargoInfo>();
		mAdapter=new CargoBuyAdapter(mContext, mList);
		lv_institution.setAdapter(mAdapter);
		
		if (getIntent().getExtras()!=null) {
			selectType=getIntent().getExtras().getInt("styleType");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_found:
			// Kept in a field so later refresh, load-more and result-driven reloads send the same
			// text.
			search=et_search.getText().toString().trim();
			if (TextUtils.isEmpty(search)) {
				ToastUtil.showShort(mContext, "搜索内容不能为空");
				return;
			}
			if(!CommonUtils.isNetWorkConnected(mContext)){
				ToastUtil.showShort(mContext, "当前网络不可用");
				return;
			}
			// Any earlier dialog is cancelled before a new one is shown, so repeated taps never
			// stack dialogs.
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params=new RequestParams();
			params.put("custId", preference.getUserId());
			params.put("itemType", String.valueOf(selectType));
			params.put("likeparam", search);
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			System.out.println("参数:"+HttpApi.getLikeInfoList()+params);
			HttpUtil.post(HttpApi.getLikeInfoList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 24 does anything: it reloads page 1 of the last search through
		// homeSearchList rather than getLikeInfoList. It is tagged GET_DATA_TAG, so the result
		// replaces the list and resets pageIndex.
		switch (resultCode) {
		case 24:
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params=new RequestParams();
			params.put("custId", preference.getUserId());
			params.put("itemType", String.valueOf(selectType));
			params.put("likeparam", search);
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			System.out.println("参数:"+HttpApi.homeSearchList()+params);
			HttpUtil.post(HttpApi.homeSearchList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
			break;

		default:
			break;
		}
	}
	
	/**
	 * 实现上拉下啦重载listview数据的接口
	 */
	@Override
	public void onRefresh() {
		// The request is posted 2000 ms later on the handler made in initView. refreshTime is
		// captured before sending and is shown in the header when the UPDATE_DATA_TAG response
		// arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshTime = SystemTimeUtils.getCurrentMinute();
				RequestParams params=new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", String.valueOf(selectType));
				params.put("likeparam", search);
				params.put("pageSize", "10");
				params.put("pageIndex", "1");
				System.out.println("参数:"+HttpApi.getLikeInfoList()+params);
				HttpUtil.post(HttpApi.getLikeInfoList(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Requests page pageIndex. After a first page it is 2, and after one load-more that
		// returned rows it is 3.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RequestParams params=new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("itemType", String.valueOf(selectType));
				params.put("likeparam", search);
				params.put("pageSize", "10");
				params.put("pageIndex", String.valueOf(pageIndex));
				System.out.println("参数:"+HttpApi.getLikeInfoList()+params);
				HttpUtil.post(HttpApi.getLikeInfoList(), params, new HttpUtil.AHandler(LOAD_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}
	
	/**
	 * A new instance is created for each request. The TAG given to the request selects which
	 * branch handles the response. Parse errors are caught and printed, which leaves the list and
	 * pageIndex as they were.
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener{
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				// pageIndex is reset before parsing, so even a response that fails to parse
				// restarts paging from page 2.
				pageIndex=2;
				try {
					String resoultData=StringTool.getString(response);
					Log.d("weixun", "返回"+resoultData);
					CargoBuyBean carObj=GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					allcouldLook=carObj.allCouldLook;
					// Only status 1000 updates the list; any other status shows the server's
					// resultMessage.
					if (carObj.resultStatus==1000) {
						// The fetched list replaces the previous one, so a new search or refresh
						// drops earlier pages. A null list shows an empty list.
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
				// Stops the pull header and shows the time taken when the refresh began, before
				// the body is parsed.
				lv_institution.stopRefresh();
				lv_institution.setRefreshTime(refreshTime);
				pageIndex=2;
				try {
					String resoultData=StringTool.getString(response);
					System.out.println(resoultData);
					CargoBuyBean carObj=GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					allcouldLook=carObj.allCouldLook;
					if (carObj.resultStatus==1000) {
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
				// The page counter advances only when the page brought rows, so after an empty
				// page, a non-1000 status or a failure a later load-more asks for it again.
				try {
					String resoultData=StringTool.getString(response);
					System.out.println(resoultData);
					CargoBuyBean carObj=GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					allcouldLook=carObj.allCouldLook;
					if (carObj.resultStatus==1000) {
						if (carObj.listData!=null&&carObj.listData.size()>0) {
							pageIndex++;
							// Rows are appended to the same list the adapter was given, then the
							// adapter is refreshed.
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
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// On failure the dialog is closed and the pull header and footer are stopped;
			// pageIndex does not change.
			lv_institution.stopRefresh();
			lv_institution.stopLoadMore();
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
}
