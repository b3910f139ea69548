/*
 * Ignores its body: doStartTag always returns SKIP_BODY, so the enclosed content is never
 * evaluated or written, and the tag outputs nothing.
 */
package cn.com.velnelix.taglib.logic;

import cn.com.velnelix.taglib.common.EasyTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 注释标签<br>
 * 本标签是一个空闲标签。当标签被使用时，其内部的内容将被简单的忽略，不作任何处理。<br>
 * 常常用于说明文字，或注释文字等非正常显示内容，在调试和说明字样时常会用到。<br>
 * 本标签不包含任何属性值。<br>
 */
public class DescriptionTag extends EasyTagSupport {
    /**
     * 总是不执行标签内容
     */
    public int doStartTag() throws JspException {
        return SKIP_BODY;
    }
}
