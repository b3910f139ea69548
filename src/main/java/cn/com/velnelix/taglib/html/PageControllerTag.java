/*
 * Renders a pager div with first, previous, next and last labels and a page-of-total summary,
 * using the paging values held in queryObject. Nothing is written when queryObject or its
 * epageSize is missing, when the page size is zero, or when there are no records. Each link points
 * at the action, or the current servlet path, and carries the page number under the parameter
 * named by epageNumberName followed by the sqlParam text. At most one of the six branches below
 * runs, and it decides which labels are links.
 */
package cn.com.velnelix.taglib.html;

import cn.com.velnelix.taglib.common.TagUtils;
import cn.com.velnelix.taglib.common.html.EasyHtmlTagSupport;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * <p>
 * 输出分页控件
 * </p>
 * 
 */
public class PageControllerTag extends EasyHtmlTagSupport  {
	
	private String action;//页面跳转的相对URL 例如"/easy/list"
	private int pageNumber;//页面编号
	private int pageSize;//展示页面的大小
	private int recordCount;//存储数据的总大小
	private String parameters;//附加在URL后的请求参数
	/**
	 * Read keys: epageSize, epageNumber, erecordCount, epageNumberName and sqlParam; the three
	 * numeric ones must hold integer text or Integer.parseInt throws.
	 */
	private Map queryObject;//存放后台传递的页面展示的相关数据，包括了EasyCondition数据
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	public Map getQueryObject() {
		return queryObject;
	}

	public void setQueryObject(Map queryObject) {
		this.queryObject = queryObject;
	}

	public int doEndTag() throws JspException{
		if(queryObject == null){
			return EVAL_PAGE;
		}
		if(queryObject.get("epageSize") == null){//没有分页样式
			return EVAL_PAGE;
		}
		this.pageSize = Integer.parseInt(queryObject.get("epageSize").toString());
		if(this.pageSize == 0){
			return EVAL_PAGE;
		}
		
		if (!(pageContext.getRequest() instanceof HttpServletRequest)) {
			throw new JspTagException("IMPORT_REL_WITHOUT_HTTP");
		}
		
		request = (HttpServletRequest) pageContext.getRequest();
		
		if(queryObject.get("sqlParam") == null || "".equals(queryObject.get("sqlParam").toString())){
			this.parameters =  "";
		}else{
			// The text is escaped for the href and appended directly after the page number with no
			// separator added, e.g. "&k=v" gives "...=2&amp;k=v", which the browser reads back as
			// "&k=v".
			this.parameters =  escapeHtml(queryObject.get("sqlParam").toString());
		}	
		
		if(this.action == null){
			// Without an action, links return to the current request's servlet path; a given
			// action is placed under the context path, e.g. "/easy/list" under "/app" becomes
			// "/app/easy/list".
			this.action = request.getContextPath() + request.getServletPath();
		}else{
			this.action = request.getContextPath() + this.action;
		}

		// epageNumber and erecordCount must both be present; the branches below count pages from
		// 1, so a page number below 1 matches none of them and only the summary is rendered.
		this.pageNumber = Integer.parseInt(queryObject.get("epageNumber").toString());//当前页面传递的页面编号
		this.recordCount = Integer.parseInt(queryObject.get("erecordCount").toString());//当前页面传递的数据总量
		
		StringBuffer pageController = new StringBuffer("<div");
		
		for(String key : keys){
			pageController.append(" ").append(key+"=\"").append(escapeHtml(attributes.get(key))).append("\"");
		}
		
		pageController.append(">");

		// Only one page, e.g. page 1 with size 10 and 7 records: all four labels stay plain text.
		if(this.pageNumber == 1 && this.recordCount <= this.pageSize){//只有一页
			pageController.append("首页&nbsp;");
			pageController.append("上页&nbsp;");
			pageController.append("下页&nbsp;");
			pageController.append("尾页&nbsp;");
		}
		// First page with an exact division, e.g. 20 records at size 10: next goes to 2 and last
		// to 20/10 = 2.
		if(this.pageNumber == 1 && this.recordCount > this.pageSize && this.recordCount % this.pageSize == 0){//第一页，且存在下页
			pageController.append("首页&nbsp;");
			pageController.append("上页&nbsp;");
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + (this.pageNumber + 1)+this.parameters+"\">下页</a>&nbsp;");
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + this.recordCount / this.pageSize+this.parameters+"\">尾页</a>&nbsp;");	
		}
		// First page with a remainder, e.g. 25 records at size 10: the partial page adds one, so
		// last goes to 25/10 + 1 = 3.
		if(this.pageNumber == 1 && this.recordCount > this.pageSize && this.recordCount % this.pageSize > 0){//第一页，且存在下页
			pageController.append("首页&nbsp;");
			pageController.append("上页&nbsp;");
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + (this.pageNumber + 1)+this.parameters+"\">下页</a>&nbsp;");
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + (this.recordCount / this.pageSize + 1)+this.parameters+"\">尾页</a>&nbsp;");	
		}
		// A later page whose end reaches or passes recordCount is the last one, e.g. page 3 at
		// size 10 with 25 records, since 25 <= 30; only first and previous are links.
		if(this.pageNumber > 1 && this.recordCount <= this.pageSize * this.pageNumber){//不是第一页，且前面存在上页
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + 1+this.parameters+"\">首页</a>&nbsp;");
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + (this.pageNumber - 1)+this.parameters+"\">上页</a>&nbsp;");
			pageController.append("下页&nbsp;");
			pageController.append("尾页&nbsp;");
		}
		// A middle page with an exact division, e.g. page 2 of 40 records at size 10: 40 > 20, so
		// next goes to 3 and last to 40/10 = 4.
		if(this.pageNumber > 1 && this.recordCount > this.pageSize * this.pageNumber && this.recordCount % this.pageSize == 0){//不是第一页，且前面存在上页和下页
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + 1+this.parameters+"\">首页</a>&nbsp;");
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + (this.pageNumber - 1)+this.parameters+"\">上页</a>&nbsp;");
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + (this.pageNumber + 1)+this.parameters+"\">下页</a>&nbsp;");	
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + this.recordCount / this.pageSize+this.parameters+"\">尾页</a>&nbsp;");	
		}
		// A middle page with a remainder, e.g. page 2 of 25 records at size 10: 25 > 20, so next
		// goes to 3 and last to 25/10 + 1 = 3.
		if(this.pageNumber > 1 && this.recordCount > this.pageSize * this.pageNumber && this.recordCount % this.pageSize > 0){//不是第一页，且前面存在上页和下页
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + 1+this.parameters+"\">首页</a>&nbsp;");
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + (this.pageNumber - 1)+this.parameters+"\">上页</a>&nbsp;");
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + (this.pageNumber + 1)+this.parameters+"\">下页</a>&nbsp;");	
			pageController.append("<a href=\""+this.action+"?"+queryObject.get("epageNumberName").toString()+"=" + (this.recordCount / this.pageSize + 1)+this.parameters+"\">尾页</a>&nbsp;");	
		}
		
		// The total page count is rounded up, so 25 records at size 10 show page n of 3, while 20
		// records show n of 2.
		if(this.recordCount % this.pageSize > 0){
			pageController.append("&nbsp;&nbsp;【第" + this.pageNumber + "/" + (recordCount / pageSize + 1) + "页，共" + this.recordCount + "条记录】");
		}else{
			pageController.append("&nbsp;&nbsp;【第" + this.pageNumber + "/" + this.recordCount / this.pageSize + "页，共" + this.recordCount + "条记录】");
		}
		
		pageController.append("</div>");
		
		// With zero records the div is built but discarded, so an empty result shows no pager at
		// all.
		if(this.recordCount > 0){
			TagUtils.getInstance().write(pageContext, pageController.toString());
		}
		
		return EVAL_PAGE;
	}
	
	public void release(){
		super.release();
		this.action = null;
		// The request reference taken in doEndTag is dropped; pageNumber, pageSize and recordCount
		// are not reset, but each rendering call reassigns them.
		this.request = null;
		this.parameters =  null;
		this.keys.clear();
		this.attributes.clear();
	}

	/**
	 * Replaces the five characters that could end an attribute value or open markup with entities;
	 * here it covers both the dynamic attributes and sqlParam.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
}
