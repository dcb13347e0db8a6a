/*
 * Loads the current company's profile and shows it in text fields and a photo grid. The same
 * request is sent from initData and again when the edit screen returns result code 23. Both send
 * the stored company id with itemType "1" and share one response handler. The activity is its own
 * click listener for the back and edit buttons. The progress dialog field is shared by both
 * request paths and both response callbacks.
 */
package com.solvolia.zhenwang.activity.personcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implementing the click listener lets the back and save views register this activity and be told
 * apart by view id.
 */
public class CompanyDataActivity extends BaseActivity implements View.OnClickListener {
	
	private ProgressDialog dialog;
	//请求码
    private final static int GET_DATA_TAG = 0X01;
	 //从图库为请求码
    private static final int REQUEST_IMAGE = 2;
    private ImageView iv_back;
    private Button btn_save;
    private TextView tv_insti_name,tv_insti_capital,tv_insti_time,tv_insti_confirm,tv_insti_manage,tv_insti_industry,tv_intro,tv_classti,tv_web;
    private TextView tv_addr,tv_linkname,tv_linkphone;
    /**
     * Shows the company photos through ImageBigAdapter once a response supplies them.
     */
    private MyGridView gv_list;
    private List<String> imglist;
    private ImageBigAdapter imgAdapter;
	
	
	@Override
	public void initView(Bundle savedInstanceState) {
		 setContentView(R.layout.activity_company_data);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_save = (Button) findViewById(R.id.btn_save);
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
		gv_list = (MyGridView)findViewById(R.id.gv_list);

		
		iv_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		
		//图片列表点击事件（无操作）
		gv_list.setOnItemClickListener(new ItemClickListener());
		
	}

	
	
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
		
	}
	
	@Override
	public void initData() {
		// Reset to empty before each load, and replaced only when the response carries a photo
		// list.
		imglist = new ArrayList<String>();
	    //判断当前网络是否连接
		if(!CommonUtils.isNetWorkConnected(mContext))
		{
			ToastUtil.showShort(mContext, "当前网络不可用");
		}else{
			// Cancels any earlier progress dialog first, so a reload does not stack dialogs.
			if(dialog!=null)
			{
				dialog.cancel();
			}
			dialog=new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params=new RequestParams();
			// Company id comes from stored preferences; itemType "1" is sent as a string.
			params.put("dataId",preference.getCompanyId());
			params.put("itemType","1");
			Log.d("weixun","参数====="+params);
			HttpUtil.post(HttpApi.getCompanyById(), params,
					new HttpUtil.AHandler(GET_DATA_TAG,null,new MyAsyncHttpListener()));
			
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_save://编辑机构资料
			Intent intent = new Intent(mContext,UpdateComDataActivity.class);
			// Request code 10 is not checked on return; onActivityResult reacts only to the result
			// code.
			startActivityForResult(intent, 10);
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 23 from the edit screen triggers a reload; other results leave the
		// shown data as it is.
		switch(resultCode)
		{
			case 23://编辑资料返回时刷新数据
				if(dialog!=null)
				{
					dialog.cancel();
				}
				dialog=new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				// These parameters and this endpoint must match initData, because both paths feed
				// the same GET_DATA_TAG handler.
				RequestParams params=new RequestParams();
				params.put("dataId",preference.getCompanyId());
				params.put("itemType","1");
				Log.d("weixun","参数====="+params);
				HttpUtil.post(HttpApi.getCompanyById(), params,
						new HttpUtil.AHandler(GET_DATA_TAG,null,new MyAsyncHttpListener()));
				break;
		}
	}
	
	/**
	 * 获得文件扩展名
	 * @param pathname
	 * @return
	 */
	public String getFileType(String pathname) {
		// Uses the last dot, so "report.final.pdf" gives "pdf", "name." gives an empty string, and
		// "readme" gives null.
		int start = pathname.lastIndexOf(".");
		int end = pathname.length();
		if (start != -1) {
			return pathname.substring(start+1, end);
		} else {
			return null;
		}
	}
	
	//获取公司信息
	public class MyAsyncHttpListener implements  HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] responseBody, int TAG, Object object) {
			switch (TAG) {
			
			case GET_DATA_TAG://获取公司信息

				// Closes the progress dialog before parsing, so it does not stay on screen if
				// parsing throws.
				if(dialog!=null)
				{
					dialog.cancel();
				}
				
				try {
					String resoultData = StringTool.getString(responseBody);
				
					Log.d("weixun", "返回"+resoultData);
					CompanyBean companyBean = GsonParser.getJsonToBean(resoultData, CompanyBean.class);
					
					// 1000 means success; otherwise the server's message is shown and the fields
					// keep their old values.
					if(companyBean.resultStatus==1000)
					{  
						
							
							CompanyObj deteail = companyBean.company;
							
							// A missing company object leaves every field as it was, even on a
							// success status.
							if(deteail!=null){
								tv_insti_name.setText(deteail.companyName);
								// Appends the unit character directly, so a capital of 500 is
								// shown as "500万".
								tv_insti_capital.setText(deteail.regCapital+"万");
								
								// Null or empty registration time clears the field rather than
								// leaving an old value.
								if(deteail.regTime ==null||deteail.regTime.equals("")){
									tv_insti_time.setText("");
								}else{
									// Keeps only the first 10 characters, as in "2015-03-01
									// 00:00:00" becoming "2015-03-01"; a shorter value is shown
									// as it is.
									tv_insti_time.setText(deteail.regTime.length() > 10 ? deteail.regTime.substring(0, 10) : deteail.regTime);
								}
								
								tv_insti_confirm.setText(deteail.certification);
								tv_insti_manage.setText(deteail.buzScope);
								tv_insti_industry.setText(deteail.buzMian);
								tv_intro.setText(deteail.companyDesc);
								tv_classti.setText(deteail.productType);
								tv_web.setText(deteail.companyUrl);
								tv_addr.setText(deteail.address);
								tv_linkname.setText(deteail.linkman);
								tv_linkphone.setText(deteail.phone);
								
								// With no photo list the grid keeps its previous adapter;
								// otherwise a new adapter replaces it.
								if(deteail.photos!=null){
									imglist = deteail.photos;
									imgAdapter = new ImageBigAdapter(mContext,imglist);
									gv_list.setAdapter(imgAdapter);
								}
																
							}
                                                               
					}else
					{
						ToastUtil.showShort(mContext, companyBean.resultMessage);
					}
				
				} catch (Exception e) {
					// Parse failures are only printed; the fields set before the failure stay
					// changed.
					e.printStackTrace();
				}
					
				break;
			default:
				
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error,
				int TAG, Object object) {
			// Every failed request closes the progress dialog and shows the same retry message,
			// whatever the tag.
			if(dialog!=null)
			{
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
		
	}

}
