package com.solvolia.zhenwang.activity.vipandpay;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.ConstantUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.base.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 确认支付：向服务器申请微信预支付订单，再交给微信支付
 */
public class ConfirmPayActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
	private static final int UP_ORDER_TAG = 1;
	private View iv_select_all, iv_select_no;
	private ProgressDialog dialog;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_pay);
		iv_select_all = findViewById(R.id.iv_select_all);
		iv_select_no = findViewById(R.id.iv_select_no);
		findViewById(R.id.rl_weixin).setOnClickListener(this);
		findViewById(R.id.btn_go_pay).setOnClickListener(this);
		View back = findViewById(R.id.iv_back);
		if (back != null) {
			back.setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		((TextView) findViewById(R.id.tv_vip_name)).setText(getIntent().getStringExtra("consname"));
		((TextView) findViewById(R.id.tv_useful_life)).setText(getIntent().getStringExtra("consname"));
		((TextView) findViewById(R.id.tv_pay_amount)).setText("￥" + getIntent().getStringExtra("price"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_weixin:// 微信支付为唯一方式
			iv_select_all.setVisibility(View.VISIBLE);
			iv_select_no.setVisibility(View.GONE);
			break;
		case R.id.btn_go_pay:
			if (!CommonUtils.isNetWorkConnected(mContext)) {
				ToastUtil.showShort(mContext, "当前网络不可用");
				return;
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("orderNo", getIntent().getStringExtra("orderNo"));
			params.put("notifyurl", getIntent().getStringExtra("notifyurl"));
			HttpUtil.post(HttpApi.UpOrder(), params, new HttpUtil.AHandler(UP_ORDER_TAG, null, new MyAsyncHttpListener()));
			break;
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			ConstantUtils.ispayok = "payok";
			setResult(21);
			finish();
		} else {
			ToastUtil.showShort(mContext, "支付未完成");
		}
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody, int TAG, Object obj) {
			dialog.cancel();
			try {
				JSONObject order = new JSONObject(StringTool.getString(responseBody));
				if (order.getInt("resultStatus") != 1000) {
					ToastUtil.showShort(mContext, order.optString("resultMessage"));
					return;
				}
				PayReq req = new PayReq();
				req.appId = order.getString("appid");
				req.partnerId = order.getString("partnerid");
				req.prepayId = order.getString("prepayid");
				req.nonceStr = order.getString("noncestr");
				req.timeStamp = order.getString("timestamp");
				req.packageValue = order.getString("package");
				req.sign = order.getString("sign");
				IWXAPI api = WXAPIFactory.createWXAPI(mContext, req.appId);
				api.registerApp(req.appId);
				api.handleIntent(getIntent(), ConfirmPayActivity.this);
				api.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			dialog.cancel();
			ToastUtil.showShort(mContext, "网络连接失败");
		}
	}
}
