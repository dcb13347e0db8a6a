/*
 * Shows the details of one inquiry passed in as the "Bean" extra and lets the user call the
 * contact, open the company page, open a pay dialog when details are locked, share, and collect or
 * uncollect the item. initData fills the views from the bean, then asks the server whether the
 * item is already collected. The add, cancel and status requests all go through HttpUtil with a
 * tag, and MyAsyncHttpListener switches on that tag to update the two collect labels. Payment runs
 * in SettleSingleActivity, whose result code 22 closes this screen with result 24.
 */
package com.solvolia.zhenwang.activity.demandinfo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToBase64Util;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.Utils.UmengShareUtil;
import com.solvolia.zhenwang.activity.homepager.JumpInstitutionActivity;
import com.solvolia.zhenwang.activity.vipandpay.SettleSingleActivity;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;
import com.solvolia.zhenwang.model.BaseHttpModel;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import org.apache.http.Header;

/**
 * 问询详情界面
 */
public class CargoInfoActivity extends BaseActivity {
	/**
	 * Shared by the status, collect and uncollect requests: each request cancels any previous
	 * dialog before showing a new one, and every reply or failure cancels it.
	 */
	private ProgressDialog dialog;
	private CargoBuyBean.CargoInfo mBean;
	private TextView tv_title, content, name, contact, checkInfo; // 标题，详情，联系人，联系方式，查看详情
	private ImageView toBack, iv_img_cago, iv_share; // 返回按钮,图片,分享按钮
	private LinearLayout ll_check_info;
	private Dialog paychudialog;
	/**
	 * Phone number decoded from the bean; it is used both as the visible contact text and for the
	 * dial intent.
	 */
	private String linkphone;
	private UmengShareUtil shareUtil;

	private TextView tv_collect_no, tv_collected; // 未收藏的显示未收藏的UI 已收藏的显示已收藏的UI

	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share"); // 友盟分享

	/**
	 * Tags passed with each request and handed back to MyAsyncHttpListener, which uses them to
	 * tell the three replies apart.
	 */
	private static final int ADD_COLLECT_TAG = 1; // 收藏请求TAG
	private static final int CANCLE_COLLECT_TAG = 2; // 取消收藏TAG
	private static final int GET_COLLECT_STATE_TAG = 3; // 获取收藏状态TAG

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_demand_info);
		tv_title = (TextView) findViewById(R.id.tv_title);
		content = (TextView) findViewById(R.id.tv_content);
		name = (TextView) findViewById(R.id.tv_name);
		contact = (TextView) findViewById(R.id.tv_contact);
		checkInfo = (TextView) findViewById(R.id.tv_check_info);
		toBack = (ImageView) findViewById(R.id.iv_back);
		iv_img_cago = (ImageView) findViewById(R.id.iv_img_cago);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		tv_collect_no = (TextView) findViewById(R.id.tv_collect_no);
		tv_collected = (TextView) findViewById(R.id.tv_collected);
		ll_check_info = (LinearLayout) findViewById(R.id.ll_check_info);
		shareUtil = new UmengShareUtil();

		// Each listener carries an index that MyOnClickListener.onClick switches on; indexes 3 and
		// 4 are used by the pay dialog buttons.
		toBack.setOnClickListener(new MyOnClickListener(0));
		contact.setOnClickListener(new MyOnClickListener(1));// 查看联系人方式
		ll_check_info.setOnClickListener(new MyOnClickListener(2)); // 查看详情按钮
		tv_collect_no.setOnClickListener(new MyOnClickListener(5));
		tv_collected.setOnClickListener(new MyOnClickListener(6));
		iv_share.setOnClickListener(new MyOnClickListener(7));

	}

	@Override
	public void initData() {

		/***** 替换UI *****/
		if (getIntent().getSerializableExtra("Bean") != null) {
			mBean = (CargoBuyBean.CargoInfo) getIntent().getSerializableExtra("Bean");

			String title = mBean.itemname;

			// Titles longer than nine characters are cut to their first eight plus "..": a
			// 12-character title shows 8 characters and two dots, while a 9-character title is
			// shown whole.
			if (title.length() > 9)
				tv_title.setText(title.substring(0, 8) + "..");
			else
				tv_title.setText(title);

			if (mBean.companyId.equals("") || mBean.companyId.equals("0")) // 当companyID为0
																			// 是就不显示详情界面了
				ll_check_info.setVisibility(View.GONE);

			else
				ll_check_info.setVisibility(View.VISIBLE);
			content.setText(mBean.productInfo); // 需求概要
			name.setText(mBean.contacts); // 姓名
			/** 修改图片 **/
			if (mBean.picUrls != null && !mBean.picUrls.equals("")) {

				Picasso.with(mContext).load(mBean.picUrls)
						.placeholder(R.drawable.zhenwang_no_read)
						.error(R.drawable.zhenwang_no_read)
						.into(iv_img_cago);
			} else {

				iv_img_cago
						.setBackgroundResource(R.drawable.zhenwang_no_read);
			}

			// The phone arrives encoded in the bean and is decoded once here through ToBase64Util.
			linkphone = ToBase64Util.base64decode(mBean.phone);

			// 判断allcouldLook
			if (getIntent().getStringExtra("allcouldLook") != null) {

				// The number is revealed when the allcouldLook extra is "1", or failing that when
				// this bean's couldLook is "1". Otherwise the contact view keeps the text the
				// layout gave it, which the click handler checks to decide whether to ask for
				// payment. Without the extra, the number is not shown.
				if (getIntent().getStringExtra("allcouldLook").equals("1"))
					contact.setText(linkphone);
				else {
					if (mBean.couldLook.equals("1")) {
						contact.setText(linkphone);
					}
				}
			}
		}

		/************* 请求网络获取 当前是否是收藏状态 ********/
		if (!CommonUtils.isNetWorkConnected(mContext))
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		else {
			if (dialog != null)
				dialog.cancel();
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", preference.getUserId());
			params.put("collectionId", mBean.id);
			System.out.println("参数:" + HttpApi.getCollectionStat() + params);
			HttpUtil.post(HttpApi.getCollectionStat(), params, new HttpUtil.AHandler(
					GET_COLLECT_STATE_TAG, null, new MyAsyncHttpListener()));
		}

	}

	/**
	 * 设置pay的dialog
	 */

	private void payDialog() {
		// A fresh dialog is built on every call and stored in paychudialog, so the pay and cancel
		// buttons (indexes 3 and 4) dismiss the most recent one.
		paychudialog = new Dialog(mContext, R.style.dialog);
		paychudialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(mContext, R.layout.dialog_pay, null);
		Button pay = (Button) view.findViewById(R.id.btn_pay);
		Button cancle = (Button) view.findViewById(R.id.btn_cancel);
		pay.setOnClickListener(new MyOnClickListener(3));
		cancle.setOnClickListener(new MyOnClickListener(4));

		paychudialog.setContentView(view);
		paychudialog.show();
	}

	public class MyOnClickListener implements View.OnClickListener {

		int index;

		public MyOnClickListener(int type) {
			index = type;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				finish();
				break;
			case 1:
				// 点击进入拨打电话

				if (contact.getText().toString().equals("点击查看")) {
					payDialog();
				} else {
					Uri uri = Uri.parse("tel:" + linkphone);
					Intent intent_phone = new Intent(Intent.ACTION_DIAL, uri);
					intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent_phone);
				}
				break;
			case 2:

				// Opening the company page follows the same rule as revealing the phone: it is
				// allowed when allcouldLook is "1" or couldLook is "1", and otherwise shows a
				// membership toast and the pay dialog. With no allcouldLook extra the tap does
				// nothing.
				if (getIntent().getStringExtra("allcouldLook") != null) {

					if (getIntent().getStringExtra("allcouldLook")
							.equals("1")) {
						Intent intent_s = new Intent(mContext,
								JumpInstitutionActivity.class);
						intent_s.putExtra("companyid", mBean.companyId);
						startActivity(intent_s);
					} else {
						if (mBean.couldLook.equals("1")) {
							Intent intent_s = new Intent(mContext,
									JumpInstitutionActivity.class);
							intent_s.putExtra("companyid", mBean.companyId);
							startActivity(intent_s);
						} else {
							ToastUtil.showShort(mContext, "您还不是会员,请充值会员!");
							payDialog();
						}
					}

				}
				break;
			case 3:
				paychudialog.dismiss();

				Intent intent = new Intent(mContext, SettleSingleActivity.class);
				intent.putExtra("lookId", mBean.id);
				// Request code 10; onActivityResult reacts only to the result code, not to this
				// request code.
				startActivityForResult(intent, 10);
				break;
			case 4:
				paychudialog.dismiss();
				break;
			/** 收藏未收藏状态 **/
			case 5:
				if (!CommonUtils.isNetWorkConnected(mContext)) {
					ToastUtil.showShort(mContext, "当前网络不可用");
				} else {
					if (dialog != null)
						dialog.cancel();
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("请等候...");
					dialog.show();
					RequestParams params = new RequestParams();
					// posttype "1" adds the item to the collection and "2" (case 6) removes it;
					// both go to the same postCollect endpoint with different tags.
					params.put("posttype", "1");
					params.put("custId", preference.getUserId());
					params.put("nCollectionId", mBean.id);
					System.out.println("参数:" + HttpApi.postCollect() + params);
					HttpUtil.post(HttpApi.postCollect(), params, new HttpUtil.AHandler(
							ADD_COLLECT_TAG, null, new MyAsyncHttpListener()));
				}
				break;
			case 6:
				/** 取消收藏状态 **/
				if (!CommonUtils.isNetWorkConnected(mContext)) {
					ToastUtil.showShort(mContext, "当前网络不可用");
				} else {
					if (dialog != null)
						dialog.cancel();
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("请等候...");
					dialog.show();
					RequestParams params_c = new RequestParams();
					params_c.put("posttype", "2");
					params_c.put("custId", preference.getUserId());
					params_c.put("nCollectionId", mBean.id);
					System.out.println("参数:" + HttpApi.postCollect() + params_c);
					HttpUtil.post(HttpApi.postCollect(), params_c, new HttpUtil.AHandler(
							CANCLE_COLLECT_TAG, null,
							new MyAsyncHttpListener()));

				}
				break;
			/** 分享 **/
			case 7:

				shareUtil.initUShare(CargoInfoActivity.this, mBean.itemname,
						mBean.productInfo, "");
				shareUtil.setShare();

				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 22 from the payment screen is passed on as result 24 and this screen closes,
		// so the caller can react; any other result is ignored.
		switch (resultCode) {
		case 22:
			Intent intent = new Intent();
			setResult(24, intent);
			finish();
			break;

		default:
			break;
		}
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			// Every branch first cancels the waiting dialog, then parses the reply into
			// BaseHttpModel; resultStatus 1000 counts as success, and any other status shows the
			// server's resultMessage.
			switch (TAG) {
			case ADD_COLLECT_TAG:

				if (dialog != null)
					dialog.cancel();

				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回"+resoultData);
					BaseHttpModel base = GsonParser.getJsonToBean(resoultData,
							BaseHttpModel.class);
					if (base.resultStatus == 1000) {
						tv_collect_no.setVisibility(View.GONE);
						tv_collected.setVisibility(View.VISIBLE);

					} else
						ToastUtil.showShort(mContext, base.resultMessage);
				} catch (Exception e) {
					// Parse errors are only printed, leaving the collect labels as they were.
					e.printStackTrace();
				}

				break;
			case CANCLE_COLLECT_TAG: // 取消收藏tag
				if (dialog != null)
					dialog.cancel();

				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回"+resoultData);
					BaseHttpModel base = GsonParser.getJsonToBean(resoultData,
							BaseHttpModel.class);
					if (base.resultStatus == 1000) {
						tv_collect_no.setVisibility(View.VISIBLE);
						tv_collected.setVisibility(View.GONE);

					} else
						ToastUtil.showShort(mContext, base.resultMessage);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case GET_COLLECT_STATE_TAG:
				if (dialog != null)
					dialog.cancel();

				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回"+resoultData);
					BaseHttpModel base = GsonParser.getJsonToBean(resoultData,
							BaseHttpModel.class);
					if (base.resultStatus == 1000) {
						// Only "0" and "1" change the labels; any other isCollected value leaves
						// both as they were.
						if (base.isCollected.equals("0")) {
							tv_collect_no.setVisibility(View.VISIBLE);
							tv_collected.setVisibility(View.GONE);

						} else if (base.isCollected.equals("1")) {
							tv_collect_no.setVisibility(View.GONE);
							tv_collected.setVisibility(View.VISIBLE);
						}

					} else
						ToastUtil.showShort(mContext, base.resultMessage);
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
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// Failures from any of the three requests get the same handling, whatever the tag.
			if (dialog != null)
				dialog.cancel();
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

	}

}
