/*
 * Shows the signed-in user's collection list from the server, opens an entry's detail screen on
 * tap, and removes an entry from the collection by swiping. initData posts the user id to fetch
 * the list, and a left swipe posts the entry's id to drop it. Both requests hand their replies to
 * MyAsyncHttpListener, which uses the tag to tell them apart and then updates mList and the
 * adapter. A single ProgressDialog field is shared by every request: each request cancels the old
 * dialog before showing a new one, and every reply or failure cancels it. Coming back from the
 * detail screen with result code 24 fetches the list again.
 */
package com.solvolia.zhenwang.activity.personcenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.CommonUtils;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.demandinfo.CargoInfoActivity;
import com.solvolia.zhenwang.adapter.homepager.CargoBuyAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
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
 * 我的收藏Activity
 */

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    private SwipeMenuListView mListView;
    private ImageView iv_back;

    /**
     * These tags go into each HttpUtil.AHandler and come back as TAG in onRequestSuccess, so one
     * listener can handle both kinds of reply; JUMP_ORDER_TAG is only used as the request code for
     * the detail screen.
     */
    private static final int GET_DATA_TAG = 1;
    private static final int CANCLE_COLLECT_TAG = 2;
    private static final int JUMP_ORDER_TAG = 4;
    private CargoBuyAdapter mAdapter;
    /**
     * The delete path reads ids from this field and removes rows from it by swipe position, so it
     * must stay the list the adapter shows; the list reply reassigns it and passes the same list
     * to updateAdapter.
     */
    private List<CargoBuyBean.CargoInfo> mList;
    /**
     * Shared by all requests; keeping one reference lets the next request or any reply cancel
     * whichever dialog is showing.
     */
    private ProgressDialog dialog;
    /**
     * Set when a delete request is sent and read when its reply arrives, so the reply removes the
     * row that was swiped.
     */
    public int deletePosition;
    /**
     * Taken from every list reply and forwarded to the detail screen; it stays null until the
     * first list reply is parsed.
     */
    private String allcouldLook;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mycollection);

        mListView = (SwipeMenuListView) findViewById(R.id.lv_collect);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // The adapter starts over an empty list so the screen can draw before the first reply
        // arrives.
        mList = new ArrayList<>();
        mAdapter = new CargoBuyAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CargoBuyBean.CargoInfo mBean = (CargoBuyBean.CargoInfo) mAdapter.getItem(position);
                Intent intent = new Intent(mContext, CargoInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Bean", mBean);
                bundle.putString("allcouldLook", allcouldLook);
                intent.putExtras(bundle);
                // Started for a result so onActivityResult can refetch the list when the detail
                // screen closes with code 24.
                startActivityForResult(intent, JUMP_ORDER_TAG);
            }
        });

        // Each row gets exactly one menu item, so the delete button always arrives as index 0 in
        // the click listener below.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
                        63, 37)));
                // 90 dp is converted to pixels by dp2px so the button keeps the same physical
                // width on any screen density.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                switch (index) {
                    case 0:
                        // When offline, only a toast is shown: no dialog appears and
                        // deletePosition is left unchanged.
                        if (!CommonUtils.isNetWorkConnected(mContext)) {
                            ToastUtil.showShort(mContext, "当前网络不可用");
                            break;
                        }
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        // The id is read by the swiped position before any request is sent, and
                        // deletePosition records that same position for the reply.
                        String itemid = mList.get(position).id;
                        deletePosition = position;
                        dialog = new ProgressDialog(mContext);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setMessage("请等候...");
                        dialog.show();

                        RequestParams params = new RequestParams();
                        // The collect endpoint receives posttype "2" together with the user id and
                        // the entry's id.
                        params.put("posttype", "2");
                        params.put("custId", preference.getUserId());
                        params.put("nCollectionId", itemid);
                        Log.d("weixun", "idid=====" + params);
                        HttpUtil.post(HttpApi.postCollect(), params,
                                new HttpUtil.AHandler(CANCLE_COLLECT_TAG, null, new MyAsyncHttpListener()));
                        break;
                }
                return false;
            }
        });

    }

    @Override
    public void initData() {
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请等候...");
        dialog.show();

        RequestParams params = new RequestParams();
        params.put("custId", preference.getUserId());

        System.out.println("参数:"+  HttpApi.getCollectionList() + params);
        HttpUtil.post(HttpApi.getCollectionList(), params,
                new HttpUtil.AHandler(GET_DATA_TAG,
                        null, new MyAsyncHttpListener()));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch checks only resultCode, not requestCode, so any screen started from here that
        // returns 24 triggers a refetch.
        switch (resultCode) {
            case 24:
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = new ProgressDialog(mContext);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("请等候...");
                dialog.show();

                RequestParams params = new RequestParams();
                params.put("custId", preference.getUserId());

                System.out.println("参数:"+  HttpApi.getCollectionList() + params);
                HttpUtil.post(HttpApi.getCollectionList(), params,
                        new HttpUtil.AHandler(GET_DATA_TAG,
                                null, new MyAsyncHttpListener()));


                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Example: at a display density of 2.0, dp2px(90) gives 180.0, which the cast turns into 180;
     * fractional results are truncated.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Handles replies for both request kinds; the tag given to AHandler when the request was
     * posted decides the branch.
     */
    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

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
                        Log.d("weixun", "返回" + resoultData);
                        CargoBuyBean carObj = GsonParser.getJsonToBean(resoultData,
                                CargoBuyBean.class);
                        // allcouldLook is updated even when the status is not 1000.
                        allcouldLook = carObj.allCouldLook;
                        // With status 1000 the list is replaced; a null listData leaves the
                        // adapter showing its old rows, and any other status shows the server's
                        // resultMessage.
                        if (carObj.resultStatus == 1000) {
                            mList = carObj.listData;
                            if (mList != null) {
                                mAdapter.updateAdapter(mList);
                            }

                        } else {
                            ToastUtil.showShort(mContext, carObj.resultMessage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case CANCLE_COLLECT_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        Log.d("weixun", "返回" + resoultData);
                        BaseHttpModel base = GsonParser.getJsonToBean(resoultData,
                                BaseHttpModel.class);
                        if (base.resultStatus == 1000) {
                            // The row at deletePosition is removed locally only after the server
                            // reply has status 1000, so rows stay in place when deletion fails.
                            mList.remove(deletePosition);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShort(mContext, base.resultMessage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers,
                                     byte[] errorResponse, Throwable throwable, int TAG,
                                     Object obj) {
            // Any failure, whether a list fetch or a delete, closes the dialog and shows the same
            // toast; no list change is made.
            if (dialog != null) {
                dialog.cancel();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }

    }
}
