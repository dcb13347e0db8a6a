/*
 * Searches companies by free text and lists the results. Tapping the search label checks that the
 * trimmed text is not empty and that the network is up, shows a blocking progress dialog, and
 * posts a fuzzy query for the first page of ten results. The response comes back through
 * MyAsyncHttpListener, keyed by GET_DATA_TAG. It is parsed from JSON, and on status 1000 the
 * adapter's list is replaced; any other status is shown as the server's message in a toast.
 * initData builds the adapter on lv_institution, so it relies on initView having found that view
 * first.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.adapter.homepager.TestingInstitutionListAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.homepager.TestingInstitutionEntity;
import com.solvolia.zhenwang.widgetview.ClearEditText;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 公司搜索
 */
public class InstituTionSearchActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_found;
	private ClearEditText et_search;
	private ListView lv_institution;
	private ProgressDialog dialog;
	/**
	 * Passed with the request and handed back to the listener, which uses it to pick how to handle
	 * the response.
	 */
	private static final int GET_DATA_TAG = 1; // 查询列表
	private List<TestingInstitutionEntity.TestingDetail> mList;
	private TestingInstitutionListAdapter mAdapter;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_found = (TextView) findViewById(R.id.tv_found);
		et_search = (ClearEditText) findViewById(R.id.et_search);
		lv_institution = (ListView) findViewById(R.id.lv_institution);
		iv_back.setOnClickListener(this);
		tv_found.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mList = new ArrayList<TestingInstitutionEntity.TestingDetail>();
		mAdapter = new TestingInstitutionListAdapter(mList, mContext);
		lv_institution.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_found:
			// 搜索内容
			String search = et_search.getText().toString().trim();
			if (TextUtils.isEmpty(search)) {
				ToastUtil.showShort(mContext, "搜索内容不能为空");
			} else if (!CommonUtils.isNetWorkConnected(mContext)) {
				ToastUtil.showShort(mContext, "当前网络不可用");
			} else {
				// 模糊查询公司
				if (dialog != null) {
					dialog.cancel();
				}
				dialog = new ProgressDialog(mContext);
				// Touching outside won't close it; only the success or failure callback cancels
				// it.
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				RequestParams params = new RequestParams();
				// Only page 1 is requested, with a page size of 10, so later results are never
				// fetched here.
				params.put("itemType", "2");
				params.put("likeparam", search);
				params.put("pageSize", "10");
				params.put("pageIndex", "1");
				System.out.println("参数:" + HttpApi.orgLikeList() + params);
				HttpUtil.post(HttpApi.orgLikeList(), params, new HttpUtil.AHandler(
						GET_DATA_TAG, null, new MyAsyncHttpListener()));
			}
			break;
		}
	}

	/**
	 * Callbacks for the search request; both paths close the progress dialog before doing anything
	 * else.
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					// 转换成系列list
					TestingInstitutionEntity testObj = GsonParser.getJsonToBean(
							resoultData, TestingInstitutionEntity.class);
					// 1000 is the status this code treats as success; anything else shows
					// resultMessage.
					if (testObj.resultStatus == 1000) {
						mList = testObj.listData;
						// A null listData leaves the previous results on screen, and mList keeps
						// the null.
						if (mList != null) {
							mAdapter.updateList(mList, mContext);
						}
					} else {
						ToastUtil.showShort(mContext, testObj.resultMessage);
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
			if (dialog != null) {
				dialog.cancel();
			}
			// Shown for every failure, whatever the status code or cause.
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
}
