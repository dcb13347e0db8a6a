/*
 * Lets the user publish an advert. On start it fetches a dictionary entry of type "2" and shows
 * its first value above the form. The publish button checks three fields and posts them with the
 * stored user id. Both requests share one ProgressDialog and one listener class. The tag given to
 * each HttpUtil.AHandler comes back as TAG in onRequestSuccess and decides how the response is
 * parsed, and a successful publish closes the screen.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.model.BaseHttpModel;
import com.solvolia.zhenwang.model.VipObj;
import com.solvolia.zhenwang.widgetview.ClearEditText;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PublishMediaActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Passed to HttpUtil.AHandler and returned as TAG in the callback, which uses it to route each
	 * response.
	 */
	private static final int GET_DATA_TAG = 0x001;
	private static final int PUBLISH_DATA_TAG = 0x002;

	private ImageView iv_back;
	private Button btn_publish;
	private TextView tv_media;

	private ClearEditText cet_phone_number, cet_account_number;
	private EditText cet_addr;

	private List<VipObj.VipInfo> viplist;
	/**
	 * Only one dialog is kept. Each request cancels the previous one before showing a new one, and
	 * both handled success tags and the failure callback cancel it.
	 */
	private ProgressDialog dialog;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_publish_media);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_media = (TextView) findViewById(R.id.tv_media);
		cet_account_number = (ClearEditText) findViewById(R.id.cet_account_number);
		cet_phone_number = (ClearEditText) findViewById(R.id.cet_phone_number);
		cet_addr = (EditText) findViewById(R.id.cet_addr);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		iv_back.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		viplist = new ArrayList<VipObj.VipInfo>();

	}

	@Override
	public void initData() {
		// When offline, only a toast is shown; no dialog or request is started.
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(mContext, "当前网络不可用");
		} else {
			if (null != dialog)
				dialog.cancel();
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("type", "2");
			HttpUtil.post(HttpApi.getDict(), params,
					new HttpUtil.AHandler(GET_DATA_TAG, null,
							new MyAsyncHttpListener()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_publish:
			// Fields are checked in order (name, phone, details). The first empty one shows its
			// own toast and nothing is sent.
			if (cet_account_number.length() == 0) {
				ToastUtil.showShort(mContext, "请输入公司/个人名称");
			} else if (cet_phone_number.length() == 0) {
				ToastUtil.showShort(mContext, "请输入您的号码");

			} else if (cet_addr.length() == 0) {
				ToastUtil.showShort(mContext, "请输入货物详情");
			} else {
				if (!CommonUtils.isNetWorkConnected(mContext)) {
					ToastUtil.showShort(mContext, "当前网络不可用");
				} else {
					if (null != dialog)
						dialog.cancel();
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("请等候...");
					dialog.show();
					RequestParams params = new RequestParams();
					// customId is read from the stored preferences, so the advert is posted under
					// the stored user id.
					params.put("customId", preference.getUserId());
					params.put("posterName",
							cet_account_number.getText().toString());
					params.put("phone", cet_phone_number.getText().toString());
					params.put("context", cet_addr.getText().toString());
					HttpUtil.post(HttpApi.postAdvert(), params,
							new HttpUtil.AHandler(PUBLISH_DATA_TAG, null,
									new MyAsyncHttpListener()));
				}
			}
			break;
		}
	}

	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		@SuppressWarnings("unchecked")
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			// The dialog is cancelled before parsing, so it closes even if parsing throws.
			case GET_DATA_TAG:
				if (null != dialog)
					dialog.cancel();
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					VipObj vipObj = GsonParser.getJsonToBean(resoultData,
							VipObj.class);

					// 1000 is the success status; any other status shows the server's
					// resultMessage. Only the first list item is displayed, and an empty or null
					// list leaves tv_media unchanged.
					if (vipObj.resultStatus == 1000) {
						viplist = vipObj.listData;
						if (viplist != null && viplist.size() > 0) {
							tv_media.setText(viplist.get(0).itemvalue);

						}
					} else {
						ToastUtil.showShort(mContext, vipObj.resultMessage);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PUBLISH_DATA_TAG:
				if (null != dialog)
					dialog.cancel();
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					BaseHttpModel baseModel = GsonParser.getJsonToBean(
							resoultData, BaseHttpModel.class);
					// The server message is shown whether or not the publish succeeded. Only
					// status 1000 closes the screen, so on any other status the form stays open
					// with its input.
					ToastUtil.showShort(mContext, baseModel.resultMessage);
					if (baseModel.resultStatus == 1000) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Every failure, whatever its status or tag, closes the dialog and shows the same toast.
		 */
		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			if (null != dialog)
				dialog.cancel();
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

	}

}
