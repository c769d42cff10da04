/*
 * Checks the student reviews list: the fields of one added review and where it sits relative to
 * the demo reviews, and paging by upward pull until the server returns an empty page. students
 * picks each review's name line, so counts and order can be compared between pages.
 */
package com.priteto.easystudycardrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** 学员评价：学员、内容、日期；上拉加载下一页并接在后面 */
public class EvaluationTest extends AppCase {

	private List<String> students() {
		return host.texts().stream().filter(s -> s.startsWith("学员: ")).toList();
	}

	@Test
	public void eachCommentShowsStudentContentAndDate() {
		server.addComment(COACH, "吴敏", "倒车入库讲得很细。", "24031509", "5", "5");
		login();
		host.click("学员评价");
		// The stored time is shown as a date only, with a trailing space.
		assertTrue(host.texts().containsAll(List.of("学员: 吴敏", "倒车入库讲得很细。", "24年03月15日 ")));
		assertEquals(List.of("学员: 吴敏", "学员: 周强", "学员: 赵磊"), students());
	}

	@Test
	public void pullUpAppendsTheNextPageUntilAnEmptyOne() {
		for (int i = 1; i <= 10; i++) {
			server.addComment(COACH, "学员" + i, "第" + i + "次练车", "24031509", "5", "5");
		}
		login();
		host.click("学员评价");
		assertEquals(10, students().size());

		MessageTest.pullUp(host);
		List<String> all = students();
		// Ten added plus two demo reviews: ten on the first page and twelve after one pull, newest
		// first.
		assertEquals(12, all.size());
		assertEquals(List.of("学员: 学员10", "学员: 周强", "学员: 赵磊"), List.of(all.get(0), all.get(10), all.get(11)));

		MessageTest.pullUp(host);
		assertEquals("暂时没有更多数据", host.toast());
		// An empty page leaves the list as it was.
		assertEquals(all, students());
	}
}
