/*
 * Shows the VIP introduction screen and loads its entries with a dictionary request of type "1".
 * The response handler fills the list and takes the contact phone number out of the returned
 * entries. Every button click goes through one listener class, whose integer index picks the
 * action: go back, open a call-confirmation dialog for the extracted number, or start the
 * settlement screen for a result. A result code of 22 from that screen also closes this one. The
 * progress dialog, phone number and call dialog are fields shared by the request, its handlers and
 * the dialog buttons.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.vipandpay.SettleSingleActivity;
import com.solvolia.zhenwang.adapter.VipAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.model.VipObj;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * VIP介绍页面
 */
public class VipIntroduceActivity extends BaseActivity{
	private ImageView toBack;
	private Context mContext;
	private Button callUp,willVIP;
	private ListView lv_list;
	private ProgressDialog dialog;
	private VipAdapter vipAdapter;
	
	private Dialog callDialog;
	private List<VipObj.VipInfo> viplist;
	/**
	 * Stays empty until a successful response sets it, so the confirmation dialog shows an empty
	 * number before data arrives.
	 */
	private String phoneNum="";
	//请求码
    private final static int GET_DATA_TAG = 0X01;
	//请求码
	private static final int CALL = 0X21;
	/**
	 * Together with CALL, keeps the dialog's button indices apart from 0, 1 and 2 used by the page
	 * buttons, because one listener switch handles all five.
	 */
	private static final int CANCEL = 0X22;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_vip_introduce);
		mContext=this;
		initView();
		
	}
	/**
	 * Looks up the page views and gives each button a listener index that the switch in
	 * MyOnClickListener maps to its action.
	 */
	private void initView() {
		toBack=(ImageView)findViewById(R.id.iv_back);
		callUp = (Button) findViewById(R.id.btn_call_up);
		willVIP = (Button) findViewById(R.id.btn_will_vip);
		lv_list = (ListView) findViewById(R.id.lv_list);
		
		toBack.setOnClickListener(new MyOnClickListener(0));
		callUp.setOnClickListener(new MyOnClickListener(1));
		willVIP.setOnClickListener(new MyOnClickListener(2));
		
		viplist = new ArrayList<VipObj.VipInfo>();
	}
	@Override
	public void initData() {
		//判断网络是否连接
		if(!CommonUtils.isNetWorkConnected(mContext))
		{
			ToastUtil.showShort(mContext, "当前网络不可用");
		}else
		{
			// Cancels any earlier progress dialog before a new one replaces the field, so only one
			// is ever shown.
			if(dialog!=null)
			{
				dialog.cancel();
			}
			dialog=new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params=new RequestParams();
			params.put("type", "1");
			HttpUtil.post(HttpApi.getDict(), params,
					new HttpUtil.AHandler(GET_DATA_TAG,null,new MyAsyncHttpListener()));
		}
	}
	
	/**
	 * 显示拨号确认对话框
	 */
	private void callDialog()
	{
		// A new dialog is built on each call, and the field keeps the latest one so the CALL and
		// CANCEL branches can dismiss it.
		callDialog = new Dialog(mContext,R.style.dialog);
		callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(mContext, R.layout.dialog_dialer, null);
		TextView tv_phoneNum = (TextView)view.findViewById(R.id.tv_phone_num);
		Button call = (Button)view.findViewById(R.id.btn_call);
		Button cancel = (Button)view.findViewById(R.id.btn_cancel);
		tv_phoneNum.setText(phoneNum);
		call.setOnClickListener(new MyOnClickListener(CALL));
		cancel.setOnClickListener(new MyOnClickListener(CANCEL));
		callDialog.setContentView(view);
		callDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code, so any child screen that returns 22
		// closes this activity.
		switch(resultCode)
        {
        case 22://申请vip 成功
        	finish();
        	break;
        }
	}
	
	
	   //点击事件监听器
	public class MyOnClickListener implements View.OnClickListener
	{
		/**
		 * Chooses the branch in onClick; it is fixed when the listener is created.
		 */
		int index;
		public MyOnClickListener(int i)
	    {
	    	index=i;
	    }
		@Override
		public void onClick(View v) {
			switch(index)
			{
			case 0://返回点击事件
				finish();
				break;
			case 1:
				callDialog();
				break;
			case 2:
				Intent toApplyForVip = new Intent(mContext,SettleSingleActivity.class);
				startActivityForResult(toApplyForVip, 10);
				break;
			case CALL:
				// ACTION_CALL starts dialing without a further prompt, which needs the phone-call
				// permission at runtime.
				Intent intent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNum));
				mContext.startActivity(intent);
				callDialog.dismiss();
				break;
			case CANCEL:
				callDialog.dismiss();
				break;
			}
		}
	 }
	//获取VIP信息
	public class MyAsyncHttpListener implements  HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] responseBody, int TAG, Object object) {
			switch (TAG) {
			case GET_DATA_TAG://获取VIP信息

				// The progress dialog closes before parsing, so it is hidden even when parsing
				// throws.
				if(dialog!=null)
				{
					dialog.cancel();
				}
				
				try {
					String resoultData = StringTool.getString(responseBody);
					Log.d("weixun", "返回"+resoultData);
					VipObj vipObj = GsonParser.getJsonToBean(resoultData, VipObj.class);
					
					// 1000 is the success status; any other value shows the server's message
					// instead.
					if(vipObj.resultStatus==1000)
					{  
						viplist=vipObj.listData;
						// Entry index 2 holds the contact number and is removed before display.
						// For example, four entries give one phone number and a list of three
						// rows.
						if(viplist!=null&&viplist.size()>0){
							//提取联系电话
							phoneNum = viplist.get(2).itemvalue;
							viplist.remove(2);
							vipAdapter = new VipAdapter(mContext,viplist);
							lv_list.setAdapter(vipAdapter);
						}
						
					}else
					{
						ToastUtil.showShort(mContext, vipObj.resultMessage);
					}
				
				} catch (Exception e) {
					// Parse or indexing failures are only printed; the list keeps its previous
					// contents.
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
			// Any transport failure closes the progress dialog and shows one generic retry
			// message, whatever the tag.
			if(dialog!=null)
			{
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
		
	}	
}
