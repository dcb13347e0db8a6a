/*
 * Collects a problem description, an opinion and contact details, posts them with the user id to
 * the feedback endpoint, and closes the screen when the server reports success. initView sets the
 * layout, and initData then finds the views and attaches listeners, so it relies on that order.
 * One listener class, chosen by an integer index, handles going back, submitting, moving focus and
 * hiding the soft keyboard. The progress dialog field is shared between the submit branch and the
 * response callbacks.
 */
package com.solvolia.zhenwang.activity.personcenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.model.BaseHttpModel;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import org.apache.http.Header;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
	
	private static final int UPLOAD_INFO_TAG = 0X01;
    private LinearLayout feedBack;
    private LinearLayout feedBack1;
    private Button btnSubmit;
    private Context mContext;
    private ImageView toBack;
    private EditText et_ProblemDescription;
    private EditText et_FeedBack;
    private EditText et_Contact;
    private ProgressDialog dialog;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feed_back);
		mContext=this;
	}
	
	public class MyOnClickListener implements View.OnClickListener
	{
		int index;
		public MyOnClickListener(int i)
	    {
	    	index=i;
	    }
		@Override
		public void onClick(View v) {
			switch(index)
			{
			case 0:
				finish();
				break;
			case 1:
				//获取用户问题描述
				String ques =et_ProblemDescription.getText().toString().trim();
				String opinion = et_FeedBack.getText().toString().trim();
				String contact = et_Contact.getText().toString().trim();
				// The description is checked first, then the opinion; contact details are optional
				// and may be sent empty.
				if(ques.equals("")){
					ToastUtil.showShort(mContext, "问题描述不能为空");
				}else if(opinion.equals("")){
					ToastUtil.showShort(mContext, "用户意见不能为空");
				}else{
					//判断当前网络是否连接
					if(!CommonUtils.isNetWorkConnected(mContext))
					{
						ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
					}
					else
					{
						// A fresh progress dialog is made for each submit and dismissed by either
						// response callback.
						dialog = new ProgressDialog(mContext);
				    	dialog.setCanceledOnTouchOutside(false);
				    	dialog.setMessage("正在加载...");
				    	dialog.show();
				    	RequestParams params_man=new RequestParams();
				    	// The numeric user id is sent as a string under custId.
				    	params_man.put("custId", String.valueOf(preference.getUserId()));
				    	params_man.put("feedback", opinion);
				    	params_man.put("questionDesc", ques);
				    	params_man.put("userContact", contact);
				    	System.out.println("@@"+HttpApi.feedback()+params_man);
						HttpUtil.post(HttpApi.feedback(), params_man,
						new HttpUtil.AHandler(UPLOAD_INFO_TAG,null,new MyAsyncHttpListener()));
					}
				}
				break;
			case 2:
				//获取焦点问题解决
				et_FeedBack.requestFocus();
				break;
			case 3:
				et_Contact.requestFocus();
				break;
			case 4:
				//解决虚拟键盘聚集问题，手工隐藏虚拟键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏虚拟键盘
				break;
			case 5:
				//解决虚拟键盘聚集问题，手工隐藏虚拟键盘
				InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏虚拟键盘
				break;
			}
		}
	 }
	public class MyAsyncHttpListener implements  HttpUtil.AHandler.CompleteAsyncHttpListener {
		
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] responseBody, int TAG, Object object) {
			switch (TAG) {
			case UPLOAD_INFO_TAG://提交反馈结果
				
				// Dismisses before parsing so the dialog goes away even if parsing throws.
				if(dialog!=null)
				{
					dialog.dismiss();
				}
				
				try {
					String resoultData = StringTool.getString(responseBody);
					System.out.println("!!!"+resoultData);
					BaseHttpModel http = GsonParser.getJsonToBean(resoultData, BaseHttpModel.class);
					// The server message is shown whatever the status; the screen closes only on
					// the 1000 success status.
					ToastUtil.showShort(mContext, http.resultMessage);
					if(http.resultStatus==1000)
					{  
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

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error,
				int TAG, Object object) {
			// A transport failure keeps the screen and its typed text, so the user can submit
			// again.
			if(dialog!=null)
			{
				dialog.dismiss();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
		
	}

	@Override
	public void initData() {
		// Needs the layout set in initView. The listener indices attached here select the submit,
		// back and keyboard-hiding branches in MyOnClickListener.
		btnSubmit =(Button)findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new MyOnClickListener(1));
		toBack=(ImageView)findViewById(R.id.iv_back);
		toBack.setOnClickListener(new MyOnClickListener(0));
		feedBack=(LinearLayout)findViewById(R.id.ll_feed_back);
		feedBack.setOnClickListener(new MyOnClickListener(4));
		feedBack1=(LinearLayout)findViewById(R.id.ll_feed_back1);
		feedBack1.setOnClickListener(new MyOnClickListener(5));
		et_ProblemDescription=(EditText)findViewById(R.id.et_problem_description);
		et_FeedBack=(EditText)findViewById(R.id.et_feed_back);
		et_Contact=(EditText)findViewById(R.id.et_contact);
	}

}
