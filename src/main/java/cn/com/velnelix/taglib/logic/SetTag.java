package cn.com.velnelix.taglib.logic;

import cn.com.velnelix.taglib.common.EasyBodyTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * set标签<br>
 * 本标签用于为页面上下文空间（pagecontext抽象）设置一个新的变量值。<br>
 * 此标签将创建由用户指定的类的实例，或使用给出的对象，或简单的使用标签体的内容，将其存放在给出的变量名的内容中。<br>
 * 使用上的要求有以下几点：
 * <ul>
 * <li>该标签的所有属性均为可选的（optional）</li>
 * <li>如果没有给出 value 与 clazz 属性，则标签体的内容即做为该变量名的值</li>
 * <li>value属性用于直接设置变量的值。</li>
 * <li>当给出clazz属性时，将生成无参数（必须）实例，并将其设置为变量的值</li>
 * </ul>
 */
public class SetTag extends EasyBodyTagSupport {
    /**
     * 设置的变量的值
     */
    private Object value;
    /**
     * 变量所属的类
     */
    private String clazz;

    /**
     * 设置变量的新值.
     * @param o 变量的值
     */
    public void setValue(Object o) {
        value = o;
    }

    /**
     * 设置变量所属的类.
     * @param s 集成类
     */
    public void setClazz(String s) {
        this.clazz = s;
    }

    /**
     * 设置变量的值为标签体给出的数据内容<br>
     * 如果同时给定的 value 值和 clazz 值,则用 value 值.
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     * @return EVAL_PAGE
     * @throws JspException 暴露变量时被抛出.
     */
    public int doEndTag() throws JspException {
        // Precedence: value, then a new clazz instance, then the trimmed body, then an empty
        // string.
        Object result = null;
        // 如果 value 值给定，直接返回，不管 clazz 的值。
        if (value != null) {
            result = value;
        } else if (clazz != null) {
            try {
                // clazz needs an accessible no-argument constructor; abstract classes and
                // interfaces raise InstantiationException.
                result = Class.forName(clazz).newInstance();
            } catch (InstantiationException e) {
                throw new JspTagException(e.toString(), e);
            } catch (IllegalAccessException e) {
                throw new JspTagException(e.toString(), e);
            } catch (ClassNotFoundException e) {
                throw new JspTagException(e.toString(), e);
            }
        } else if (bodyContent != null && bodyContent.getString() != null) {
            // Surrounding whitespace is trimmed: a body of "  abc\n" gives "abc".
            result = bodyContent.getString().trim();
        } else {
            // With no body, bodyContent is null and the variable becomes an empty string.
            result = "";
        }
        exposeVariables(result);
        return EVAL_PAGE;
    }
    /**
     * 释放此标签  设置各个属性
     * @see javax.servlet.jsp.tagext.Tag#release()
     */

    public void release() {
        super.release();
        value = null;
        clazz = null;
    }
}
