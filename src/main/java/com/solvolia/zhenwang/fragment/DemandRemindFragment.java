/*
 * Shows the signed-in user's followed demand entries grouped by the metals in their saved business
 * scope, and lets members change that scope. The scope string from preferences is split on "-"
 * into metalArrs, whose entries later pick the per-metal arrays out of the focus reply. A load
 * starts on first visibility, on resume after a global update flag, or after a scope change. Every
 * request sends its reply through MyAsyncHttpListener, which chooses a path by tag. A scope change
 * first posts the new scope and only chains the focus reload on a 1000 status, so one progress
 * dialog covers both calls.
 */
package com.solvolia.zhenwang.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.ConstantUtils;
import com.solvolia.zhenwang.Utils.MetalTypeUtiles;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.ManyMetalActivity;
import com.solvolia.zhenwang.activity.demandinfo.CargoInfoActivity;
import com.solvolia.zhenwang.adapter.DemindAdapter;
import com.solvolia.zhenwang.adapter.demandremind.MenuListAdapter;
import com.solvolia.zhenwang.base.BaseFragment;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;
import com.solvolia.zhenwang.model.UserObj;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class DemandRemindFragment extends BaseFragment {
	/**
	 * These tags go into each AHandler so the shared listener can tell which request a reply
	 * belongs to.
	 */
	private static final int GET_DATA_TAG=1;
	private static final int XIUGAI_METAL_TAG=2;
	private static final int JUMP_ORDER_TAG=4;
	private View view;
	
	private ListView menuListView;
	
	private StickyListHeadersListView mListView;
	//当前金属
	private TextView tvRemindMetal;
	//选择金属
	private LinearLayout selectMetal;
	private AlertDialog dialogMenu;
	private MenuListAdapter menuListAdapter;
	private DemindAdapter demindAdapter;

	private ImageView iv_back;
	/**
	 * Rebuilt on each 1000 focus reply; entries are appended metal by metal, in metalArrs order.
	 */
	private List<CargoBuyBean.CargoInfo> firlist;
	/**
	 * Stays null until a focus reply has been parsed, so setUserVisibleHint uses it as an
	 * already-loaded flag.
	 */
	private String resultMessage;
	private  ProgressDialog dialog;
	/**
	 * The allCouldLook value from the last focus reply, passed unchanged to the detail screen.
	 */
	private String allcouldLook;
	/**
	 * The scope split on "-", so "A-B" gives [A, B]; each entry is a JSON array key looked up in
	 * the focus reply.
	 */
	private String[] metalArrs;
	
	/**
	 * The scope last sent to the server, with its final character dropped; it is shown once the
	 * update returns 1000.
	 */
	String metalStr;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_demand_remind, null);// 初始化View
		tvRemindMetal=(TextView) view.findViewById(R.id.tv_remind_metal);
		mListView=(StickyListHeadersListView) view.findViewById(R.id.listview_demand_remind);
		selectMetal=(LinearLayout) view.findViewById(R.id.ll_select_metal);
		iv_back=(ImageView) view.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.GONE);
		selectMetal.setOnClickListener(new MyOnClickListener(0));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped entry and allcouldLook go to the detail screen as extras; whatever
				// that screen returns arrives in onActivityResult.
				CargoBuyBean.CargoInfo mBean=(CargoBuyBean.CargoInfo) demindAdapter.getItem(position);
				Intent intent=new Intent(mContext,CargoInfoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("Bean", mBean);
				bundle.putString("allcouldLook", allcouldLook);
				intent.putExtras(bundle);
				startActivityForResult(intent, JUMP_ORDER_TAG);
			}

		});
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		tvRemindMetal.setText(preference.getbuzScope());
		// Splitting a scope with no "-" gives one key, and splitting an empty scope gives one
		// empty key.
		metalArrs=preference.getbuzScope().split("\\-");
	}
	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared before reloading so that one update causes one reload; this path
		// opens no progress dialog.
		if(ConstantUtils.updatemetail.equals("update")){
			ConstantUtils.updatemetail="";
			tvRemindMetal.setText(preference.getbuzScope());
			metalArrs=preference.getbuzScope().split("\\-");
			RequestParams params=new RequestParams();
			params.put("custId",preference.getUserId());
			// Only the first page of six entries is requested here and in every other focus load.
			params.put("pageSize","6");
			params.put("pageIndex","1");
			System.out.println("参数:"+HttpApi.getMyFocuses()+params);
			HttpUtil.post(HttpApi.getMyFocuses(),params,new HttpUtil.AHandler(GET_DATA_TAG,null, new MyAsyncHttpListener()));
        }

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			// 可见且尚未加载过数据时加载列表
			if(resultMessage==null){
				// Any older dialog is cancelled before a new one opens, so at most one is on
				// screen.
				if(dialog!=null){
				dialog.cancel();
				}
				dialog=new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				
				RequestParams params=new RequestParams();
				params.put("custId",preference.getUserId());
				params.put("pageSize","6");
				params.put("pageIndex","1");
				System.out.println("参数:"+HttpApi.getMyFocuses()+params);
				HttpUtil.post(HttpApi.getMyFocuses(),params,new HttpUtil.AHandler(GET_DATA_TAG,null, new MyAsyncHttpListener()));
			}
		}
	}

	// 内部类 用于实现 点击方法
	public class MyOnClickListener implements View.OnClickListener {

		int index;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			switch (index) {
			case 0:
				// Only users whose isMember value is "1" can pick metals; the picker's answer
				// comes back to onActivityResult as result code 16.
				if (preference.getIsMember().equals("1")) {
					Intent toMetalIndustry = new Intent(mContext,
							ManyMetalActivity.class);
					 startActivityForResult(
							 toMetalIndustry,
							 16);

				} else {
					ToastUtil.showShort(mContext,"您还不是会员");
				}
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Builds a dialog half the screen wide that slides in from the right and lists
	 * MetalTypeUtiles.testMetal; a tap only changes the label text, with no save and no reload.
	 */
	public void menuDialog() {
		final List<String> mList = new ArrayList<String>();

		dialogMenu = new AlertDialog.Builder(mContext,R.style.dialog).create();
		dialogMenu.show();

		Window window = dialogMenu.getWindow();
		window.setContentView(R.layout.dialog_remind_menu);
		window.setGravity(Gravity.RIGHT);
		window.setWindowAnimations(R.style.DialogAnimRight);
		window.setLayout(ConstantUtils.screenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
		menuListView = (ListView) window.findViewById(R.id.listview_menu);
		for (int i = 0; i < MetalTypeUtiles.testMetal.length; i++) {
			mList.add(MetalTypeUtiles.testMetal[i]);
		}
		menuListAdapter = new MenuListAdapter(mList, mContext);
		menuListView.setAdapter(menuListAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tvRemindMetal.setText(mList.get(position));
				dialogMenu.dismiss();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 根据返回的结果码来区别
		switch (resultCode) {
		case 16:
			String strArray=data.getStringExtra("metal");
			// Drops the last character of the picked value, so "A-B-" is sent as "A-B".
			metalStr=strArray.substring(0,strArray.length()-1);
			
			// This dialog stays open until the chained focus reload or a request failure cancels
			// it.
			if(dialog!=null){
				dialog.cancel();
				}
				dialog=new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				
				RequestParams params=new RequestParams();
				params.put("custId",preference.getUserId());
				params.put("buzScope",metalStr);
				params.put("customToken",preference.getToken());
				System.out.println("参数:"+HttpApi.updateCustomScope()+params);
				HttpUtil.post(HttpApi.updateCustomScope(),params,new HttpUtil.AHandler(XIUGAI_METAL_TAG,null, new MyAsyncHttpListener()));

			break;
		// Reloads the first page of focuses and shows the same waiting dialog.
		case 24:
			if(dialog!=null){
				dialog.cancel();
				}
				dialog=new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				
				RequestParams params_s=new RequestParams();
				params_s.put("custId",preference.getUserId());
				params_s.put("pageSize","6");
				params_s.put("pageIndex","1");
				System.out.println("参数:"+HttpApi.getMyFocuses()+params_s);
				HttpUtil.post(HttpApi.getMyFocuses(),params_s,new HttpUtil.AHandler(GET_DATA_TAG,null, new MyAsyncHttpListener()));
			break;
		}

	}

	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			 switch (TAG) {
             case XIUGAI_METAL_TAG:
            		 
 				try {
 					String resoultData=StringTool.getString(response);
 					Log.d("weixun","金属"+resoultData);
 					UserObj userObj = GsonParser.getJsonToBean(resoultData, UserObj.class);
 					// On 1000 the stored scope is the one the server returned, the label shows
 					// metalStr as it was sent, and the keys are re-split from the stored value.
 					if (userObj.resultStatus==1000) {
 						String buzScope=userObj.dataInfo.buzScope;
 						preference.savebuzScope(buzScope);
 						tvRemindMetal.setText(metalStr);
						metalArrs=preference.getbuzScope().split("\\-");
 						
 						RequestParams params_s=new RequestParams();
 	    				params_s.put("custId",preference.getUserId());
						params_s.put("pageSize","6");
						params_s.put("pageIndex","1");
						System.out.println("参数:"+HttpApi.getMyFocuses()+params_s);
						// The reload runs only after a successful update; its GET_DATA_TAG handler
						// closes the dialog that is still open.
						HttpUtil.post(HttpApi.getMyFocuses(),params_s,new HttpUtil.AHandler(GET_DATA_TAG,null, new MyAsyncHttpListener()));
 					}else{
 						if(dialog!=null){
 			    			dialog.cancel();
 			    			}
 			    		ToastUtil.showShort(mContext,userObj.resultMessage);
 					}
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
				break;

			case GET_DATA_TAG:
				// The dialog is cancelled before parsing, so it closes whether or not the reply
				// parses.
				if(dialog!=null){
	    			dialog.cancel();
	    			}
				try {
					String resoultData=StringTool.getString(response);
					Log.d("weixun","返回"+resoultData);
					JSONObject jsonObject = new JSONObject(resoultData);
					// getString throws when any of the three keys is missing, which jumps to the
					// catch and leaves the list unchanged.
					final String status = jsonObject.getString("resultStatus");
					resultMessage=jsonObject.getString("resultMessage");
					allcouldLook=jsonObject.getString("allCouldLook");
					if(status.equals("1000")){
						firlist=new ArrayList<CargoBuyBean.CargoInfo>();
						Gson gson=new Gson();
						// With metalArrs [A, B] and a reply that has two items under A and no B
						// array, the list gets two entries tagged "A".
						for(int i=0;i<metalArrs.length;i++){
							// A metal without an array in the reply is skipped.
							if(jsonObject.optJSONArray(metalArrs[i])!=null){
								JSONArray metalArray = jsonObject.getJSONArray(metalArrs[i]);
								for (int j = 0; j < metalArray.length(); j++) {
									CargoBuyBean.CargoInfo mBean=gson.fromJson(metalArray.get(j).toString(), CargoBuyBean.CargoInfo.class);
									// Each entry records the metal key it was read from.
									mBean.metalstr=metalArrs[i];
									firlist.add(mBean);
								}
							}
						}
						// A new adapter replaces the previous one on every 1000 reply, even when
						// no metal had entries.
						if(firlist!=null){
							demindAdapter=new DemindAdapter(firlist,mContext);
							mListView.setAdapter(demindAdapter);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			if(dialog!=null){
    			dialog.cancel();
    			}
    		// Every failure, whatever its tag, closes the dialog and shows the same network
    		// message.
    		ToastUtil.showShort(mContext,"网络不稳定，请稍候再试!");
		}
	}
}
