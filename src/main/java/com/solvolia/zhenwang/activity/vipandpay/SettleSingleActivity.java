/*
 * Lets the user pick a paid service term from a list supplied by the server, submit an order for
 * it, and move on to the payment confirmation screen. initData posts the cost-type request. One
 * MyAsyncHttpListener handles both that reply and the order reply, choosing its branch by the tag
 * each request carries. A row tap stores the chosen item in memb, and the settlement button needs
 * memb before it posts the order. Both requests share one dialog field: each request cancels any
 * earlier dialog before showing a new one, and every reply path cancels it.
 */
package com.solvolia.zhenwang.activity.vipandpay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.adapter.SettleSingleAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.model.LifeMemberObj;
import com.solvolia.zhenwang.model.SettleObj;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择会员服务期限
 * 
 */
public class SettleSingleActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These tags go into each AHandler and come back as TAG in the listener, so the two replies
	 * can share one listener.
	 */
	private final static int GET_DATA_TAG = 1;// 获取服务费用
	private final static int SUMIT_DATA_TAG = 2;// 提交支付信息

	private ImageView toBack;
	private Button btnSettlement;
	private TextView tv_name;
	private ListView lv_style;

	private ProgressDialog dialog;
	private SettleSingleAdapter settleAdapter;
	private List<LifeMemberObj.LifeMemb> memberlist;
	/**
	 * Holds the item chosen by the last row tap. It stays null until the first tap, and while it
	 * is null the order cannot be submitted.
	 */
	private LifeMemberObj.LifeMemb memb;

	/**
	 * Sent as lookupId with the order. It stays null when the launching intent has no "lookId"
	 * extra.
	 */
	private String lookupId;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_apply_for_vip);
		toBack = (ImageView) findViewById(R.id.iv_back);
		btnSettlement = (Button) findViewById(R.id.btn_settlement);
		tv_name = (TextView) findViewById(R.id.tv_name);
		lv_style = (ListView) findViewById(R.id.lv_style);

		toBack.setOnClickListener(this);
		btnSettlement.setOnClickListener(this);
		memberlist = new ArrayList<LifeMemberObj.LifeMemb>();
		lv_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view
					,int position, long id) {
				// Keeps the picked row for submission and gives its position to the adapter
				// through setIndex before redrawing, so the adapter knows which row is chosen.
				memb = (LifeMemberObj.LifeMemb) settleAdapter.getItem(position);
				settleAdapter.setIndex(position);
				settleAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void initData() {
		tv_name.setText(preference.getcustName());
		if (getIntent().getStringExtra("lookId") != null) {
			lookupId = getIntent().getStringExtra("lookId");
		}

		// 检查网络
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(mContext, "当前网络不可用");

		} else {
			// Cancelling first means an earlier dialog does not stay on screen once the field
			// points at the new one.
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params = new RequestParams();
			// No parameters are sent. The tag GET_DATA_TAG routes the reply to the branch that
			// fills the list.
			HttpUtil.post(HttpApi.getCostType(), params, new HttpUtil.AHandler(
					GET_DATA_TAG, null, new MyAsyncHttpListener()));
		}
	}

	@Override

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the result code is checked. When the screen opened from here returns 21, this
		// activity passes 22 to its own caller and closes.
		switch (resultCode) {
		case 21:
			Intent intent = new Intent();
			setResult(22, intent);
			finish();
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
		case R.id.btn_settlement: // 提交结算状态
			if (!CommonUtils.isNetWorkConnected(mContext)) {
				ToastUtil.showShort(mContext, "当前网络不可用");
			} else if (memb == null) {
				ToastUtil.showShort(mContext, "请选择类型!");
			} else {
				if (dialog != null) {
					dialog.cancel();
				}
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				RequestParams params = new RequestParams();
				// The order names the current user, the itemid of the chosen term and the lookup
				// id.
				params.put("custId", preference.getUserId());
				params.put("costtypeId", memb.itemid);
				params.put("lookupId", lookupId);
				HttpUtil.post(HttpApi.submitOrder(), params,
						new HttpUtil.AHandler(SUMIT_DATA_TAG, null,
								new MyAsyncHttpListener()));
			}
			break;
		}
	}

	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {

			switch (TAG) {
			case GET_DATA_TAG:// 获取服务
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					LifeMemberObj lifemem = GsonParser.getJsonToBean(
							resoultData, LifeMemberObj.class);
					// Only a resultStatus of 1000 fills the list; any other status shows the
					// server's resultMessage. If listData is null, no adapter is set and the list
					// stays empty.
					if (lifemem.resultStatus == 1000) {
						memberlist = lifemem.listData;
						if (memberlist != null) {
							settleAdapter = new SettleSingleAdapter(mContext,
									memberlist);
							lv_style.setAdapter(settleAdapter);
						}
					} else {
						ToastUtil.showShort(mContext, lifemem.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SUMIT_DATA_TAG:// 提交结算状态
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					SettleObj settle = GsonParser.getJsonToBean(resoultData,
							SettleObj.class);
					// On status 1000, the order fields become string extras for
					// ConfirmPayActivity. That screen is opened with request code 10, so its
					// result comes back through onActivityResult.
					if (settle.resultStatus == 1000) {
						String notifyurl = settle.notifyurl;
						String orderNo = settle.orderinfo.orderNo;
						String price = settle.orderinfo.price;
						String consname = settle.orderinfo.costName;
						Intent intent = new Intent(mContext,
								ConfirmPayActivity.class);
						intent.putExtra("notifyurl", notifyurl);
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("price", price);
						intent.putExtra("consname", consname);
						startActivityForResult(intent, 10);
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
				byte[] errorResponse, Throwable throwable, int TAG,
				Object obj) {
			// Both requests fail the same way. memb is kept, so the user can press the settlement
			// button again.
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

}
