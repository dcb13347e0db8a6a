/*
 * Checks the testing-institution list, its detail screen and its search. The first page holds
 * companies of itemType 2. The first row opens a detail whose phone link starts a dial intent, and
 * a keyword search finds exactly one institution.
 */
package com.solvolia.zhenwang.posts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.solvolia.zhengwang.R;
import com.solvolia.zhenwang.activity.homepager.InstituTionSearchActivity;
import com.solvolia.zhenwang.activity.homepager.TestingInstitutionActivity;
import com.solvolia.zhenwang.activity.homepager.TestingInstitutionDetailActivity;
import com.solvolia.zhenwang.entity.homepager.TestingInstitutionEntity;

import org.junit.Test;

public class InstitutionTest extends PostsTestBase {

	@Test
	public void institutionsAreListedOpenTheirDetailWhosePhoneDialsAndCanBeSearched() {
		// Counted before loading. With 10 rows a page, the first page shows min(10, count): 7
		// stored institutions give 7 rows, 15 give 10.
		long count = server.companies.stream().filter(c -> "2".equals(c.get("itemType"))).count();
		TestingInstitutionActivity list = open(loginNew("13800006008"), R.id.ll_testing_institution, TestingInstitutionActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.listview_testing_institution);
		idleUntil(() -> rows(lv).getCount() == Math.min(10, count));
		TestingInstitutionEntity.TestingDetail first = (TestingInstitutionEntity.TestingDetail) rows(lv).getItem(0);
		// The row's itemid is looked up on the server to prove only itemType 2 companies are
		// listed.
		assertEquals("2", server.find(server.companies, "itemid", first.itemid).get("itemType"));

		tap(lv, 0);
		TestingInstitutionDetailActivity detail = open(list, TestingInstitutionDetailActivity.class);
		assertEquals(first.companyName, text(detail, R.id.tv_insti_name));
		click(detail, R.id.tv_linkphone);
		Intent dial = nextStarted(detail);
		// ACTION_DIAL only opens the dialer with the number filled in as a tel: URI; it places no
		// call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + first.phone, dial.getData().toString());

		click(list, R.id.rl_search_all);
		InstituTionSearchActivity search = open(list, InstituTionSearchActivity.class);
		search(search, "贵金属");
		ListView found = (ListView) search.findViewById(R.id.lv_institution);
		// Exactly one stored institution matches the keyword.
		idleUntil(() -> rows(found).getCount() == 1);
		assertEquals("华南贵金属检测研究院", ((TestingInstitutionEntity.TestingDetail) rows(found).getItem(0)).companyName);
	}
}
