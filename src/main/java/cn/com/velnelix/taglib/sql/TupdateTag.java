/*
 * Runs the body through SqlRunner.executet without passing extds and exposes the returned value; a
 * SQLException becomes a JspTagException.
 */
package cn.com.velnelix.taglib.sql;

import java.sql.SQLException;
import java.util.Map;

import javax.servlet.jsp.JspTagException;

/**
 * 返回影响记录条数
 */
public class TupdateTag extends SQLTagSupport {
	public void executeSQL(String sql, Map<String, Object> contextMap) throws JspTagException {
		try {
			exposeVariables(getEasySqlExecutor().executet(sql, contextMap));
		} catch (SQLException e) {
			throw new JspTagException(e.toString(), e);
		}
	}
}
