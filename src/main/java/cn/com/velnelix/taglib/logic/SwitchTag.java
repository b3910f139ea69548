package cn.com.velnelix.taglib.logic;

import cn.com.velnelix.taglib.common.EasyTagSupport;

import javax.servlet.jsp.JspException;

/**
 * switch标签<br>
 * 本标签包含若干 case 标签，value 与本标签 value 相同的 case 标签的内容才被显示。<br>
 */
public class SwitchTag extends EasyTagSupport {
    /**
     * 比较的值
     */
    private String value;

    /**
     * setValue()方法.
     * @param s value
     */
    public void setValue(String s) {
        value = s;
    }

    /**
     * 获得 value，供 case 标签比较.
     * @return value
     */
    public String getValue() {
        // Read by nested case tags while the body is evaluated.
        return value;
    }

    /**
     * doStartTag方法.
     * @return EVAL_BODY_INCLUDE
     * @throws JspException exception
     */
    public int doStartTag() throws JspException {
        // The body is included directly, so nested case tags run and compare against getValue. The
        // switch itself writes nothing.
        return EVAL_BODY_INCLUDE;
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
