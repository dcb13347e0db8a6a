/*
 * Shows one page-by-page list of cargo entries for the scope passed in the "metalstr" extra,
 * fetched from HttpApi.getMyFocusesDetail() ten rows at a time. Each request carries one of the
 * tag constants, and the shared MyAsyncHttpListener switches on that tag. A first load or a reload
 * after a detail screen replaces the list, pull-to-refresh also replaces it, and load-more appends
 * to it. pageIndex holds the next page to ask for: full reloads reset it to 2, and only a
 * load-more that brings rows moves it past that. Tapping a row opens CargoInfoActivity with the
 * row and the allcouldLook flag from the last first-load response.
 */
package com.solvolia.zhenwang.activity.demind;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.SystemTimeUtils;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.demandinfo.CargoInfoActivity;
import com.solvolia.zhenwang.adapter.homepager.CargoBuyAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;
import com.solvolia.zhenwang.widgetview.xlistview.XListView;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 更多的金属信息和行业所有资讯信息
 * 
 */
public class MoreMetalActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private XListView lv_list;
	/**
	 * Request tags passed to HttpUtil.AHandler and handed back to the listener, so one callback
	 * can tell a first load, a refresh and a load-more apart.
	 */
	private static final int GET_DATA_TAG = 1;
	private static final int UPDATE_DATA_TAG = 2;
	private static final int LOAD_DATA_TAG = 3;
	/**
	 * Request code for the detail screen; onActivityResult does not check it.
	 */
	private static final int JUMP_ORDER_TAG = 4;

	private Handler mHandler;

	/**
	 * Set when a refresh request is sent and shown under the list header once its response
	 * arrives.
	 */
	private String refreshTime;// 刷新时间
	/**
	 * Starts at 2 because every full reload asks for page 1.
	 */
	private int pageIndex = 2;

	private List<CargoBuyBean.CargoInfo> mList;
	private CargoBuyAdapter mAdapter;
	private String scope;
	private String allcouldLook;// 获取更多主页显示只关注时是否是所有权限查看
	/**
	 * Only one progress dialog is kept; each new load cancels the old one before creating another.
	 */
	private ProgressDialog dialog;
	private ImageView iv_back;
	private TextView tv_more_title;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_more_metal);
		lv_list = (XListView) findViewById(R.id.lv_list);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_more_title = (TextView) findViewById(R.id.tv_more_title);

		mHandler = new Handler();

		lv_list.setPullLoadEnable(true);
		lv_list.setXListViewListener(this);

		mList = new ArrayList<CargoBuyBean.CargoInfo>();
		mAdapter = new CargoBuyAdapter(mContext, mList);
		lv_list.setAdapter(mAdapter);
		iv_back.setOnClickListener(this);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position runs one ahead of the adapter index, so position 1 maps to
				// item 0.
				CargoBuyBean.CargoInfo mBean = (CargoBuyBean.CargoInfo) mAdapter.getItem(position - 1);
				Intent intent = new Intent(mContext, CargoInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Bean", mBean);
				bundle.putString("allcouldLook", allcouldLook);
				intent.putExtras(bundle);
				startActivityForResult(intent, JUMP_ORDER_TAG);
			}
		});

	}

	@Override
	public void initData() {
		// Without extras nothing is requested and scope stays null, so later refreshes send a null
		// scope.
		if (getIntent().getExtras() != null) {
			scope = getIntent().getExtras().getString("metalstr");

			tv_more_title.setText(scope);
			if (dialog != null) {
				dialog.cancel();
			}

			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);// 设置点击进度对话框外的区域对话框不消失
			dialog.setMessage("请等候...");// 设置进度对话框提示
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", preference.getUserId());
			params.put("scope", scope);
			params.put("pageSize", 10 + "");
			params.put("pageIndex", 1 + "");

			System.out.println("参数:" + HttpApi.getMyFocusesDetail() + params);
			HttpUtil.post(HttpApi.getMyFocusesDetail(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));

		}
	}

	/**
	 * 货源详情回调数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code alone, so any screen returning 24 triggers a full reload of
		// page 1.
		switch (resultCode) {
		case 24:// 跳转页面对数据进行了更改
			if (dialog != null) {
				dialog.cancel();
			}

			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);// 设置点击进度对话框外的区域对话框不消失
			dialog.setMessage("请等候...");// 设置进度对话框提示
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", preference.getUserId());
			params.put("scope", scope);
			params.put("pageSize", 10 + "");
			params.put("pageIndex", 1 + "");

			System.out.println("参数:" + HttpApi.getMyFocusesDetail() + params);
			HttpUtil.post(HttpApi.getMyFocusesDetail(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
			break;
		default:

			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			// The tag chosen when the request was sent picks the branch; unknown tags are ignored.
			switch (TAG) {
			case GET_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				// Reset before parsing, so even a failed parse leaves the next load-more asking
				// for page 2.
				pageIndex = 2;
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					// Only this first-load branch updates allcouldLook; refresh responses leave it
					// as it was.
					allcouldLook = carObj.allCouldLook; // 判断是否是关注的查看
					if (carObj.resultStatus == 1000) {
						// The adapter gets the list from the response, so this replaces everything
						// shown. A null listData shows an empty list.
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
				lv_list.stopRefresh();
				lv_list.setRefreshTime(refreshTime);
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

			case LOAD_DATA_TAG:
				lv_list.stopLoadMore();
				// Advances only when the page brought rows, so after an error status, an empty page
				// or a network failure the next load-more asks for the same page again.
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);

					CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
					if (carObj.resultStatus == 1000) {
						if (carObj.listData != null && carObj.listData.size() > 0) {
							pageIndex++;
							// mList is the list last taken from a response, so appending to it
							// grows what the adapter shows, e.g. ten rows plus ten gives twenty.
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
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// The failure handler ignores the tag, so it stops both list indicators and cancels
			// any dialog, whichever request failed.
			lv_list.stopRefresh();
			lv_list.stopLoadMore();
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

	}

	@Override
	public void onRefresh() {
		// The request is sent two seconds after the pull, and refreshTime is captured at send time
		// rather than at the pull.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshTime = SystemTimeUtils.getCurrentMinute();
				RequestParams params = new RequestParams();
				params.put("custId", preference.getUserId());
				params.put("scope", scope);
				params.put("pageSize", 10 + "");
				params.put("pageIndex", 1 + "");

				System.out.println("参数:" + HttpApi.getMyFocusesDetail() + params);
				HttpUtil.post(HttpApi.getMyFocusesDetail(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));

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
				params.put("scope", scope);
				params.put("pageSize", 10 + "");
				// Uses pageIndex as it is when the delayed task runs, so it sends the current
				// value, not the value at the moment of the swipe.
				params.put("pageIndex", pageIndex + "");
				System.out.println("参数:" + HttpApi.getMyFocusesDetail() + params);
				HttpUtil.post(HttpApi.getMyFocusesDetail(), params, new HttpUtil.AHandler(LOAD_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}, 2000);
	}
}
