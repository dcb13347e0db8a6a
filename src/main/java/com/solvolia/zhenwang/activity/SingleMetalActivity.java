/*
 * Shows three metal categories in a list and returns the tapped entry to the calling screen.
 * initView sets the layout and the back button. initData then builds the category data with
 * getData, binds it through SingleMetalAdapter and listens for taps. A tap puts the selected
 * string under the "metal" extra, sets result code 16 and finishes, so the caller must have
 * started this screen for a result in order to read it.
 */
package com.solvolia.zhenwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.socialize.utils.Log;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.Utils.MetalTypeUtiles;
import com.solvolia.zhenwang.adapter.SingleMetalAdapter;
import com.solvolia.zhenwang.base.BaseActivity;
import com.solvolia.zhenwang.model.MetalIndustryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 单页面
 */
public class SingleMetalActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private List<MetalIndustryBean> mList;
    private SingleMetalAdapter singleAdapter;
    private ImageView toBack;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_single_metal);
        toBack = (ImageView) findViewById(R.id.iv_back);
        toBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mListView = (ListView) findViewById(R.id.listview_metal_industry);
        mList = getData();
        singleAdapter = new SingleMetalAdapter(mContext, mList);
        mListView.setAdapter(singleAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
                // The adapter's item at the tapped position is cast to String, so the adapter must
                // hand back strings here rather than MetalIndustryBean objects; any other item
                // type fails with ClassCastException.
                String meatal = (String) singleAdapter.getItem(arg2);
                Log.d("weixun", "条目"+meatal);
                Intent intent = new Intent();
                intent.putExtra("metal", meatal);
                setResult(16, intent);
                finish();
            }
        });
    }

    /**
     * 获取列表数据
     */
    private List<MetalIndustryBean> getData() {
        // Each MetalTypeUtiles array is read as a header at index 0 followed by its entries, so an
        // array of four strings yields one category with three items; an empty array throws
        // ArrayIndexOutOfBoundsException at index 0.
        List<MetalIndustryBean> listData = new ArrayList<MetalIndustryBean>();
        MetalIndustryBean categoryOne = new MetalIndustryBean(
                MetalTypeUtiles.PRECIOUS_METAL[0]);
        for (int i = 1; i < MetalTypeUtiles.PRECIOUS_METAL.length; i++) {
            categoryOne.addItem(MetalTypeUtiles.PRECIOUS_METAL[i]);
        }
        MetalIndustryBean categoryTwo = new MetalIndustryBean(
                MetalTypeUtiles.BASE_METAL[0]);
        for (int i = 1; i < MetalTypeUtiles.BASE_METAL.length; i++) {
            categoryTwo.addItem(MetalTypeUtiles.BASE_METAL[i]);
        }
        MetalIndustryBean categoryThree = new MetalIndustryBean(
                MetalTypeUtiles.SMALL_METAL[0]);
        for (int i = 1; i < MetalTypeUtiles.SMALL_METAL.length; i++) {
            categoryThree.addItem(MetalTypeUtiles.SMALL_METAL[i]);
        }

        // The add order fixes the display order: precious metals first, then base metals, then
        // small metals.
        listData.add(categoryOne);
        listData.add(categoryTwo);
        listData.add(categoryThree);
        return listData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
