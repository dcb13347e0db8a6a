/*
 * Shows one company's details, identified by the "companyid" extra in the launching intent.
 * initData checks the network, shows a progress dialog and posts that id with itemType "1". When
 * the reply has status 1000 and a company object, MyAsyncHttpListener copies its fields into the
 * text views. Any other status shows the server's message in a toast, and a network failure shows
 * a generic toast. If the intent has no extras or the network is down, no request is made and the
 * views keep their layout text. Tapping the phone field opens the system dialer with that text, so
 * it dials whatever the last successful load put there. gv_list, imgAdapter and imglist are
 * declared, and gv_list is looked up, but none of them is filled by the code shown.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.adapter.ImageBigAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.model.CompanyBean;
import com.solvolia.zhenwang.model.CompanyObj;
import com.solvolia.zhenwang.widgetview.MyGridView;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.List;

import org.apache.http.Header;

/**机构详情界面*/
public class JumpInstitutionActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private TextView tv_title; 					//为 公司详情
	private TextView tv_insti_name;   			//公司名称
	private TextView tv_insti_capital;	     	//注册资金
	private TextView tv_insti_time;				//注册时间
	private TextView tv_insti_confirm;			//认证情况
	private TextView tv_insti_manage;			//经营范围
	private TextView tv_insti_industry;			//行业
	private TextView tv_intro;					//公司介绍
	private TextView tv_classti;				//产品类型
	private MyGridView gv_list;
	private ImageBigAdapter imgAdapter;
	private List<String> imglist;
	private TextView tv_web;					//公司网址
	private TextView tv_addr;					//公司地址
	private TextView tv_linkname;				//联系人
	private TextView tv_linkphone;				//联系电话
	private ProgressDialog dialog;
	/**
	 * Sent with the request and echoed back to the listener to select the detail-handling branch.
	 */
	private static final int GET_DATA_TAG = 1; //公司详情
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_institution_detail);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_insti_name = (TextView) findViewById(R.id.tv_insti_name);
		tv_insti_capital = (TextView) findViewById(R.id.tv_insti_capital);
		tv_insti_time = (TextView) findViewById(R.id.tv_insti_time);
		tv_insti_confirm = (TextView) findViewById(R.id.tv_insti_confirm);
		tv_insti_manage = (TextView) findViewById(R.id.tv_insti_manage);
		tv_insti_industry = (TextView) findViewById(R.id.tv_insti_industry);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		tv_classti = (TextView) findViewById(R.id.tv_classti);
		gv_list = (MyGridView) findViewById(R.id.gv_list);
		tv_web = (TextView) findViewById(R.id.tv_web);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_linkname = (TextView) findViewById(R.id.tv_linkname);
		tv_linkphone = (TextView) findViewById(R.id.tv_linkphone);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The title is set in code because the layout's title view is used here for this screen.
		tv_title.setText("公司详情");
		iv_back.setOnClickListener(this);
		tv_linkphone.setOnClickListener(this);
	}

	@Override
	public void initData() {

		// Without extras the whole load is skipped and no message is shown.
		if (getIntent().getExtras() != null) {
			// 获取公司id
			String compangyId = getIntent().getExtras().getString("companyid");
			// 查询网络
			if (!CommonUtils.isNetWorkConnected(mContext)) {
				ToastUtil.showShort(mContext, "当前网络不可用");
			} else {
				// Cancels any dialog from an earlier load before a new one is shown.
				if (dialog != null) {
					dialog.cancel();
				}
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				RequestParams params = new RequestParams();
				// 公司ID
				params.put("dataId", compangyId);
				// "itemType" 	1公司
				params.put("itemType", "1");
				Log.d("weixun", "参数====="+params);
				// The progress dialog stays up until one of the listener callbacks cancels it.
				HttpUtil.post(HttpApi.getCompanyById(), params, new HttpUtil.AHandler(
						GET_DATA_TAG, null, new MyAsyncHttpListener()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_linkphone:
			// ACTION_DIAL only opens the dialer with the number filled in and places no call. If
			// no detail has loaded, the number is the field's current text.
			Uri uri = Uri.parse("tel:" + tv_linkphone.getText().toString());
			Intent intent_phone = new Intent(Intent.ACTION_DIAL, uri);
			//开启系统拨号器  
			intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_phone);  

			break;
		}
	}

	//网络监听
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		/**
		 * Handles the company-detail reply; the dialog is closed first so it goes away even if
		 * parsing then throws.
		 */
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
					Log.d("weixun","返回" + resoultData);
					//转换成公司详情对象
					CompanyBean companyBean = GsonParser.getJsonToBean(resoultData, CompanyBean.class);
					// 1000 is the status treated as success here; any other value shows
					// resultMessage.
					if(companyBean.resultStatus == 1000){
						CompanyObj deteail = companyBean.company;
						// A success reply with no company object changes nothing on screen.
						if(deteail != null){
							tv_insti_name.setText(deteail.companyName);
							// The capital value is shown with the 万 suffix appended; the value
							// itself is not converted.
							tv_insti_capital.setText(deteail.regCapital + "万");
							tv_insti_time.setText(deteail.regTime);
							tv_insti_confirm.setText(deteail.certification);
							tv_insti_manage.setText(deteail.buzScope);
							tv_insti_industry.setText(deteail.buzMian);
							tv_intro.setText(deteail.companyDesc);
							tv_classti.setText(deteail.productType);
							tv_web.setText(deteail.companyUrl);
							tv_addr.setText(deteail.address);
							tv_linkname.setText(deteail.linkman);
							tv_linkphone.setText(deteail.phone);
						}
					}else{
						ToastUtil.showShort(mContext, companyBean.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse,
				Throwable throwable, int TAG, Object obj) {
			if (dialog != null) {
				dialog.cancel();
			}
			// The same toast is shown for every failure, whatever the status code or the
			// throwable.
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
}
