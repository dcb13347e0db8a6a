/*
 * Shows a paged list of institutions fetched from HttpApi.orgList(), ten rows per page, with
 * XListView pull-to-refresh and load-more. initData sends page 1 under GET_DATA_TAG behind a
 * progress dialog. onRefresh re-sends page 1 under UPDATE_DATA_TAG, and onLoadMore sends page
 * pageIndex under LOAD_DATA_TAG, both after a two-second delay. Each request hands its tag to
 * HttpUtil.AHandler, and MyAsyncHttpListener branches on the tag it gets back: the first two
 * replace mList, the third appends to it, and only the third advances pageIndex. Tapping a row
 * opens TestingInstitutionDetailActivity with that row's detail.
 */
package com.solvolia.zhenwang.activity.homepager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.SystemTimeUtils;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.adapter.homepager.TestingInstitutionListAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.entity.homepager.TestingInstitutionEntity;
import com.solvolia.zhenwang.widgetview.xlistview.XListView;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/***************************************************************************************
* desc   检测机构
**************************************************************************************/
public class TestingInstitutionActivity extends BaseActivity implements XListView.IXListViewListener {
    
    /**
     * Number of the next page load-more asks for; it starts at 2 because initData and onRefresh
     * both fetch page 1.
     */
    private int pageIndex = 2;
    private Handler mHandler;
    private XListView mListView;
    private List<TestingInstitutionEntity.TestingDetail> mList;
    private TestingInstitutionListAdapter mAdapter;
    /**
     * Set when a delayed refresh fires and shown under the list once that refresh's reply arrives.
     */
    private String refreshTime;//刷新时间
    private ImageView toBack; //返回
    private RelativeLayout rl_search_all;
    /**
     * These tags route a reply to its branch in onRequestSuccess: first load, refresh or load
     * more.
     */
    private static final int GET_DATA_TAG = 1;
    private static final int UPDATE_DATA_TAG = 2;
    private static final int LOAD_DATA_TAG = 3;
    private ProgressDialog dialog;
    
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_testing_institution);
        mListView = (XListView)findViewById(R.id.listview_testing_institution);
        // Created on the thread running initView, so the delayed refresh and load-more requests
        // are posted back to that thread.
        mHandler = new Handler();
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mList =  new ArrayList<TestingInstitutionEntity.TestingDetail>();
        // The adapter starts empty and is refilled through updateList whenever mList changes.
        mAdapter =  new TestingInstitutionListAdapter(mList,mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position - 1 skips the list header
                TestingInstitutionEntity.TestingDetail detail = (TestingInstitutionEntity.TestingDetail)mAdapter.getItem(position - 1);
                Intent intent = new Intent(mContext,TestingInstitutionDetailActivity.class);
                // Passed under the key "detail", which TestingInstitutionDetailActivity reads with
                // getSerializableExtra.
                intent.putExtra("detail", detail);
                startActivity(intent);
                             
            }
        });
        
        toBack = (ImageView)findViewById(R.id.iv_back);
        rl_search_all = (RelativeLayout)findViewById(R.id.rl_search_all);
        toBack.setOnClickListener(new MyOnClickListener(0));
        rl_search_all.setOnClickListener(new MyOnClickListener(1));
    }
    
    /**
     * index picks the action: 0 closes the screen, 1 opens InstituTionSearchActivity, and any
     * other value does nothing.
     */
    public class MyOnClickListener implements View.OnClickListener{
        int index = 0;
        public MyOnClickListener(int i){
            this.index = i;
        }
        @Override
        public void onClick(View v) {
            switch(index){
                case 0:
                    finish();
                    break;
                case 1:
                    Intent intent = new Intent(mContext, InstituTionSearchActivity.class);
                    startActivity(intent);                    
                    break;
            }
        }
        
    }
    @Override
    public void initData() {
        // Cancels a dialog left from an earlier call so repeated loads never stack two dialogs.
        if(dialog != null){
            dialog.cancel();
        }
        dialog = new ProgressDialog(mContext);
        // Taps outside the dialog don't dismiss it; the reply or failure callback cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请等候...");
        dialog.show();
        RequestParams params = new RequestParams();
        // These match the refresh and load-more requests except for pageIndex, so a change here
        // must be copied to all three.
        params.put("itemType", "2");
        params.put("pageSize", "10");
        params.put("pageIndex", "1");
        System.out.println("参数:" + HttpApi.orgList()+params);
        HttpUtil.post(HttpApi.orgList(), params, new HttpUtil.AHandler(GET_DATA_TAG,null, new MyAsyncHttpListener()));
    }
    
    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
            switch (TAG) {
            case GET_DATA_TAG:
                // The dialog is closed before parsing, so it goes away even if the reply cannot be
                // parsed.
                if(dialog != null){
                  dialog.cancel();
                }
                try {
                    String resoultData = StringTool.getString(response);
                    Log.d("weixun", "返回" + resoultData);
                    TestingInstitutionEntity testObj = GsonParser.getJsonToBean(resoultData, TestingInstitutionEntity.class);
                    // A resultStatus of 1000 marks a good reply. Any other status shows the
                    // server's resultMessage and leaves the list as it was.
                    if (testObj.resultStatus == 1000) {
                        // The whole list is replaced by the server's page. A null list shows an
                        // empty list.
                        mList = testObj.listData != null ? testObj.listData : new ArrayList<TestingInstitutionEntity.TestingDetail>();
                        mAdapter.updateList(mList, mContext);
                    }else{
                        ToastUtil.showShort(mContext, testObj.resultMessage);
                    }
                } catch (Exception e) {
                    // A reply that fails to parse, or parses to null, is logged and the list stays
                    // unchanged.
                    e.printStackTrace();
                }
                break;
            case UPDATE_DATA_TAG:
                // The refresh spinner stops before parsing, so it stops even when the reply is
                // bad.
                mListView.stopRefresh();
                mListView.setRefreshTime(refreshTime);
                // This is reset before parsing, so any successful refresh reply, even one with a
                // bad status, restarts paging at 2. Example: after pages 1 to 3 have loaded,
                // pageIndex is 4; a refresh sets it to 2 and the next pull asks for page 2 again.
                pageIndex = 2;
                try {
                    String resoultData = StringTool.getString(response);
                    Log.d("weixun", "返回" + resoultData);
                    TestingInstitutionEntity testObj = GsonParser.getJsonToBean(resoultData, TestingInstitutionEntity.class);
                    if (testObj.resultStatus == 1000) {
                        mList = testObj.listData != null ? testObj.listData : new ArrayList<TestingInstitutionEntity.TestingDetail>();
                        mAdapter.updateList(mList, mContext);
                    }else{
                        ToastUtil.showShort(mContext, testObj.resultMessage);
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                }                    
                break;
            case LOAD_DATA_TAG:
                // Stops the footer spinner first, whatever the reply holds.
                mListView.stopLoadMore();
                // The page advances only when a page with rows arrives. Example: after page 2
                // returns rows, the next pull asks for page 3. An empty page, a non-1000 status or a
                // failure does not advance it, so that page is asked for again.
                try {
                    String resoultData = StringTool.getString(response);
                    Log.d("weixun", "返回" + resoultData);
                    TestingInstitutionEntity testObj = GsonParser.getJsonToBean(resoultData, TestingInstitutionEntity.class);
                    if (testObj.resultStatus == 1000) {
                          // Rows are appended only when the page holds data. An empty page adds
                          // nothing.
                          if(testObj.listData != null && testObj.listData.size()>0){
                              pageIndex++;
                              mList.addAll(testObj.listData);
                              mAdapter.updateList(mList, mContext);
                          }                          
                    } else{
                        ToastUtil.showShort(mContext, testObj.resultMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
            // The failure path ignores TAG, so for any request it stops both spinners and cancels
            // the dialog; pageIndex and mList are left as they were.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if(dialog != null){
              dialog.cancel();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }
        
    }   
    @Override
    public void onRefresh() {
        // The request is sent two seconds after the pull, and refreshTime is taken when it is
        // sent, not when the user pulled.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshTime = SystemTimeUtils.getCurrentMinute();
                RequestParams params = new RequestParams();
                params.put("itemType", "2");
                params.put("pageSize", "10");
                params.put("pageIndex", "1");
                System.out.println("参数:" + HttpApi.orgList()+params);
                HttpUtil.post(HttpApi.orgList(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG,null, new MyAsyncHttpListener()));

            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("itemType", "2");
                params.put("pageSize", "10");
                // Uses pageIndex as it stands when the delayed request fires; it moves only after
                // that page's rows arrive.
                params.put("pageIndex", String.valueOf(pageIndex));
                System.out.println("参数:" + HttpApi.orgList()+params);
                HttpUtil.post(HttpApi.orgList(), params, new HttpUtil.AHandler(LOAD_DATA_TAG,null, new MyAsyncHttpListener()));
                
            }
        }, 2000);

    }
}
