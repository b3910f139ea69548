/*
 * Writes one script element whose src is the request's context path followed by value, and adds a
 * leading slash when value lacks one.
 */
package cn.com.velnelix.taglib.html;

import cn.com.velnelix.taglib.common.EasyTagSupport;
import cn.com.velnelix.taglib.common.TagUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * <p>
 * 输出指定路径的JS脚本引用
 * </p>
 *
 */
public class ScriptTag extends EasyTagSupport{
	
	private String beginScript = "<script type=\"text/javascript\" src=\"";

	private String endScript = "\"></script>";
	
	private String value;
	
	public void setValue(String value) {
		this.value = value;
	}

	public int doEndTag() throws JspException{
		// For example, "js/app.js" under context "/app" gives src "/app/js/app.js"; value must be
		// set, because startsWith is called on it directly.
		if(!this.value.startsWith("/")){
			this.value = "/" + this.value;
		}
		TagUtils.getInstance().write(pageContext, beginScript + ((HttpServletRequest) pageContext.getRequest()).getContextPath() + this.value + endScript);
		return EVAL_PAGE;
	}
	
	public void release(){
		super.release();
		this.value = null;
	}

}
