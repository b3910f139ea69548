/*
 * Runs the SQL tags against a database that holds twelve rows in the table item, with ids 1 to 12
 * and names n1 to n12. Statements come from the tag bodies, with #name# placeholders filled from
 * page attributes or request parameters. The list tag stores a result map under its var; that map
 * holds the rows, the record count and the request parameters as a query string. The
 * page-controller test feeds that map to PageControllerTag and checks the first, previous, next
 * and last links it builds.
 */
package cn.com.velnelix.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.velnelix.core.EasyContext;
import cn.com.velnelix.core.conf.EasyConfiguration;
import cn.com.velnelix.core.sql.SqlRunner;
import cn.com.velnelix.core.sql.SqlRunnerTest;
import cn.com.velnelix.taglib.html.PageControllerTag;
import cn.com.velnelix.taglib.sql.QueryForListTag;
import cn.com.velnelix.taglib.sql.QueryForObjectTag;
import cn.com.velnelix.taglib.sql.TupdateTag;
import cn.com.velnelix.taglib.sql.UpdateTag;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class SqlTagsTest extends TagTestSupport {

	/**
	 * Min comes from a page attribute and skip from a request parameter; the braces mark an
	 * optional part of the query.
	 */
	private static final String LIST_SQL = "select * from item where id > #min# {and name <> #skip#} order by id";

	@Before
	public void setUpData() throws Exception {
		EasyContext.getContext().setConfiguration(new EasyConfiguration());
		EasyContext.getContext().setDataSource(SqlRunnerTest.h2("tags"));
		SqlRunner runner = new SqlRunner();
		// The table is dropped first so that each test starts again from the same twelve rows.
		runner.executet("drop table if exists item; create table item(id int primary key, name varchar(20))", new Object[0]);
		for (int i = 1; i <= 12; i++) {
			runner.execute("insert into item values(?, ?)", i, "n" + i);
		}
		pageContext.setAttribute("min", 0);
		request.addParameter("skip", "");
	}

	/**
	 * A page size of 0 returns all rows unpaged; the test shows 12.
	 */
	private Map<?, ?> queryForList(int pageSize) throws Throwable {
		QueryForListTag tag = new QueryForListTag();
		tag.setVar("items");
		tag.setPageSize(pageSize);
		run(tag, () -> LIST_SQL);
		return (Map<?, ?>) pageContext.getAttribute("items");
	}

	@Test
	public void queryForListPagedAndUnpaged() throws Throwable {
		// The page number is read from the parameter named after the var plus "_epageNumber". Page
		// 2 with size 5 gives ids 6 to 10.
		request.addParameter("items_epageNumber", "2");
		Map<?, ?> result = queryForList(5);
		List<?> list = (List<?>) result.get("list");
		assertEquals(5, list.size());
		assertEquals(6, ((Map<?, ?>) list.get(0)).get("id"));
		// The record count is a Long and counts every matching row, not only the page shown.
		assertEquals(12L, result.get("erecordCount"));
		// Only the request parameter skip is expected here; the page number and the page attribute
		// min are left out.
		assertEquals("&skip=", result.get("sqlParam"));
		assertEquals(12, ((List<?>) queryForList(0).get("list")).size());
	}

	@Test
	public void queryForObjectUpdateAndTupdate() throws Throwable {
		request.addParameter("id", "3");
		QueryForObjectTag object = new QueryForObjectTag();
		object.setVar("row");
		// #id# takes the request parameter "3", so the row is expected to be n3.
		run(object, () -> "select name from item where id = #id#");
		assertEquals("n3", ((Map<?, ?>) pageContext.getAttribute("row")).get("name"));

		UpdateTag update = new UpdateTag();
		update.setVar("count");
		// With id 3 only one row matches, so count is 1.
		run(update, () -> "update item set name = 'u' where id > #min# {and id = #id#}");
		assertEquals(1, pageContext.getAttribute("count"));
		TupdateTag tupdate = new TupdateTag();
		tupdate.setVar("count");
		// Both statements run in turn, one row each, and count is expected to be their total of 2.
		run(tupdate, () -> "update item set name = 'a' where id = #id#; delete from item where id = 1");
		assertEquals(2, pageContext.getAttribute("count"));

		// A body that is only blanks holds no statement, and the tag is expected to fail with
		// SQL_NO_STATEMENT.
		assertFails("SQL_NO_STATEMENT", new UpdateTag(), null, () -> "  ");
	}

	private String pageController(String pageNumber) throws Throwable {
		// setUpPage makes a new request and page, so earlier output is gone, and min and skip must
		// be set again before the query.
		setUpPage();
		request.setServletPath("/list.jsp");
		pageContext.setAttribute("min", 0);
		request.addParameter("skip", "");
		request.addParameter("items_epageNumber", pageNumber);
		PageControllerTag tag = new PageControllerTag();
		// Twelve rows at five per page give three pages.
		tag.setQueryObject(queryForList(5));
		run(tag, null);
		return output();
	}

	@Test
	public void pageControllerLinks() throws Throwable {
		String link = "<a href=\"/app/list.jsp?items_epageNumber=";
		// On page 1, the first and previous links are plain text; next goes to page 2 and last to
		// page 3, with the & escaped.
		assertEquals("<div>首页&nbsp;上页&nbsp;" + link + "2&amp;skip=\">下页</a>&nbsp;" + link + "3&amp;skip=\">尾页</a>&nbsp;"
				+ "&nbsp;&nbsp;【第1/3页，共12条记录】</div>", pageController("1"));
		String middle = pageController("2");
		assertTrue(middle, middle.startsWith("<div>" + link + "1&amp;skip=\">首页</a>&nbsp;" + link + "1&amp;skip=\">上页</a>&nbsp;"
				+ link + "3&amp;skip=\">下页</a>&nbsp;" + link + "3&amp;skip=\">尾页</a>"));
		String last = pageController("3");
		// On the last page, previous links to page 2, and next and last are plain text.
		assertTrue(last, last.contains(link + "2&amp;skip=\">上页</a>&nbsp;下页&nbsp;尾页&nbsp;"));
	}
}
