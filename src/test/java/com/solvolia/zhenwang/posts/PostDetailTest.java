/*
 * Tests the post detail screen reached from the supply tab. A non-member sees the phone hidden but
 * can favourite, unfavourite and share the post. Both contact taps lead to the payment dialog,
 * whose pay button runs the order flow up to a confirm screen that reports an unfinished payment.
 * A member, or a buyer who paid for that one post, sees the number, and a member can open the
 * company behind the post.
 */
package com.solvolia.zhenwang.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.MainActivity;
import com.solvolia.zhenwang.activity.demandinfo.CargoInfoActivity;
import com.solvolia.zhenwang.activity.homepager.JumpInstitutionActivity;
import com.solvolia.zhenwang.activity.vipandpay.ConfirmPayActivity;
import com.solvolia.zhenwang.activity.vipandpay.SettleSingleActivity;
import com.solvolia.zhenwang.stub.StubServer;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class PostDetailTest extends PostsTestBase {

	/** Logs in, opens the supply tab and taps its newest post, the given one. */
	private CargoInfoActivity openNewest(String phone, Map<String, Object> post) {
		MainActivity main = login(phone, "pw" + phone);
		click(main, R.id.id_tab_supply_and_demand);
		ListView lv = (ListView) main.findViewById(R.id.listview_supply_and_demand);
		idleUntil(() -> rows(lv).getCount() > 0);
		// addPost makes each post newer than all earlier ones, so the post just added must be row
		// 0 before the tap.
		assertEquals(post.get("itemname"), title(lv, 0));
		tap(lv, 0);
		CargoInfoActivity info = open(main, CargoInfoActivity.class);
		// The detail screen shows a loading dialog while it fetches; once it hides, the fields are
		// filled.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return info;
	}

	/**
	 * Scans the server's favourites for this account and post id. It returns null when none
	 * matches, which is how the unfavourite is checked.
	 */
	private Map<String, Object> favourite(Map<String, Object> acc, Map<String, Object> post) {
		for (Map<String, Object> f : server.favourites) {
			if (f.get("custId").equals(acc.get("custId")) && f.get("collectionId").equals(post.get("id"))) return f;
		}
		return null;
	}

	@Test
	public void aPostIsFavouritedSharedAndItsHiddenPhoneLeadsToTheUnpaidPayFlow() {
		Map<String, Object> acc = newAccount("13800006003", "pw13800006003", "0");
		Map<String, Object> post = addPost("1", "电解镍板现货", "4001");
		CargoInfoActivity info = openNewest("13800006003", post);
		assertEquals("电解镍板现货", text(info, R.id.tv_title));
		assertEquals(post.get("productInfo"), text(info, R.id.tv_content));
		assertEquals("周先生", text(info, R.id.tv_name));
		assertEquals("点击查看", text(info, R.id.tv_contact));

		click(info, R.id.tv_collect_no);
		// The two collect views swap visibility when the server answers. Each wait is tied to a
		// reply, and the stored favourite appears and then disappears.
		idleUntil(() -> info.findViewById(R.id.tv_collected).getVisibility() == View.VISIBLE);
		assertEquals(post.get("id"), favourite(acc, post).get("collectionId"));
		click(info, R.id.tv_collected);
		idleUntil(() -> info.findViewById(R.id.tv_collect_no).getVisibility() == View.VISIBLE);
		assertNull(favourite(acc, post));

		click(info, R.id.iv_share);
		assertTrue(UMServiceFactory.getUMSocialService("com.umeng.share").getLastSharedContent().startsWith("电解镍板现货"));

		click(info, R.id.ll_check_info);
		// For a non-member the company link shows a toast and opens the pay dialog, and cancel
		// must close it.
		assertEquals("您还不是会员,请充值会员!", toast());
		Dialog pay = ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		pay.findViewById(R.id.btn_cancel).performClick();
		assertFalse(pay.isShowing());

		click(info, R.id.tv_contact);
		pay = ShadowDialog.getLatestDialog();
		pay.findViewById(R.id.btn_pay).performClick();
		SettleSingleActivity order = open(info, SettleSingleActivity.class);
		assertEquals(post.get("id"), order.getIntent().getStringExtra("lookId"));
		ListView costs = (ListView) order.findViewById(R.id.lv_style);
		idleUntil(() -> costs.getAdapter() != null);
		// Picking the first cost option and settling creates an order. The confirm screen gets its
		// orderNo, and the stored order's lookupId must be this post's id.
		costs.performItemClick(null, 0, 0);
		order.findViewById(R.id.btn_settlement).performClick();
		idleUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent confirmIntent = nextStarted(order);
		assertEquals(post.get("id"), StubServer.find(server.orders, "orderNo", confirmIntent.getStringExtra("orderNo")).get("lookupId"));
		ConfirmPayActivity confirm = Robolectric.buildActivity(ConfirmPayActivity.class, confirmIntent).setup().get();
		confirm.findViewById(R.id.btn_go_pay).performClick();
		// Nothing completes the payment here, so the confirm screen must report it unfinished and
		// stay open.
		idleUntil(() -> "支付未完成".equals(toast()));
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void aMemberOrAPaidLookupSeesThePhoneDecodedAndTheCompany() {
		Map<String, Object> member = newAccount("13800006004", "pw13800006004", "0");
		// paidOrder with an empty id is the membership purchase, as in PersonBase.signIn, so this
		// account sees the phone as stored.
		paidOrder(member, "");
		Map<String, Object> post = addPost("2", "铜箔电解技术转让", "4001");
		CargoInfoActivity info = openNewest("13800006004", post);
		assertEquals(post.get("phone"), text(info, R.id.tv_contact));
		click(info, R.id.tv_contact);
		assertEquals("tel:" + post.get("phone"), nextStarted(info).getData().toString());
		click(info, R.id.ll_check_info);
		JumpInstitutionActivity company = open(info, JumpInstitutionActivity.class);
		// The company page fills its name after its own request, hence the wait before the contact
		// name is read.
		idleUntil(() -> "深圳华铜金属有限公司".equals(text(company, R.id.tv_insti_name)));
		assertEquals("王经理", text(company, R.id.tv_linkname));

		Map<String, Object> buyer = newAccount("13800006005", "pw13800006005", "0");
		Map<String, Object> paid = addPost("4", "求购铂金丝", "0");
		paidOrder(buyer, paid.get("id"));
		// Paying for one post leaves isMember at 0, yet the detail of that post must still show
		// its phone.
		assertEquals("0", buyer.get("isMember"));
		assertEquals(paid.get("phone"), text(openNewest("13800006005", paid), R.id.tv_contact));
	}
}
