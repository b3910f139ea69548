package cn.com.velnelix.taglib.logic;

import cn.com.velnelix.taglib.common.EasyTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * parameter标签<br>
 * 本标签必须被包含在实现了 {@link ParameterI} 的标签（如 invoke 标签）内部，把 value 属性的值按出现的顺序交给外套标签作为参数。<br>
 */
public class ParameterTag extends EasyTagSupport {
    /**
     * 参数值
     */
    private Object value;

    /**
     * 设置参数值.
     * @param o value
     */
    public void setValue(Object o) {
        value = o;
    }

    /**
     * doStartTag方法.
     * @return SKIP_BODY
     * @throws JspException 如果不在 ParameterI 标签之内
     */
    public int doStartTag() throws JspException {
        // Each parameter tag reports to its nearest ParameterI ancestor as it starts, so
        // parameters arrive in document order.
        ParameterI parent = (ParameterI) findAncestorWithClass(this, ParameterI.class);
        if (parent == null) {
            throw new JspTagException("PARAMETER_OUTSIDE_PARENT");
        }
        // A null value is passed on as is and still takes its place in the order.
        parent.addParameter(value);
        return SKIP_BODY;
    }

    /**
     * 释放此标签.
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        super.release();
        value = null;
    }
}
