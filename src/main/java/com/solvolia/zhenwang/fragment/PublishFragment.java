/*
 * Shows the user's own published posts in a swipe-menu list, ten per page, with edit and delete
 * actions on each row. Becoming visible while carObj is still null requests page 1. Stopping the
 * scroll at the footer requests page pagIndex after a one second delay. Swiping a row offers edit,
 * which opens UpdateDataActivity for a result, and delete, which posts that row's id. Every
 * response goes to MyAsyncHttpListener, and the tag given to each AHandler picks the branch that
 * updates mList, pagIndex, the footer and the progress dialog, all of which these paths share.
 */
package com.solvolia.zhenwang.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.publish.ChoiceActivity;
import com.solvolia.zhenwang.activity.publish.PublishCargoActivity;
import com.solvolia.zhenwang.activity.publish.UpdateDataActivity;
import com.solvolia.zhenwang.adapter.PublishDemandAdapter;
import com.solvolia.zhenwang.base.BaseFragment;
import com.solvolia.zhenwang.entity.demand.CargoBuyBean;
import com.solvolia.zhenwang.lib.swipemenu.SwipeMenu;
import com.solvolia.zhenwang.lib.swipemenu.SwipeMenuCreator;
import com.solvolia.zhenwang.lib.swipemenu.SwipeMenuItem;
import com.solvolia.zhenwang.lib.swipemenu.SwipeMenuListView;
import com.solvolia.zhenwang.model.BaseHttpModel;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的发布
 */
public class PublishFragment extends BaseFragment implements AbsListView.OnScrollListener {

	/**
	 * Set from getActivity() in initView, so the request and intent code below only works after
	 * initView has run.
	 */
	private Context mContext;
	
	private View view;//根视图
	private SwipeMenuListView mListView;//スワイプメニューListView
	private PublishDemandAdapter mAdapter;
	
	private Button goToPublish;//发布信息
	
	private int lastItem;//列表滚动的位置	
	private List<CargoBuyBean.CargoInfo> mList;//数据
	
	/**
	 * Response tags: each request passes one of these to its AHandler, and onRequestSuccess
	 * switches on it to choose the branch.
	 */
	private static final int GET_DATA_TAG = 1;
	private static final int DELETE_DATA_TAG = 2;
    private static final int LOAD_MORE_DATA = 6;
    /**
     * Request codes for the edit and add screens; onActivityResult looks only at the result code,
     * so either screen triggers a reload when it returns 19.
     */
    private static final int JUMP_DETAIL_TAG = 10;
    private static final int ADD_PUBLISH_TAG = 11;
    
	private Handler mHandler;
	private CargoBuyBean carObj;
	/**
	 * Holds the ids sent in one delete request; it is cleared before each request and again when
	 * the server accepts the delete.
	 */
	private List<String> itemarr;
	
	/**
	 * Copied from the latest list response, whatever its status, and passed to the detail screen
	 * on a row click.
	 */
	private String allcouldLook;
	/**
	 * The next page to request. It starts at 2 because the first load always asks for pageIndex 1,
	 * and it goes back to 2 when page 1 arrives; a load-more that returns nothing or an error
	 * leaves it on the page it asked for.
	 */
	private int pagIndex = 2;
    private View list_footer;
    /**
     * Row removed from mList when the delete response succeeds; it is recorded when the request is
     * sent, because the response does not carry it.
     */
    public int deletePosition;
    private View load_layout;
    /**
     * One shared progress dialog; each new request cancels the old one before replacing it, so no
     * older dialog stays on screen.
     */
    private ProgressDialog dialog;
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		
		view = LayoutInflater.from(mContext).inflate(R.layout.fragment_publish, null);
		
		goToPublish = (Button) view.findViewById(R.id.btn_go_to_publish);
		goToPublish.setOnClickListener(new MyOnClickListener(0));
		
		mListView = (SwipeMenuListView) view.findViewById(R.id.listview_publish);
		// The footer's visibility also marks a page load in progress: visible while a request is
		// pending, hidden again by every response path.
		list_footer = LayoutInflater.from(mContext).inflate(R.layout.listview_loadmore, null);
		load_layout = (View) list_footer.findViewById(R.id.load_more_layout);
		// The footer is added before setAdapter because ListView on older Android accepts footers
		// only before an adapter is set; it starts hidden.
		mListView.addFooterView(list_footer);
		list_footer.setVisibility(View.GONE);
		
		 itemarr = new ArrayList<String>();
		
		// Starts empty, so the list shows nothing until the first page arrives.
		mList = new ArrayList<CargoBuyBean.CargoInfo>();
		
        mAdapter = new PublishDemandAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CargoBuyBean.CargoInfo mBean = (CargoBuyBean.CargoInfo) mAdapter.getItem(position);
				Intent intent = new Intent(mContext, PublishCargoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Bean", mBean);
				// Passes the flag from the most recent list response, which may be null if no
				// response has been parsed yet.
				bundle.putString("allcouldLook", allcouldLook);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
      //スワイプメニュー
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds two buttons for every row, in this order; onMenuItemClick relies on it,
            // treating index 0 as edit and index 1 as delete.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("修改");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);

     // listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Any other index does nothing.
                switch (index) {
                    case 0:
                    	// Opens the edit screen for a result; if it returns result code 19,
                    	// onActivityResult reloads page 1.
                    	Intent intent = new Intent(mContext, UpdateDataActivity.class);
        				CargoBuyBean.CargoInfo mBean = (CargoBuyBean.CargoInfo) mAdapter.getItem(position);
        				Bundle bundle = new Bundle();
        				bundle.putSerializable("Bean", mBean);
        				intent.putExtras(bundle);
        				startActivityForResult(intent, JUMP_DETAIL_TAG);
                        break;
                    case 1:
	                       // Without a network the delete is not sent, and only a toast is shown.
	                       if (!CommonUtils.isNetWorkConnected(mContext)) {
		                        ToastUtil.showShort(mContext, "当前网络不可用");
		                        break;
		                    }
	                     	// Closes any dialog still open from an earlier request before a new
	                     	// one replaces it.
	                     	if (dialog != null) {
	            	            dialog.cancel();
	            	        }
	                       // The id is sent alone as a JSON array, for example ["42"]; ids
	                       // from failed attempts are dropped first.
	                       String itemid = mList.get(position).id;
	                       itemarr.clear();
	                       itemarr.add(itemid);
	            	        deletePosition = position;
	            	   	    Gson gson = new Gson();
	            	        String itemss=gson.toJson(itemarr);

	            	        dialog = new ProgressDialog(mContext);
	            	        dialog.setCanceledOnTouchOutside(false);
	            	        dialog.setMessage("请等候...");
	            	        dialog.show();
	            	    	RequestParams params = new RequestParams();
	    					params.put("custId", preference.getUserId());
	    					params.put("dataIds",itemss);
	    					Log.d("weixun", "idid====="+params);
	    					// The response goes to the DELETE_DATA_TAG branch, which removes the
	    					// row only if the server reports status 1000.
	    					HttpUtil.post(HttpApi.deleteMyPostById(), params, new HttpUtil.AHandler(DELETE_DATA_TAG, null, new MyAsyncHttpListener()));
	                        break;
                }
                return false;
            }
        });
		return view;
	}//initView()

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}//initData()


	/**
	 * 切换Fragment
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only while carObj is null; once any list response has been parsed into carObj,
		// later visibility changes do not reload.
		if (isVisibleToUser && carObj == null) {
	        if (dialog != null) {
	            dialog.cancel();
	        }
	        dialog = new ProgressDialog(mContext);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.setMessage("请等候...");
	        dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", preference.getUserId());
			// Page size matches the load-more requests, so page n holds rows 10(n-1)+1 to 10n.
			params.put("pageSize", "10");
			params.put("pageIndex","1");
			System.out.println("参数:" + HttpApi.getMyPostList() + params);
			HttpUtil.post(HttpApi.getMyPostList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Switches on the result code, not the request code, so any returning screen that sets 19
		// causes the reload.
		switch (resultCode) {
		case 19: // 返回后重新加载第一页
	        if (dialog != null) {
	            dialog.cancel();
	        }
	        dialog = new ProgressDialog(mContext);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.setMessage("请等候...");
	        dialog.show();
			RequestParams params = new RequestParams();
			params.put("custId", preference.getUserId());
			params.put("pageSize", "10");
			params.put("pageIndex","1");
			System.out.println("参数:" + HttpApi.getMyPostList() + params);
			HttpUtil.post(HttpApi.getMyPostList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));
			break;

		}
		
	}
	
	
	/**
	 * DP-PX转换
	 */
	private int dp2px(int dp) {
        // applyDimension multiplies by the screen density and the cast truncates; for example, 90
        // dp at density 2.0 gives 180 px, and at 1.5 gives 135.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
	
	
	/**
	 * LISTVIEW的滚动
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	
		// With N data rows the footer sits at position N. So lastItem equals getCount() only when
		// the footer is the last visible row. Example: 10 rows, first visible 3, 8 visible gives
		// lastItem 10.
		// While the footer shows, a page is on its way, so another stop at the bottom asks for
		// nothing.
		if(lastItem == mAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& list_footer.getVisibility() != View.VISIBLE) {
			// Showing the footer first makes the visibility check above reject further requests
			// until a response hides it again.
			list_footer.setVisibility(View.VISIBLE);
			// The 1 second delay keeps the footer visible before the next page request is sent.
			new Handler().postDelayed(new Runnable(){
                @Override
				public void run() {
                	// pagIndex is read when the delayed task runs, not when the scroll stopped.
                	RequestParams params = new RequestParams();
					params.put("custId", preference.getUserId());
					params.put("pageSize", "10");
					params.put("pageIndex",String.valueOf(pagIndex));
					System.out.println("参数:" + HttpApi.getMyPostList() + params);
					HttpUtil.post(HttpApi.getMyPostList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
                	
                }
            }, 1000);
		}
	}//onScrollStateChanged()
	
	
	/**
	 * 为list获得位置的
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// Position of the last visible row, counting the footer; totalItemCount is only logged.
		lastItem = firstVisibleItem + visibleItemCount - 1;
		Log.d("weixun", "listview" + totalItemCount + "_" + firstVisibleItem + "_" + visibleItemCount);
	}//onScroll()
	
	
	
	/**
	 * 异步网络IO请求
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			
			// Each branch matches a tag passed to AHandler by the request that produced this
			// response.
			switch (TAG) {
			case GET_DATA_TAG:
				 if (dialog != null) {
				            dialog.cancel();
				        }
				// Reset before parsing, so page 1 responses that fail to parse or report an error
				// still leave the next page at 2.
				pagIndex = 2;
				try {
					String resoultData = StringTool.getString(response);
			    	Log.d("weixun", "返回" + resoultData);
	                carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
	                // Read before the status is checked, so an error response also replaces the
	                // flag.
	                allcouldLook = carObj.allCouldLook;
	                
	                if (carObj.resultStatus == 1000) {
	                	// Replaces mList with a new list rather than appending, so rows added by
	                	// earlier pages are dropped.
	                	mList = carObj.listData != null ? carObj.listData : new ArrayList<CargoBuyBean.CargoInfo>();
	                	// If listData is null, the adapter shows an empty list.
	                	mAdapter.updateAdapter(mList);
					} else {
						// Any status other than 1000 keeps the current rows and shows the server's
						// message.
						ToastUtil.showShort(mContext, carObj.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			case DELETE_DATA_TAG:
		        if (dialog != null) {
		            dialog.dismiss();
		        }
		        try {
		            String resoultData = StringTool.getString(response);
		            Log.d("weixun", "!!!" + resoultData);
		            BaseHttpModel base = GsonParser.getJsonToBean(resoultData, BaseHttpModel.class);
		            if (base.resultStatus == 1000) {
                        // Clears the sent id; on failure itemarr keeps it until the next delete
                        // request clears it.
                        itemarr.clear();
                        // Removes the row at the position recorded when the request was sent, then
                        // refreshes the list.
                        mList.remove(deletePosition);
                        mAdapter.notifyDataSetChanged();
		            } else {
		                ToastUtil.showShort(mContext, base.resultMessage);
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        break;
				
				case LOAD_MORE_DATA: 
					// The page counter goes up on any successful response, before the body is
					// checked. The empty and error paths below set it back, so that page is asked again.
					pagIndex++;
					try {
						String resoultData = StringTool.getString(response);
				    	Log.d("weixun", "返回" + resoultData);
		                carObj = GsonParser.getJsonToBean(resoultData, CargoBuyBean.class);
		                allcouldLook = carObj.allCouldLook;
		                if (carObj.resultStatus == 1000) {
		                	// An empty or missing page means the list has reached its end. The
		                	// footer is hidden so scrolling can ask for that page again.
		                	if (!(carObj.listData == null) && carObj.listData.size() > 0) {
		                		// New rows are appended to mList, so page 3 follows the rows from
		                		// pages 1 and 2.
		                		mList.addAll(carObj.listData);
		                		mAdapter.updateAdapter(mList);
		                		list_footer.setVisibility(View.GONE);
							}else {
								ToastUtil.showShort(mContext, "最大数据");
								
								// Undoes the increment above; for example, if page 4 came back
								// empty, pagIndex goes 4 to 5 and back to 4.
								pagIndex--;
								list_footer.setVisibility(View.GONE);
							}
						}else {
							ToastUtil.showShort(mContext, carObj.resultMessage);
							pagIndex--;
							list_footer.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure hides the footer but keeps the increment, so the next
						// scroll asks for the following page.
						list_footer.setVisibility(View.GONE);
					}
				break;
			}
				
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// A failure closes the dialog, hides the footer so scrolling can ask again and shows a
			// toast. pagIndex and itemarr are left unchanged.
			list_footer.setVisibility(View.GONE);
			if (dialog != null) {
	            dialog.cancel();
	        }
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

	}//MyAsyncHttpListener
	
	
   /**
	*内部点击监听器
	*/
	public class MyOnClickListener implements View.OnClickListener {
		
		/**
		 * Chooses the action in onClick; 0 opens the new-post screen, and any other value does
		 * nothing.
		 */
		int index;
		
		public MyOnClickListener(int i) {
			index = i;
		} 

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0: //新增一条			
				Intent toPublish = new Intent(mContext,ChoiceActivity.class);
				// Started for a result under ADD_PUBLISH_TAG; the list reloads only if that screen
				// returns result code 19.
				startActivityForResult(toPublish, ADD_PUBLISH_TAG);
				break;
			
			}
		}
	}//MyOnClickListener

}
