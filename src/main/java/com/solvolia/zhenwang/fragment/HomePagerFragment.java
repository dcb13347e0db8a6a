/*
 * Shows the home tab: a grid of entry points that each open another screen, a rolling picture
 * slider, and four image tiles whose pictures come from the server. initView inflates and wires
 * the views, then runs initHotADView once with an empty slide list so the four tiles start on the
 * placeholder drawable. When the tab becomes visible and no reply has been parsed yet,
 * setUserVisibleHint posts the home-pictures request. MyAsyncHttpListener parses the reply into
 * pics, replaces the slide and tile lists, calls initHotADView again to add slides, and loads each
 * tile picture by its id. The pics field is the shared state that decides whether another request
 * is sent.
 */
package com.solvolia.zhenwang.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.solvolia.zhengwang.R;
import com.solvolia.zhengwang.slider.BaseSliderView;
import com.solvolia.zhengwang.slider.SliderLayout;
import com.solvolia.zhengwang.slider.TextSliderView;
import com.solvolia.zhengwang.slider.ViewPagerEx;
import com.solvolia.zhenwang.Utils.StringTool;
import com.solvolia.zhenwang.Utils.ToastUtil;
import com.solvolia.zhenwang.activity.AllSearchActivity;
import com.solvolia.zhenwang.activity.homepager.CargoDemandActivity;
import com.solvolia.zhenwang.activity.homepager.HistoryMarketActivity;
import com.solvolia.zhenwang.activity.homepager.PlantDemandActivity;
import com.solvolia.zhenwang.activity.homepager.PublishMediaActivity;
import com.solvolia.zhenwang.activity.homepager.SubscripActivity;
import com.solvolia.zhenwang.activity.homepager.TechnologyDemandActivity;
import com.solvolia.zhenwang.activity.homepager.TestingInstitutionActivity;
import com.solvolia.zhenwang.activity.homepager.TodaysMarketActivity;
import com.solvolia.zhenwang.activity.homepager.TradeNewsActivity;
import com.solvolia.zhenwang.activity.homepager.VipIntroduceActivity;
import com.solvolia.zhenwang.base.BaseFragment;
import com.solvolia.zhenwang.model.HomePicsObj;
import com.garrira.zhenwang.net.GsonParser;
import com.garrira.zhenwang.net.HttpApi;
import com.garrira.zhenwang.net.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HomePagerFragment extends BaseFragment {
    private LinearLayout todayMarket, historicalMarket, demandCargo, demandTechnology, demandPlant, testingInstitution;
    private ImageView vipIntroduce, tradeNews, iv_book, iv_media;
    private View view;
    private boolean isFirst = true;
    private Context mContext;
    private RelativeLayout rl_search_all;
    private SliderLayout mDemoSlider;
    /**
     * Parsed home-pictures reply; it stays null until a reply parses, which is what lets
     * setUserVisibleHint send the request again on a later show.
     */
    private HomePicsObj pics;
    private List<HomePicsObj.HomePics> homepiclist;
    private List<HomePicsObj.RollPic> rollpiclist;
    /**
     * Tag handed to HttpUtil.AHandler with the request; the success callback switches on its TAG
     * argument and handles only this value.
     */
    private static final int GET_DATA_TAG = 1;
    /**
     * Cancelled on both success and failure, each time only after a null check.
     */
    private ProgressDialog dialog;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is kept as the context for inflation, intents, Picasso and toasts;
        // inflating with a null parent means the layout's root is not attached to or measured
        // against the container here.
        mContext = getActivity();
        view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_pager, null);
        // Both lists start empty, so the first initHotADView call adds no slides and only resets
        // the tiles.
        homepiclist = new ArrayList<>();
        rollpiclist = new ArrayList<HomePicsObj.RollPic>();
        // init must come before initHotADView, because initHotADView writes to tradeNews, iv_book,
        // vipIntroduce and iv_media, which stay null until init looks them up.
        init();
        initHotADView();
        return view;
    }

    /**
     * Looks up every clickable view and gives each a MyOnClickListener whose index picks the
     * screen to open; the numbers used here must match the cases in MyOnClickListener.onClick.
     */
    private void init() {
        todayMarket = (LinearLayout) view.findViewById(R.id.ll_todays_market);// 今日行情
        historicalMarket = (LinearLayout) view.findViewById(R.id.ll_historical_market);// 历史行情
        demandCargo = (LinearLayout) view.findViewById(R.id.ll_demand_cargo);// 货源需求
        demandTechnology = (LinearLayout) view.findViewById(R.id.ll_demand_technology);// 技术需求
        demandPlant = (LinearLayout) view.findViewById(R.id.ll_demand_plant);// 设备需求
        testingInstitution = (LinearLayout) view.findViewById(R.id.ll_testing_institution);// 检测机构
        vipIntroduce = (ImageView) view.findViewById(R.id.iv_vip_introduce);// vip介绍
        tradeNews = (ImageView) view.findViewById(R.id.iv_trade_news);// 行业新闻
        mDemoSlider = (SliderLayout) view.findViewById(R.id.slider);
        iv_book = (ImageView) view.findViewById(R.id.iv_book);
        iv_media = (ImageView) view.findViewById(R.id.iv_media);
        rl_search_all = (RelativeLayout) view.findViewById(R.id.rl_search_all);

        // For example, the search bar below gets index 10, so tapping it reaches case 10 and opens
        // AllSearchActivity.
        todayMarket.setOnClickListener(new MyOnClickListener(0));
        historicalMarket.setOnClickListener(new MyOnClickListener(1));
        testingInstitution.setOnClickListener(new MyOnClickListener(2));
        demandCargo.setOnClickListener(new MyOnClickListener(3));
        demandTechnology.setOnClickListener(new MyOnClickListener(4));
        demandPlant.setOnClickListener(new MyOnClickListener(5));
        vipIntroduce.setOnClickListener(new MyOnClickListener(6));
        tradeNews.setOnClickListener(new MyOnClickListener(7));
        iv_book.setOnClickListener(new MyOnClickListener(8));
        iv_media.setOnClickListener(new MyOnClickListener(9));
        rl_search_all.setOnClickListener(new MyOnClickListener(10));

    }

    /**
     * Nothing is loaded here; the home data is requested from setUserVisibleHint instead.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * The request runs only when the tab becomes visible while pics is null. A failed request, or
     * a reply that throws before pics is assigned, leaves it null, so the next show sends the
     * request again; any reply that parses, even one with a status other than 1000, stops further
     * requests for this fragment instance.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pics == null) {
            Log.d("weixun", "调用了");
            // No parameters are sent; the request carries an empty RequestParams.
            RequestParams params = new RequestParams();
            // The handler receives GET_DATA_TAG and a null extra object; MyAsyncHttpListener picks
            // its branch from that tag.
            HttpUtil.post(HttpApi.getHomePics(), params, new HttpUtil.AHandler(
                    GET_DATA_TAG, null, new MyAsyncHttpListener()));
        }
    }

    /**
     * Resets the four tiles to the placeholder background, then turns each roll picture that has a
     * non-empty URL into a text slide showing its description. It is called from initView with an
     * empty list and again after a successful reply; addSlider appends, so slides from each call
     * are added to what the slider already holds.
     */
    private void initHotADView() {
        tradeNews.setBackgroundResource(R.drawable.zhenwang_no_read);
        iv_book.setBackgroundResource(R.drawable.zhenwang_no_read);
        vipIntroduce.setBackgroundResource(R.drawable.zhenwang_no_read);
        iv_media.setBackgroundResource(R.drawable.zhenwang_no_read);

        // An entry with a null or empty URL adds no slide, but the slider settings below still run
        // for it because they sit inside the loop.
        for (int i = 0; i < rollpiclist.size(); i++) {
            if (rollpiclist.get(i).picUrl != null
                    && !rollpiclist.get(i).picUrl.equals("")) {
                TextSliderView textSliderView = new TextSliderView(mContext);
                textSliderView
                        .description(rollpiclist.get(i).picDesc)
                        .image(rollpiclist.get(i).picUrl)
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(
                                new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView slider) {
                                    }
                                });

                // add your extra information
                textSliderView.bundle(new Bundle());
                // The description is also stored under the key "extra" in the slide's bundle.
                textSliderView.getBundle().putString("extra",
                        rollpiclist.get(i).picDesc);
                mDemoSlider.addSlider(textSliderView);
            }

            // Accordion transition, centre-bottom indicator and setDuration(3000); with an empty
            // list the loop body never runs, so these settings are not applied.
            mDemoSlider
                    .setPresetTransformer(SliderLayout.Transformer.Accordion);
            mDemoSlider
                    .setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider.setDuration(3000);
            // All three page-change callbacks are empty.
            mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Holds a fixed index given in init and maps it to one target activity; an index outside 0 to
     * 10 matches no case and starts nothing.
     */
    public class MyOnClickListener implements View.OnClickListener {
        int index;// 用与标记点击了哪一项

        public MyOnClickListener(int position) {
            this.index = position;
        }

        @Override
        public void onClick(View v) {
            // For example, index 3 (the cargo-demand row) builds an Intent for CargoDemandActivity
            // and starts it from this fragment.
            switch (index) {
                case 0:// 今日行情
                    Intent toTodayMarket = new Intent(mContext, TodaysMarketActivity.class);
                    startActivity(toTodayMarket);
                    break;
                case 1:// 历史行情
                    Intent toHistoricalMarket = new Intent(mContext, HistoryMarketActivity.class);
                    startActivity(toHistoricalMarket);
                    break;
                case 2:// 检测机构
                    Intent toTestingIntitution = new Intent(mContext, TestingInstitutionActivity.class);
                    startActivity(toTestingIntitution);
                    break;
                case 3:// 货源需求
                    Intent toCargo = new Intent(mContext, CargoDemandActivity.class);
                    startActivity(toCargo);
                    break;
                case 4: // 技术需求
                    Intent toTechnology = new Intent(mContext, TechnologyDemandActivity.class);
                    startActivity(toTechnology);
                    break;
                case 5: // 设备需求
                    Intent toPlant = new Intent(mContext, PlantDemandActivity.class);
                    startActivity(toPlant);
                    break;
                case 6: // vip介绍
                    Intent toVipIntroduce = new Intent(mContext, VipIntroduceActivity.class);
                    startActivity(toVipIntroduce);
                    break;
                case 7: // 行业新闻
                    Intent toTradeNews = new Intent(mContext, TradeNewsActivity.class);
                    startActivity(toTradeNews);
                    break;
                // 8 belongs to iv_book.
                case 8:
                    Intent toBook = new Intent(mContext, SubscripActivity.class);
                    startActivity(toBook);
                    break;
                // 9 belongs to iv_media.
                case 9:
                    Intent toMediea = new Intent(mContext, PublishMediaActivity.class);
                    startActivity(toMediea);
                    break;
                // 10 belongs to the search bar rl_search_all.
                case 10:
                    Intent sear = new Intent(mContext, AllSearchActivity.class);
                    startActivity(sear);
                    break;
            }
        }
    }

    /**
     * Receives the home-pictures reply; as an inner class it can assign pics and the lists and
     * reach the fragment's views.
     */
    public class MyAsyncHttpListener implements
            HttpUtil.AHandler.CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers,
                                     byte[] response, int TAG, Object object) {

            // A reply carrying any other tag falls through the switch and is ignored.
            switch (TAG) {
                case GET_DATA_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        // The response bytes are turned into a string by StringTool and parsed
                        // into HomePicsObj; once pics is assigned here, setUserVisibleHint stops
                        // requesting.
                        String resoultData = StringTool.getString(response);
                        Log.d("weixun", "登录返回" + resoultData);
                        pics = GsonParser.getJsonToBean(resoultData,
                                HomePicsObj.class);

                        // 1000 is the only status handled as success; any other status shows the
                        // server's resultMessage in a short toast.
                        if (pics.resultStatus == 1000) {
                            // These assignments replace the lists created in initView with
                            // whatever the parser produced; a missing roll-picture list adds no
                            // slides, and the home pictures are still shown.
                            rollpiclist = pics.rollPics != null ? pics.rollPics : new ArrayList<HomePicsObj.RollPic>();
                            // homePics is taken as parsed and may be null, which is why the tile
                            // loop below is guarded.
                            homepiclist = pics.homePics;
                            // The slider is rebuilt from the new roll pictures before the tiles
                            // are loaded.
                            initHotADView();
                            if (homepiclist != null) {
                                // Each home picture is matched by id to one tile: 1 trade news, 2
                                // book, 3 VIP introduction, 4 media; other ids are skipped. If two
                                // entries share an id, the later entry's load is issued last for
                                // that tile.
                                for (int i = 0; i < homepiclist.size(); i++) {
                                    if (homepiclist.get(i).id == 1) {
                                        // A non-empty URL is loaded by Picasso, which shows the
                                        // placeholder drawable while loading and on error; a null
                                        // or empty URL sets that drawable as the background
                                        // instead.
                                        if (pics.homePics.get(i).picUrl != null
                                                && !pics.homePics.get(i).picUrl.equals("")) {
                                            Picasso.with(mContext)
                                                    .load(pics.homePics.get(i).picUrl)
                                                    .placeholder(
                                                            R.drawable.zhenwang_no_read)
                                                    .error(R.drawable.zhenwang_no_read)
                                                    .into(tradeNews);
                                        } else {
                                            tradeNews
                                                    .setBackgroundResource(R.drawable.zhenwang_no_read);
                                        }
                                    }
                                    if (homepiclist.get(i).id == 2) {
                                        if (pics.homePics.get(i).picUrl != null
                                                && !pics.homePics.get(i).picUrl.equals("")) {
                                            Picasso.with(mContext)
                                                    .load(pics.homePics.get(i).picUrl)
                                                    .placeholder(
                                                            R.drawable.zhenwang_no_read)
                                                    .error(R.drawable.zhenwang_no_read)
                                                    .into(iv_book);
                                        } else {
                                            iv_book.setBackgroundResource(R.drawable.zhenwang_no_read);
                                        }
                                    }
                                    if (homepiclist.get(i).id == 3) {
                                        if (pics.homePics.get(i).picUrl != null
                                                && !pics.homePics.get(i).picUrl.equals("")) {
                                            Picasso.with(mContext)
                                                    .load(pics.homePics.get(i).picUrl)
                                                    .placeholder(
                                                            R.drawable.zhenwang_no_read)
                                                    .error(R.drawable.zhenwang_no_read)
                                                    .into(vipIntroduce);
                                        } else {
                                            vipIntroduce
                                                    .setBackgroundResource(R.drawable.zhenwang_no_read);
                                        }
                                    }
                                    if (homepiclist.get(i).id == 4) {
                                        if (pics.homePics.get(i).picUrl != null
                                                && !pics.homePics.get(i).picUrl.equals("")) {
                                            Picasso.with(mContext)
                                                    .load(pics.homePics.get(i).picUrl)
                                                    .placeholder(
                                                            R.drawable.zhenwang_no_read)
                                                    .error(R.drawable.zhenwang_no_read)
                                                    .into(iv_media);
                                        } else {
                                            iv_media.setBackgroundResource(R.drawable.zhenwang_no_read);
                                        }
                                    }
                                }
                            }
                        } else {
                            ToastUtil.showShort(mContext, pics.resultMessage);
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or from updating the views is printed and
                        // swallowed; whatever was already applied stays, and a retry happens only
                        // if pics is still null.
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Any failed request cancels the dialog when one exists and shows a fixed toast about an
         * unstable network; pics is not touched, so if it is still null the next show sends the
         * request again.
         */
        @Override
        public void onRequestFailure(int statusCode, Header[] headers,
                                     byte[] errorResponse, Throwable throwable,
                                     int TAG, Object object) {
            if (dialog != null) {
                dialog.cancel();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");

        }

    }

}
