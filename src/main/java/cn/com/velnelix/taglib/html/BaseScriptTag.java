/*
 * Writes script elements for the two bundled scripts, jQuery and its JSON plugin, with each src
 * prefixed by the request's context path so the links resolve under any deployment path.
 */
package cn.com.velnelix.taglib.html;

import cn.com.velnelix.taglib.common.EasyTagSupport;
import cn.com.velnelix.taglib.common.TagUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * <p>
 * 输出EASYFRAMEWORK的基础脚本：包括了jquery和jquery.json插件
 * </p>
 *
 */
public class BaseScriptTag extends EasyTagSupport{
	
	private String beginScript = "<script type=\"text/javascript\" src=\"";

	private String endScript = "\"></script>";
	
	public int doEndTag() throws JspException{
		// Example: with context path "/app" the src becomes
		// "/app/resources/easyResources/scripts/jquery-1.8.3.min.js"; the JSON plugin line follows
		// because it is written second.
		TagUtils.getInstance().write(pageContext, beginScript + ((HttpServletRequest) pageContext.getRequest()).getContextPath()+"/resources/easyResources/scripts/jquery-1.8.3.min.js"+endScript);
		TagUtils.getInstance().write(pageContext, beginScript + ((HttpServletRequest) pageContext.getRequest()).getContextPath()+"/resources/easyResources/scripts/jquery.json-2.3.min.js"+endScript);
		return EVAL_PAGE;
	}
	
	public void release(){
		super.release();
	}

}
