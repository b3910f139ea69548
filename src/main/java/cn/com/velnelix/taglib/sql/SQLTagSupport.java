/*
 * Base for the SQL tags. doStartTag looks up the data source named by extds and buffers the body.
 * doEndTag reads the body as SQL, turns line breaks and tabs into spaces, builds the web context
 * map and passes both to the subclass's executeSQL. Any exception is rethrown as a JspTagException
 * whose message begins with the bracketed statement.
 */
package cn.com.velnelix.taglib.sql;

import cn.com.velnelix.core.EasyContext;
import cn.com.velnelix.core.sql.EasyDataSource;
import cn.com.velnelix.core.sql.SQLExecution;
import cn.com.velnelix.core.sql.SqlRunner;
import cn.com.velnelix.taglib.common.EasyBodyTagSupport;
import cn.com.velnelix.util.SqlUtils;
import cn.com.velnelix.util.StringUtils;
import cn.com.velnelix.util.WebUtils;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * SQL标签基类，执行标签体中的SQL语句。
 */
public abstract class SQLTagSupport extends EasyBodyTagSupport implements SQLExecution {

	private String extds;

	private EasyDataSource dataSource;

	private SqlRunner easySqlExecutor;

	public void setExtds(String extds) {
		this.extds = extds;
	}

	public String getExtds() {
		return extds;
	}

	public EasyDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Created on the first call and then kept for this tag instance.
	 */
	public SqlRunner getEasySqlExecutor() throws JspTagException {
		if (easySqlExecutor == null) {
			easySqlExecutor = new SqlRunner();
		}
		return easySqlExecutor;
	}

	protected void initStartTag() throws JspTagException {
		dataSource = EasyContext.getContext().getDataSource(extds);
	}

	public int doStartTag() throws JspException {
		initStartTag();
		return EVAL_BODY_BUFFERED;
	}

	protected void initEndTag() throws JspTagException {
	}

	public int doEndTag() throws JspException {
		initEndTag();
		String sqlStatement = null;
		if (bodyContent != null) {
			sqlStatement = bodyContent.getString();
		}
		// A missing, empty or whitespace-only body fails with "SQL_NO_STATEMENT" before any
		// database call.
		if (StringUtils.isBlank(sqlStatement)) {
			throw new JspTagException("SQL_NO_STATEMENT");
		}
		Map<String, Object> contextMap = WebUtils.getWebContext(pageContext);
		try {
			sqlStatement = SqlUtils.characterConversion(sqlStatement);
			executeSQL(sqlStatement, contextMap);
		} catch (Exception e) {
			// This also wraps JspTagExceptions thrown by subclasses, so their message gains the
			// "[sql]" prefix.
			throw new JspTagException("[" + sqlStatement + "]" + e.getMessage(), e);
		}
		return EVAL_PAGE;
	}

	protected void finallyTag() {
		extds = null;
	}

	/**
	 * Subclasses that override finallyTag and call super reset their own fields here as well.
	 */
	public void release() {
		super.release();
		finallyTag();
	}
}
