/*
 * Exercises SqlRunner against in-memory H2 databases set on the shared EasyContext: a default
 * source and one named ext. Before every test each gets a fresh item table, with twelve rows in
 * the default and one in ext. SQL binds #name# placeholders from a map, drops a {...} block when
 * its value is empty, or takes plain ? markers with a positional array. A proxy helper makes the
 * same database report another product name, which reaches the paging and binding branches that
 * depend on it, and counts connection closes. Data source lookup by JNDI and Spring and the script
 * evaluator are covered too.
 */
package cn.com.velnelix.core.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.velnelix.core.EasyContext;
import cn.com.velnelix.core.conf.EasyConfiguration;
import cn.com.velnelix.core.script.EasyScript;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

public class SqlRunnerTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own runner.
	 */
	private final SqlRunner runner = new SqlRunner();

	/**
	 * Static so the count spans every proxy; tests compare only the difference before and after a
	 * call.
	 */
	private static int closedConnections;

	/**
	 * An H2 database in memory, kept while the JVM runs, as the data source of that name.
	 */
	public static EasyDataSource h2(String name) {
		JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// so data written by one call is still there for the next.
		dataSource.setURL("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		// The set kind goes with supplying the source directly through setDataSource.
		EasyDataSource eds = new EasyDataSource("set," + name + ",h2");
		eds.setDataSource(dataSource);
		return eds;
	}

	/**
	 * The same database, its product name reported as given.
	 */
	private static EasyDataSource renamed(final EasyDataSource target, final String productName, String name) throws Exception {
		EasyDataSource eds = new EasyDataSource("set," + name + ",other");
		// A call on the outer proxy opens a connection on target and wraps it. close is counted
		// and then forwarded, and getMetaData answers a proxy whose getDatabaseProductName returns
		// productName. Every other call goes to the real object.
		eds.setDataSource((DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(), new Class<?>[] { DataSource.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				final Connection conn = target.getConnection();
				return Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("close")) {
							closedConnections++;
						}
						if (method.getName().equals("getMetaData")) {
							final DatabaseMetaData meta = conn.getMetaData();
							return Proxy.newProxyInstance(DatabaseMetaData.class.getClassLoader(), new Class<?>[] { DatabaseMetaData.class }, new InvocationHandler() {
								public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
									return method.getName().equals("getDatabaseProductName") ? productName : method.invoke(meta, args);
								}
							});
						}
						return method.invoke(conn, args);
					}
				});
			}
		}));
		return eds;
	}

	/**
	 * Arguments are key, value pairs; keys must be Strings, an odd count throws at the last key,
	 * and a repeated key keeps the later value.
	 */
	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	@Before
	public void setUp() throws Exception {
		// Configuration and data sources are reset on the shared singleton before each test; an
		// added source is reached by its name, e.g. ext.
		EasyContext.getContext().setConfiguration(new EasyConfiguration());
		EasyContext.getContext().setDataSource(h2("main"));
		EasyContext.getContext().addDataSource(h2("ext"));
		// The drop comes first so setUp can be repeated on the database that outlives each test.
		runner.executet("drop table if exists item; create table item(id int primary key, name varchar(20))", new Object[0]);
		runner.execute("ext", "drop table if exists item; create table item(id int primary key, name varchar(20))", new Object[0]);
		// main gets ids 1 to 12 named n1 to n12; ext gets one row, id 1 named ext.
		for (int i = 1; i <= 12; i++) {
			runner.execute("insert into item values(#id#, #name#)", map("id", i, "name", "n" + i));
		}
		runner.execute("ext", "insert into item values(#id#, #name#)", map("id", 1, "name", "ext"));
	}

	@Test
	public void executeDropsEmptyBlocksAndBindsExpressions() throws Exception {
		String sql = "update item set name = #name# where 1=1 {and id = #id#}";
		assertEquals(1, runner.execute(sql, map("name", "one", "id", 1)));
		assertEquals(12, runner.execute(sql, map("name", "all", "id", "")));
		assertEquals(12, runner.execute(sql, map("name", "all", "id", "null")));
		assertEquals(1, runner.execute("ext", sql, map("name", "x", "id", 1)));
		assertEquals("x", runner.queryForMap("ext", "select name from item", map()).get("name"));
		try {
			// A placeholder with no key in the map (idd is given instead of id) throws, and the
			// message names id.
			runner.execute(sql, map("name", "x", "idd", 1));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.toString().contains("id"));
		}
	}

	@Test
	public void executetCommitsAllOrRollsBackAll() throws Exception {
		assertEquals(2, runner.executet("update item set name = #a# where id = 1; update item set name = #b# where id = 2", map("a", "A", "b", "B")));
		assertEquals("B", runner.queryForMap("select name from item where id = 2").get("name"));
		try {
			runner.executet("update item set name = 'C' where id = 1; insert into item values(1, 'dup')", new Object[0]);
			fail();
		} catch (SQLException e) {
			assertEquals("A", runner.queryForMap("select name from item where id = 1").get("name"));
		}
		try {
			// Two ? markers with only one value raise an SQLException.
			runner.executet("update item set name = ? where id = ?", new Object[] { "x" });
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("Parameters are less"));
		}
	}

	@Test
	public void queriesOnDefaultAndNamedDataSource() throws Exception {
		// The key is NAME here but name elsewhere, so the row map is expected to answer either
		// case.
		assertEquals("n3", runner.queryForMap("select name from item where id = #id#", map("id", 3)).get("NAME"));
		assertEquals(12, runner.queryForMapList("select * from item").size());
		assertEquals(2, runner.queryForMapList("select * from item where id < #id#", map("id", 3)).size());
		List<?> ext = runner.queryForMapList("ext", "select * from item", map());
		assertEquals("ext", ((Map<?, ?>) ext.get(0)).get("name"));
		try {
			// A name no source is registered under fails with Null EasyDataSource.
			runner.queryForMapList("none", "select 1", map());
			fail();
		} catch (SQLException e) {
			assertEquals("Null EasyDataSource", e.getMessage());
		}
	}

	@Test
	public void pagedQueryGivesThatPage() throws Exception {
		// Page 2 of size 5 over ids 1 to 12 skips five rows and gives ids 6 to 10; a null name
		// means the default source.
		List<?> page = runner.queryForMapList(null, "select * from item where id > #min# order by id", 2, 5, map("min", 0));
		assertEquals(5, page.size());
		assertEquals(6, ((Map<?, ?>) page.get(0)).get("id"));
		assertEquals(10, ((Map<?, ?>) page.get(4)).get("id"));
		// Unknown has no paging SQL in the configuration, so the call fails, yet the one
		// connection it opened must still be closed, raising the count by exactly one.
		EasyContext.getContext().addDataSource(renamed(h2("main"), "Unknown", "unknown"));
		int closed = closedConnections;
		try {
			runner.queryForMapList("unknown", "select * from item", 1, 5, map());
			fail();
		} catch (SQLException e) {
			assertEquals("Null pageSql", e.getMessage());
		}
		assertEquals(closed + 1, closedConnections);
	}

	@Test
	public void hiveBindsByValueType() throws Exception {
		EasyContext.getContext().addDataSource(renamed(h2("main"), "hive", "hive"));
		// The hive product name selects binding by each value's Java type (int, long, double,
		// null, boolean), and the null comes back as an empty string.
		Map<?, ?> row = runner.queryForMap("hive", "select ? a, ? b, ? c, ? d, ? e", 7, 2L, 1.5d, null, true);
		assertEquals(7, row.get("a"));
		assertEquals(2L, row.get("b"));
		assertEquals("", row.get("d"));
		assertEquals(Boolean.TRUE, row.get("e"));
	}

	@Test
	public void dataSourceLookups() throws Exception {
		EasyDataSource bound = h2("jndi");
		// Activates an in-memory JNDI for jndi specs to look names up in; deactivate in finally
		// restores the previous state for other tests.
		SimpleNamingContextBuilder builder = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		builder.bind("java:comp/env/jdbc/test", bound.getDataSource());
		try {
			assertSame(bound.getDataSource(), new EasyDataSource("jndi,java:comp/env/jdbc/test,h2").getDataSource());
		} finally {
			builder.deactivate();
		}

		// A spring spec looks up a bean by name in the root web application context found on the
		// servlet context set on EasyContext; an unknown kind such as other gives null.
		MockServletContext servletContext = new MockServletContext();
		GenericWebApplicationContext web = new GenericWebApplicationContext(servletContext);
		web.getBeanFactory().registerSingleton("springDs", bound.getDataSource());
		web.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, web);
		EasyContext.getContext().setServletcontext(servletContext);
		assertSame(bound.getDataSource(), new EasyDataSource("spring,springDs,h2").getDataSource());
		assertNull(new EasyDataSource("other,x,h2").getDataSource());
	}

	@Test
	public void scriptOnMapAndPageContext() {
		EasyScript script = new EasyScript();
		// Map entries act as variables: (2-1)*10 = 10, the offset formula of the H2 paging SQL.
		assertEquals(10, script.evaluateScript("(pageNumber-1)*pageSize", script.getScriptContext(map("pageNumber", 2, "pageSize", 10))));
		MockServletContext servletContext = new MockServletContext();
		MockPageContext pageContext = new MockPageContext(servletContext, new MockHttpServletRequest(servletContext));
		pageContext.setAttribute("count", 3);
		// Page context attributes serve as variables as well.
		assertEquals(Boolean.TRUE, script.evaluateScript("count > 2", pageContext));
	}
}
