/*
 * Exercises the home tab of MainActivity and each screen it opens: today's quotes, the history
 * query and chart, news, VIP purchase and media advertising requests. A test logs in a fresh
 * account through main or builds a screen directly, waits for the server-fed lists to load, and
 * compares rows with the server's stored lists (quotes, metals, news, dict, costTypes). Expected
 * dates come from workDay, which counts back over weekdays only, so they line up with the quotes'
 * workDaysAgo field. A custom WebView shadow captures the chart screen's POST, which the chart
 * test replays with fetch over HTTP to inspect the returned page.
 */
package com.solvolia.zhenwang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrira.zhenwang.net.HttpApi;
import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.AppTestBase;
import com.solvolia.zhenwang.activity.AllSearchActivity;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.homepager.*;
import com.solvolia.zhenwang.activity.vipandpay.ConfirmPayActivity;
import com.solvolia.zhenwang.activity.vipandpay.SettleSingleActivity;
import com.solvolia.zhenwang.entity.homepager.TradeNewsEntity;
import com.solvolia.zhenwang.stub.StubServer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The home tab and the quote, chart, news, VIP and media screens it opens. */
public class HomeTest extends AppTestBase {

	/** Records what the chart screen posts (Robolectric's WebView drops postUrl). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Static because Robolectric creates the shadow instance itself; they hold only the most
		 * recent post, which the chart test reads.
		 */
		static String url;
		static byte[] data;

		@Implementation
		protected void postUrl(String u, byte[] d) {
			url = u;
			data = d;
		}
	}

	@Test
	public void homeTabShowsServedPicturesAndOpensEachShortcut() {
		MainActivity main = main("13800005001");
		ViewPager slides = (ViewPager) main.findViewById(R.id.slider).findViewById(R.id.daimajia_slider_viewpager);
		List<Map<String, Object>> roll = server.list("rollPics");
		// Waits until the slider has one page per served roll picture.
		idleUntil(() -> slides.getAdapter().getCount() == roll.size());
		Set<String> captions = new HashSet<>();
		// Only pages near the current one are children of the ViewPager, so each item is made
		// current in turn and the captions of whatever pages are laid out are collected; every
		// stored picDesc must turn up in the set.
		for (int i = 0; i < roll.size(); i++) {
			slides.setCurrentItem(i, false);
			settle();
			for (int c = 0; c < slides.getChildCount(); c++) {
				captions.add(((TextView) slides.getChildAt(c).findViewById(R.id.description)).getText().toString());
			}
		}
		for (Map<String, Object> r : roll) assertTrue(captions.contains(r.get("picDesc")));
		// promo pictures by id: 1 news, 2 subscription, 3 VIP, 4 media
		int[] promos = {R.id.iv_trade_news, R.id.iv_book, R.id.iv_vip_introduce, R.id.iv_media};
		// Waits until served() holds for all four promo images.
		idleUntilShown(() -> {
			for (int id : promos) if (!served((ImageView) main.findViewById(id))) return false;
			return true;
		});
		int[] ids = {R.id.ll_todays_market, R.id.ll_historical_market, R.id.ll_testing_institution, R.id.ll_demand_cargo,
				R.id.ll_demand_technology, R.id.ll_demand_plant, R.id.iv_vip_introduce, R.id.iv_trade_news, R.id.iv_book,
				R.id.iv_media, R.id.rl_search_all};
		Class<?>[] screens = {TodaysMarketActivity.class, HistoryMarketActivity.class, TestingInstitutionActivity.class,
				CargoDemandActivity.class, TechnologyDemandActivity.class, PlantDemandActivity.class, VipIntroduceActivity.class,
				TradeNewsActivity.class, SubscripActivity.class, PublishMediaActivity.class, AllSearchActivity.class};
		// ids and screens are parallel arrays: clicking ids[i] must start screens[i].
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
		}
	}

	@Test
	public void todaysQuotesFillTheThreeTabs() {
		TodaysMarketActivity today = open(main("13800005002"), R.id.ll_todays_market, TodaysMarketActivity.class);
		int[] lists = {R.id.listview_today_precious, R.id.listview_today_base, R.id.listview_today_small};
		int[] tabs = {R.id.tv_title, R.id.tv_title1, R.id.tv_title2};
		String[] groups = {"贵金属", "基本金属", "小金属"};
		// Waits until the small-metal list has an adapter before any tab is read.
		idleUntil(() -> ((ListView) today.findViewById(R.id.listview_today_small)).getAdapter() != null);
		Set<Integer> colours = new HashSet<>();
		for (int g = 0; g < 3; g++) {
			click(today, tabs[g]);
			// Only the selected tab's list is visible; the other two are hidden.
			for (int l = 0; l < 3; l++) assertEquals(l == g, today.findViewById(lists[l]).getVisibility() == View.VISIBLE);
			ListView list = (ListView) today.findViewById(lists[g]);
			List<String> shown = new ArrayList<>(), stored = new ArrayList<>();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				TextView change = (TextView) row.findViewById(R.id.textView5);
				// A change containing a minus sign must be shown in green_color and any other in
				// red_btn_nor; for example "-12" is green and "8" is red.
				int colour = today.getResources().getColor(change.getText().toString().contains("-") ? R.color.green_color : R.color.red_btn_nor);
				assertEquals(colour, change.getCurrentTextColor());
				colours.add(colour);
				// Each row becomes name|date|average|change through texts.
				shown.add(texts(row, R.id.textView1, R.id.textView2, R.id.textView4, R.id.textView5));
			}
			// Expected rows are today's quotes (workDaysAgo 0) whose metal, looked up by itemname
			// in the metals list, is in this tab's group, in server order, all dated workDay(0).
			for (Map<String, Object> q : server.list("quotes")) {
				Map<String, Object> metal = StubServer.find(server.list("metals"), "itemname", q.get("itemname"));
				if (((Number) q.get("workDaysAgo")).intValue() == 0 && metal.get("group").equals(groups[g])) {
					stored.add(q.get("itemname") + "|" + workDay(0) + "|" + q.get("average") + "|" + q.get("updown"));
				}
			}
			// A group without quotes would pass vacuously, so it is refused.
			assertFalse(stored.isEmpty());
			assertEquals(stored, shown);
		}
		// Over all three tabs both colours must have been seen, so the data contains falling as
		// well as rising changes.
		assertEquals(2, colours.size());
	}

	@Test
	public void historyQueryListsStoredQuotesOfTheMetalInRange() {
		HistoryMarketActivity history = open(main("13800005003"), R.id.ll_historical_market, HistoryMarketActivity.class);
		View tab = tab(history);
		// The range runs from three working days back to one working day back, and gold, the first
		// noble-metal cell, is chosen.
		pickDates(history, workDay(3), workDay(1));
		pick(tab, R.id.gv_noble_metal, 0, "黄金");
		tab.findViewById(R.id.btn_check).performClick();
		HistoricalActivity result = open(history, HistoricalActivity.class);
		ListView list = (ListView) result.findViewById(R.id.listview_history);
		idleUntil(() -> list.getAdapter() != null);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(texts(list.getAdapter().getView(i, null, list), R.id.textView1, R.id.textView2, R.id.textView4));
		}
		List<String> stored = new ArrayList<>();
		// Expected rows are days 1, 2 and 3 in that order, each with the gold average stored for
		// that day.
		for (int d = 1; d <= 3; d++) stored.add("黄金|" + workDay(d) + "|" + goldAverage(d));
		assertEquals(stored, shown);
	}

	@Test
	public void historyChecksMetalAndDateOrder() {
		HistoryMarketActivity history = Robolectric.buildActivity(HistoryMarketActivity.class).setup().get();
		View tab = tab(history);
		// No metal is chosen yet, so the first check refuses.
		tab.findViewById(R.id.btn_check).performClick();
		assertEquals("请选择金属", toast());
		pick(tab, R.id.gv_noble_metal, 0, "黄金");
		// Starting one working day back and ending three back puts the start after the end.
		pickDates(history, workDay(1), workDay(3));
		tab.findViewById(R.id.btn_check).performClick();
		assertEquals("开始时间不能大于结束时间", toast());
		// Neither refusal starts a result screen.
		assertNull(nextStarted(history));
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void chartPostsMetalAndDatesAndTheStandInDrawsThoseQuotes() throws Exception {
		HistoryMarketActivity history = open(main("13800005004"), R.id.ll_historical_market, HistoryMarketActivity.class);
		// Switches to the base-metal tab, where copper is the first cell of gv_base_metal.
		click(history, R.id.tv_title1);
		View tab = tab(history);
		pickDates(history, workDay(1), workDay(0));
		pick(tab, R.id.gv_base_metal, 0, "铜");
		tab.findViewById(R.id.btn_check).performClick();
		open(history, SituationMapActivity.class);
		// The body the chart screen must post: start date, end date and metal name, compared as
		// UTF-8 text.
		String form = "dateStart=" + workDay(1) + "&dateEnd=" + workDay(0) + "&itemname=铜";
		assertEquals(HttpApi.chartHtml(), PostingWebView.url);
		assertEquals(form, new String(PostingWebView.data, StandardCharsets.UTF_8));
		// Replays the same POST over HTTP to get the page the chart screen would load.
		String page = fetch(PostingWebView.url, form);
		// The text after the first <table> tag holds the data rows and is element 1 of the split.
		String[] tablePart = page.split("<table>");
		for (Map<String, Object> q : server.list("quotes")) {
			int d = ((Number) q.get("workDaysAgo")).intValue();
			String cell = "<td>" + workDay(d) + "</td><td>" + q.get("average") + "</td>";
			// A date and average cell pair must appear for copper quotes of days 0 and 1 only, and
			// for no other metal or day.
			assertEquals(q.get("itemname").equals("铜") && d <= 1, tablePart[1].contains(cell));
		}
		assertTrue(page.contains("<polyline"));
	}

	@Test
	public void newsListOpensTheArticleOnTheSettingsServer() throws Exception {
		TradeNewsActivity news = open(main("13800005005"), R.id.iv_trade_news, TradeNewsActivity.class);
		ListView list = (ListView) news.findViewById(R.id.listview_trade_news);
		idleUntilShown(() -> list.getAdapter() != null && served((ImageView) news.findViewById(R.id.iv_import_bigImg)));
		List<Map<String, Object>> stored = server.list("news");
		// Sorted by createTime strings in reverse, so element 0 is the newest.
		stored.sort((a, b) -> ((String) b.get("createTime")).compareTo((String) a.get("createTime")));
		// The newest item is the headline above the list, so the list holds size - 1 items and its
		// row 0 is the second newest.
		assertEquals(stored.get(0).get("itemname"), text(news, R.id.tv_message));
		assertEquals(stored.size() - 1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = nextStarted(news);
		assertEquals(stored.get(1).get("id"), ((TradeNewsEntity) open.getSerializableExtra("entity")).id);
		TradeNewsDetailActivity detail = Robolectric.buildActivity(TradeNewsDetailActivity.class, open).setup().get();
		assertEquals(stored.get(1).get("itemname"), text(detail, R.id.tv_main));
		String url = shadowOf((WebView) detail.findViewById(R.id.web_content)).getLastLoadedUrl();
		// The article URL is the zhenwang.server property plus the news html path and the item id.
		assertEquals(System.getProperty("zhenwang.server") + "client/news/html.do?dataId=" + stored.get(1).get("id"), url);
		// A plain GET of that URL must return the stored article content.
		assertTrue(fetch(url, null).contains((String) stored.get(1).get("content")));
	}

	@Test
	public void vipFlowReachesUnpaidWeChatWithTheChosenCostTypesOrder() {
		MainActivity main = main("13800005006");
		VipIntroduceActivity vip = open(main, R.id.iv_vip_introduce, VipIntroduceActivity.class);
		List<Map<String, Object>> benefits = new ArrayList<>();
		// Benefits are the dict entries of type "1", in server order.
		for (Map<String, Object> d : server.list("dict")) if (d.get("type").equals("1")) benefits.add(d);
		ListView list = (ListView) vip.findViewById(R.id.lv_list);
		idleUntil(() -> list.getAdapter() != null);
		// The third benefit is taken out as the hotline: the list shows the rest, and the dial
		// dialog shows this one's itemvalue.
		Map<String, Object> hotline = benefits.remove(2);
		assertEquals(benefits.size(), list.getAdapter().getCount());
		click(vip, R.id.btn_call_up);
		Dialog dialer = ShadowDialog.getLatestDialog();
		assertEquals(hotline.get("itemvalue"), ((TextView) dialer.findViewById(R.id.tv_phone_num)).getText().toString());
		dialer.findViewById(R.id.btn_call).performClick();
		Intent call = nextStarted(vip);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + hotline.get("itemvalue"), call.getDataString());

		click(vip, R.id.btn_will_vip);
		SettleSingleActivity settle = Robolectric.buildActivity(SettleSingleActivity.class, nextStarted(vip)).setup().get();
		ListView costs = (ListView) settle.findViewById(R.id.lv_style);
		idleUntil(() -> costs.getAdapter() != null);
		// Settling without a cost type chosen is refused.
		click(settle, R.id.btn_settlement);
		assertEquals("请选择类型!", toast());
		Map<String, Object> chosen = server.list("costTypes").get(1);
		// Chooses the second cost-type row, matching costTypes element 1.
		costs.performItemClick(costs.getAdapter().getView(1, null, costs), 1, 1);
		click(settle, R.id.btn_settlement);
		// Order creation finishes after the click, so the test waits for the started screen.
		idleUntil(() -> shadowOf(settle).peekNextStartedActivity() != null);
		Intent pay = nextStarted(settle);
		assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
		Map<String, Object> order = StubServer.find(server.orders, "orderNo", pay.getStringExtra("orderNo"));
		String custId = String.valueOf(StubServer.find(server.accounts, "mobileNo", "13800005006").get("custId"));
		// Checks customer, cost type, price and paid "0" in one string; for example custId 7,
		// itemid 2 and price 100 give "71000".
		assertEquals(custId + chosen.get("itemid") + chosen.get("price") + "0", "" + order.get("custId") + order.get("costtypeId") + order.get("price") + order.get("paid"));
		assertEquals("", order.get("lookupId"));
		assertEquals(chosen.get("costName"), pay.getStringExtra("consname"));

		ConfirmPayActivity confirm = Robolectric.buildActivity(ConfirmPayActivity.class, pay).setup().get();
		click(confirm, R.id.btn_go_pay);
		idleUntil(() -> "支付未完成".equals(toast()));
		// The last request recorded by WXAPIFactory carries the prepay id stored on the order;
		// payment isn't completed, so the order stays unpaid and the confirm screen stays open.
		assertEquals(order.get("prepayid"), ((PayReq) WXAPIFactory.lastRequest()).prepayId);
		assertEquals("0", order.get("paid"));
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void mediaRequestIsStored() {
		PublishMediaActivity media = open(main("13800005007"), R.id.iv_media, PublishMediaActivity.class);
		String intro = null;
		// The intro is the itemvalue of the first dict entry of type "2"; expected copies it into
		// an effectively final variable for the lambda.
		for (Map<String, Object> d : server.list("dict")) if (intro == null && d.get("type").equals("2")) intro = (String) d.get("itemvalue");
		String expected = intro;
		idleUntil(() -> expected.equals(text(media, R.id.tv_media)));
		type(media, R.id.cet_account_number, "振网测试五金");
		type(media, R.id.cet_phone_number, "13800005077");
		type(media, R.id.cet_addr, "首页横幅广告一个月");
		click(media, R.id.btn_publish);
		idleUntil(media::isFinishing);
		// The stored advert is found by the phone typed in and must carry the logged-in account's
		// custId, the name and the detail text as context.
		Map<String, Object> advert = StubServer.find(server.adverts, "phone", "13800005077");
		Object custId = StubServer.find(server.accounts, "mobileNo", "13800005007").get("custId");
		assertEquals(custId + "|振网测试五金|首页横幅广告一个月", advert.get("customId") + "|" + advert.get("posterName") + "|" + advert.get("context"));
	}

	@Test
	public void mediaRefusesEachEmptyField() {
		PublishMediaActivity media = Robolectric.buildActivity(PublishMediaActivity.class).setup().get();
		int before = server.adverts.size();
		String[] refusals = {"请输入公司/个人名称", "请输入您的号码", "请输入货物详情"};
		int[] fields = {R.id.cet_account_number, R.id.cet_phone_number, R.id.cet_addr};
		// Each press stops at the first empty field; filling that field with "x" moves the refusal
		// to the next one: name, then phone, then detail.
		for (int i = 0; i < 3; i++) {
			click(media, R.id.btn_publish);
			assertEquals(refusals[i], toast());
			type(media, fields[i], "x");
		}
		// After settling, the advert count is unchanged, since every press met an empty field.
		settle();
		assertEquals(before, server.adverts.size());
	}

	// ---- helpers

	private MainActivity main(String phone) {
		// Creates an account for the phone with a fixed password and logs in with it.
		newAccount(phone, "abc123", "1");
		return login(phone, "abc123");
	}

	/** The view of the shown history tab, once its metal grids are filled. */
	private View tab(FragmentActivity a) {
		// Settling first lets the fragment be attached before its view is looked up.
		settle();
		View v = a.getSupportFragmentManager().findFragmentById(R.id.fragment_history_market).getView();
		idleUntil(() -> ((AdapterView<?>) v.findViewById(R.id.gv_small_metal)).getAdapter() != null);
		return v;
	}

	private void pick(View tab, int grid, int position, String name) {
		AdapterView<?> g = (AdapterView<?>) tab.findViewById(grid);
		// The cell's name is checked before the click, so a change in grid order fails here rather
		// than as a wrong query.
		assertEquals(name, texts(g.getAdapter().getView(position, null, g), R.id.tv_name));
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
	}

	private void pickDates(Activity a, String start, String end) {
		int[] fields = {R.id.tv_begin_dt, R.id.tv_over_dt};
		String[] dates = {start, end};
		for (int i = 0; i < 2; i++) {
			click(a, fields[i]);
			Dialog d = ShadowDialog.getLatestDialog();
			// Dates are yyyy-MM-dd, and DatePicker months are zero-based, so month 03 is passed as
			// 2.
			String[] p = dates[i].split("-");
			((DatePicker) d.findViewById(R.id.datepicker)).updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
			d.findViewById(R.id.btn_ok).performClick();
			// The field must then show exactly the picked string.
			assertEquals(dates[i], text(a, fields[i]));
		}
	}

	private String goldAverage(int day) {
		for (Map<String, Object> q : server.list("quotes")) {
			// Returns the gold average stored for that day, or null when there is none.
			if (q.get("itemname").equals("黄金") && ((Number) q.get("workDaysAgo")).intValue() == day) return (String) q.get("average");
		}
		return null;
	}

	private static String texts(View row, int... ids) {
		StringBuilder s = new StringBuilder();
		// Puts "|" between texts but not before the first; views showing A and B give "A|B".
		for (int id : ids) s.append(s.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
		return s.toString();
	}

	/** The n-th working day before the last working day on or before today. */
	private static String workDay(int n) {
		Calendar c = Calendar.getInstance();
		// The loop ends only on return: i counts weekdays from today back, and the day where the
		// count reaches n is returned, so on a Monday workDay(0) is that Monday and workDay(1) is
		// the Friday before, and on a weekend workDay(0) is the Friday before.
		for (int i = 0; ; c.add(Calendar.DATE, -1)) {
			int d = c.get(Calendar.DAY_OF_WEEK);
			if (d != Calendar.SATURDAY && d != Calendar.SUNDAY && i++ == n) return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		}
	}

	private static String fetch(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// With a form, the body is written and the connection sends a POST; without one, it is a
		// plain GET.
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
