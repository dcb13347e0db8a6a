/*
 * Shows one cargo item passed in the launching Intent under "Bean", and lets the user dial its
 * contact, open the company page, share it, and mark or unmark it as collected on the server.
 * initView binds the views and gives each clickable view a MyOnClickListener holding a fixed
 * index; initData fills the views from the bean and then asks the server for the current collected
 * state. Each request goes through HttpUtil with a tag, and MyAsyncHttpListener switches on that
 * tag to decide which of the two collect buttons to show. A single ProgressDialog field is shared:
 * every request cancels any open dialog before showing a new one, and every response closes it.
 */
package com.solvolia.zhenwang.activity.publish;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.Utils.UmengShareUtil;
import com.solvolia.zhenwang.activity.homepager.JumpInstitutionActivity;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;
import com.solvolia.zhenwang.model.BaseHttpModel;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import org.apache.http.Header;

public class PublishCargoActivity extends BaseActivity {
	

	/**
	 * Request tags passed to HttpUtil.AHandler and handed back to MyAsyncHttpListener, so one
	 * listener class can tell the three kinds of response apart.
	 */
	private static final int ADD_COLLECT_TAG = 1;
	private static final int CANCLE_COLLECT_TAG = 2;
	private static final int GET_COLLECT_STATE_TAG = 3;
	private TextView tv_title;
	private ImageView toBack,iv_img_cago,iv_share;
	private LinearLayout ll_check_info;
	private TextView content;//内容
	private TextView name;//联系人
	private TextView contact;//联系方式
	private TextView checkInfo;
	private TextView tv_collect_no,tv_collected;
	private String linkphone;
	private CargoBuyBean.CargoInfo mBean;
	private UmengShareUtil shareUtil;
	/**
	 * Shared by all requests, so starting a new request replaces the previous dialog instead of
	 * stacking dialogs.
	 */
	private ProgressDialog dialog;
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
		// The index given to each listener selects its branch in onClick: 0 back, 1 dial, 2
		// company page, 5 collect, 6 cancel collect, 7 share.
		toBack.setOnClickListener(new MyOnClickListener(0));
		contact.setOnClickListener(new MyOnClickListener(1));
		ll_check_info.setOnClickListener(new MyOnClickListener(2));
		tv_collect_no.setOnClickListener(new MyOnClickListener(5));
		tv_collected.setOnClickListener(new MyOnClickListener(6));
		iv_share.setOnClickListener(new MyOnClickListener(7));
	}
	
	
	public class MyOnClickListener implements View.OnClickListener{
		int index=-1;
		public MyOnClickListener(int position) {
			index=position;
			
		}

		@Override
		public void onClick(View v) {
			// Each listener's index is set once at construction, so every click on a view always
			// runs the same branch.
			switch (index) {
			case 0://返回
				finish();
				break;
			case 1:
				Uri uri = Uri.parse("tel:"+linkphone);  
	            // ACTION_DIAL only opens the dialer with the number filled in and places no call;
	            // linkphone is set from the bean in initData.
	            Intent intent_phone = new Intent(Intent.ACTION_DIAL, uri); 
	            intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(intent_phone);
				break;
            case 2://查看详情
            	// 只有公司才有详情跳转页面
            	Intent intent_s = new Intent(mContext, JumpInstitutionActivity.class);
            	// The company row is hidden in initData when companyId is empty or "0", so this
            	// branch only runs for items with a company id.
            	intent_s.putExtra("companyid", mBean.companyId);
				startActivity(intent_s);
				break;
            case 5://采集
    			if (!CommonUtils.isNetWorkConnected(mContext)) {
    				ToastUtil.showShort(mContext, "当前网络不可用");
    				return;
    			}
    			// Cancelling the old dialog first keeps a quick second tap from leaving an
    			// orphaned dialog on screen.
    			if (null != dialog) {
    				dialog.cancel();
    			}
    			dialog = new ProgressDialog(mContext);
    			// 点击外边不会消失
    			dialog.setCanceledOnTouchOutside(false);
    			dialog.setMessage("请等候...");
    			dialog.show();
    			RequestParams params = new RequestParams();
    			// "posttype" is the only thing that differs between collecting ("1") and
    			// cancelling ("2"); both post to the same endpoint with the same user and item
    			// ids.
    			params.put("posttype", "1");
    			params.put("custId", preference.getUserId());
    			params.put("nCollectionId", mBean.id);
    			System.out.println("参数:" + HttpApi.postCollect() + params);
    			HttpUtil.post(HttpApi.postCollect(), params,
    					new HttpUtil.AHandler(ADD_COLLECT_TAG, null, new MyAsyncHttpListener()));
            	
				break;
            case 6://取消采集
            	if (!CommonUtils.isNetWorkConnected(mContext)) {
    				ToastUtil.showShort(mContext, "当前网络不可用");
    				return;
    			}
    			if (null != dialog) {
    				dialog.cancel();
    			}
    			dialog = new ProgressDialog(mContext);
    			// 点击外边不会消失
    			dialog.setCanceledOnTouchOutside(false);
    			dialog.setMessage("请等候...");
    			dialog.show();
    			RequestParams params_c = new RequestParams();
    			// Same request as the collect branch except for posttype "2" and the
    			// CANCLE_COLLECT_TAG tag, which makes the response restore the uncollected button.
    			params_c.put("posttype", "2");
    			params_c.put("custId", preference.getUserId());
    			params_c.put("nCollectionId", mBean.id);
    			System.out.println("参数:" + HttpApi.postCollect() + params_c);
    			HttpUtil.post(HttpApi.postCollect(), params_c,
    					new HttpUtil.AHandler(CANCLE_COLLECT_TAG, null, new MyAsyncHttpListener()));
            	
				break;
            case 7://分享
            	// The share text comes from the bean's name and product info, with an empty string
            	// as the last argument.
            	shareUtil.initUShare(PublishCargoActivity.this, mBean.itemname, mBean.productInfo, "");
				shareUtil.setShare();			
				break;
			default:
				break;
			}
		}
		
	}
	
	
	@Override
	public void initData() {
		
		if (getIntent().getSerializableExtra("Bean")!=null) {
			mBean = (CargoBuyBean.CargoInfo) getIntent().getSerializableExtra("Bean");

			String title = mBean.itemname;
			// Long names are shortened for the title bar: a 12-character name shows its first 8
			// characters plus "..", while a 9-character name is shown whole.
			if(title.length()>9){
				tv_title.setText(title.substring(0, 8)+"..");
			}else{
			    tv_title.setText(title);
			}
			if(mBean.companyId.equals("")|| mBean.companyId.equals("0")){
				ll_check_info.setVisibility(View.GONE);
			}else{
				ll_check_info.setVisibility(View.VISIBLE);
			}
			content.setText(mBean.productInfo);
			contact.setText(mBean.phone);
			linkphone = mBean.phone;
			name.setText(mBean.contacts);
			// Without a picture URL the placeholder is set as the background; otherwise Picasso
			// loads the image and shows the same drawable while loading and on error.
			if (mBean.picUrls == null || mBean.picUrls.equals("")) {
				iv_img_cago.setBackgroundResource(R.drawable.zhenwang_no_read);
			} else {
				Picasso.with(mContext).load(mBean.picUrls).placeholder(R.drawable.zhenwang_no_read).error(R.drawable.zhenwang_no_read)
						.into(iv_img_cago);
			}
		}
		
		// The collected-state query runs after the views are filled, and it is skipped with a
		// toast when there is no network, leaving both collect buttons as the layout defines them.
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
			return;
		}
		if (null != dialog) {
			dialog.cancel();
		}
		dialog = new ProgressDialog(mContext);
		// 点击外边不会消失
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("请等候...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("custId", preference.getUserId());
		params.put("collectionId", mBean.id);
		System.out.println("参数:" + HttpApi.getCollectionStat() + params);
		HttpUtil.post(HttpApi.getCollectionStat(), params,
				new HttpUtil.AHandler(GET_COLLECT_STATE_TAG, null, new MyAsyncHttpListener()));

		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switch reads the result code rather than the request code; only code 22 refreshes
		// the contact text from linkphone.
		switch (resultCode) {
		case 22:
			contact.setText(linkphone);
			break;
		default:
			break;
		}

	}


	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int tag,
				Object extra) {
			// Failures do not look at the tag, so any failed request closes the dialog and shows
			// the same toast, with the buttons unchanged.
			if (null != dialog) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int tag, Object extra) {

			switch (tag) {
			case ADD_COLLECT_TAG:
				// The dialog is closed before parsing, so an exception in the try block still
				// leaves the screen usable; that exception is only printed.
				if (null != dialog) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					BaseHttpModel base = GsonParser.getJsonToBean(resoultData, BaseHttpModel.class);
					// Only a resultStatus of 1000 swaps the buttons to the collected state; any
					// other status shows the server's resultMessage and leaves the buttons as they
					// were.
					if (base.resultStatus == 1000) {

						tv_collect_no.setVisibility(View.GONE);
						tv_collected.setVisibility(View.VISIBLE);
					} else {
						ToastUtil.showShort(mContext, base.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CANCLE_COLLECT_TAG:
				if (null != dialog) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					BaseHttpModel base = GsonParser.getJsonToBean(resoultData, BaseHttpModel.class);
					// On success this mirrors the collect branch, showing the uncollected button
					// and hiding the collected one.
					if (base.resultStatus == 1000) {

						tv_collect_no.setVisibility(View.VISIBLE);
						tv_collected.setVisibility(View.GONE);
					} else {
						ToastUtil.showShort(mContext, base.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case GET_COLLECT_STATE_TAG:
				if (null != dialog) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					Log.d("weixun", "返回" + resoultData);
					BaseHttpModel base = GsonParser.getJsonToBean(resoultData, BaseHttpModel.class);
					if (base.resultStatus == 1000) {
						// isCollected "0" shows the uncollected button and "1" shows the collected
						// one; any other value leaves both buttons as they were.
						if (base.isCollected.equals("0")) { //未采集
							tv_collect_no.setVisibility(View.VISIBLE);
							tv_collected.setVisibility(View.GONE);
						} else if(base.isCollected.equals("1")) { //已采集
							tv_collect_no.setVisibility(View.GONE);
							tv_collected.setVisibility(View.VISIBLE);
						}
							
					} else {
						ToastUtil.showShort(mContext, base.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		}

	}

}
