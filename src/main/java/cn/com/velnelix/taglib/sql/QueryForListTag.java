/*
 * Runs the tag body as a list query and exposes the result as page variables. Paging is used only
 * when pageSize is above zero. In that case initStartTag reads the page number from the request
 * parameter named var + "_epageNumber", and uses 1 when the parameter is absent or blank.
 * executeSQL then runs a count over the wrapped statement, runs a paged list query, and exposes
 * the paging values, the list, the other request parameters and the flattened SQL. finallyTag
 * clears pageSize and the parameter name, so a reused instance starts unpaged.
 */
package cn.com.velnelix.taglib.sql;

import cn.com.velnelix.taglib.common.TagUtils;
import cn.com.velnelix.util.SqlUtils;
import cn.com.velnelix.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class QueryForListTag extends SQLTagSupport {

	private int pageNumber; // 当前页码，取自请求参数

	protected int pageSize; // 页面分页大小.

	private String pageNumberName;

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	protected void init() {
		super.init();
	}

	protected void initStartTag() throws JspTagException {
		super.initStartTag();
		// The name depends on var, so tags with different var values page independently; for
		// example, var "users" reads "users_epageNumber".
		pageNumberName = getVar() + "_epageNumber";
		// Only paginated tags read the page number, and a non-numeric value such as "abc" fails
		// the tag with a JspTagException.
		if (pageSize > 0) {
			try {
				if (TagUtils.getInstance().getParameter(pageContext, pageNumberName) != null
						&& !StringUtils.isBlank(TagUtils.getInstance().getParameter(pageContext, pageNumberName).toString())) {
					pageNumber = Integer.parseInt(TagUtils.getInstance().getParameter(pageContext, pageNumberName).toString());
				} else {
					pageNumber = 1;
				}
			} catch (NumberFormatException e) {
				throw new JspTagException(e.toString(), e);
			} catch (JspException e) {
				throw new JspTagException(e.toString(), e);
			}
		}
	}

	@Override
	protected void initEndTag() throws JspTagException {
		super.initEndTag();
	}

	@SuppressWarnings("unchecked")
	public void executeSQL(String sql, Map<String, Object> contextMap) throws JspTagException {
		// Every key put in this map reaches the page through exposeVariables.
		Map easySqlResult = new HashMap();
		try {
			if (pageSize > 0) {
				easySqlResult.put("epageNumberName", pageNumberName);
				easySqlResult.put("epageNumber", pageNumber);
				easySqlResult.put("epageSize", pageSize);
				// The key "recordCount" matches the alias written by getCountSql.
				easySqlResult.put("erecordCount", getEasySqlExecutor().queryForMap(getExtds(), getCountSql(sql), contextMap).get("recordCount"));
				easySqlResult.put("list", getEasySqlExecutor().queryForMapList(getExtds(), sql, pageNumber, pageSize, contextMap));
				// sqlParam carries the remaining request parameters as "&key=value" pairs, with
				// the page-number parameter left out.
				easySqlResult.put("sqlParam", getRequestParameterUrl());
			} else {
				easySqlResult.put("list", getEasySqlExecutor().queryForMapList(getExtds(), sql, contextMap));
			}
			easySqlResult.put("sql", SqlUtils.characterConversion(sql));
			exposeVariables(easySqlResult);
		} catch (SQLException e) {
			throw new JspTagException(e.toString(), e);
		}
	}

	public void finallyTag() {
		super.finallyTag();
		pageSize = 0;
		pageNumberName = null;
	}

	private String getCountSql(String sql) {
		// The query becomes a derived table; for example, "select * from t" becomes "select
		// count(*) recordCount from (select * from t) easyCountTable".
		StringBuffer sqlBuffer = new StringBuffer("select count(*) recordCount from (");
		sqlBuffer.append(sql.trim());
		sqlBuffer.append(") easyCountTable");
		return sqlBuffer.toString();
	}

	@SuppressWarnings("unchecked")
	private String getRequestParameterUrl() {
		StringBuffer url = new StringBuffer("");
		Map<String, String> requestParameterMap = TagUtils.getInstance().getRequestParameterMap(pageContext);
		if (!requestParameterMap.isEmpty()) {
			// Dropping the page-number entry leaves only the other parameters in the returned
			// string.
			requestParameterMap.remove(pageNumberName);
			for (Map.Entry<String, String> entry : requestParameterMap.entrySet()) {
				url.append("&").append(encodeUrlComponent(entry.getKey())).append("=").append(encodeUrlComponent(entry.getValue()));
			}
		}
		return url.toString();
	}

	private String encodeUrlComponent(String value) {
		// Uses the request's character encoding, or UTF-8 when none is set; String.valueOf turns a
		// null value into "null".
		String encoding = pageContext.getRequest().getCharacterEncoding();
		try {
			return URLEncoder.encode(String.valueOf(value), encoding != null ? encoding : "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString(), e);
		}
	}
}
