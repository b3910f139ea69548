/*
 * Runs the tag body as a single-row query and exposes the returned map through exposeVariables; a
 * SQLException becomes a JspTagException.
 */
package cn.com.velnelix.taglib.sql;

import java.sql.SQLException;
import java.util.Map;

import javax.servlet.jsp.JspTagException;

/**
 * 查询单条记录，并将结果Map注入到页面。
 */
public class QueryForObjectTag extends SQLTagSupport {
	@SuppressWarnings("unchecked")
	public void executeSQL(String sql, Map<String, Object> contextMap) throws JspTagException {
		try {
			exposeVariables(getEasySqlExecutor().queryForMap(getExtds(), sql, contextMap));
		} catch (SQLException e) {
			throw new JspTagException(e.toString(), e);
		}
	}
}
