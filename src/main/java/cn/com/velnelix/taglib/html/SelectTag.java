/*
 * Renders an HTML select element as one string and writes it to the page when the tag ends.
 * doEndTag first checks with validateData that items is a Collection, then renderSelectElement
 * builds the markup. The markup holds the inherited attributes, an optional head option and one
 * option per element of items. Each option reads the bean properties named by value and label
 * through BeanUtils, and HTML-escapes them with escapeHtml. release clears the per-use settings
 * and the inherited attribute keys and values.
 */
package cn.com.velnelix.taglib.html;

import cn.com.velnelix.taglib.common.TagUtils;
import cn.com.velnelix.taglib.common.html.EasyHtmlTagSupport;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.apache.commons.beanutils.BeanUtils;

//Checkstyle: MagicNumber OFF

/**
 * 选择框标签 <br>
 * 其中所使用到的填充数据来自 items 集合，为集合中对象所对应的值。
 */
public class SelectTag extends EasyHtmlTagSupport {

    /**
     * 套用的数据
     */
    private Object items;

    /**
     * 默认值
     */
    private String defaultValue;

    /**
     * 选择框第一行的值
     */
    private String headValue;

    /**
     * 选择框第一行的内容
     */
    private String headLabel;

    /**
     * select的每个option的value取值
     */
    private String value;

    /**
     * select的每个option的显示内容
     */
    private String label;

    /**
     * 设置 套用的数据.
     * @param o items
     */
    public void setItems(Object o) {
        this.items = o;
    }

    /**
     * 设置 默认值.
     * @param s  defaultValue
     */
    public void setDefaultValue(String s) {
        defaultValue = s;
    }

    /**
     * 设置 选择框第一行的值.
     * @param s headValue
     */
    public void setHeadValue(String s) {
        headValue = s;
    }

    /**
     * 设置 选择框第一行的内容.
     * @param s headLabel
     */
    public void setHeadLabel(String s) {
        headLabel = s;
    }

    /**
     * 设置 select的每个option的显示内容.
     * @param s label
     */
    public void setLabel(String s) {
        label = s;
    }

    /**
     * 设置 select的每个option的Value取值.
     * @param s value
     */
    public void setValue(String s) {
        value = s;
    }

    /**
     * doEndTag方法 写文件.
     * @return EVAL_PAGE
     * @throws JspException exception
     */
    public int doEndTag() throws JspException {
        // This check must run before rendering, because renderSelectElement casts items to
        // Collection without checking it again.
        validateData(items);
        try {
            // The whole element is built before anything is written, so a reflection failure on
            // any element leaves no partial select on the page. Each such failure is rethrown as a
            // JspTagException.
            TagUtils.getInstance().write(pageContext, renderSelectElement());
        } catch (IllegalAccessException e) {
            throw new JspTagException(e.toString(), e);
        } catch (InvocationTargetException e) {
            throw new JspTagException(e.toString(), e);
        } catch (NoSuchMethodException e) {
            throw new JspTagException(e.toString(), e);
        }
        return EVAL_PAGE;
    }

    /**
     * 释放此标签 重设各个属性.
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        super.release();
        defaultValue = null;
        headValue = null;
        headLabel = null;
        // select的每个option的value取值
        value = null;
        // select的每个option的显示内容
        label = null;

        // The attribute names in keys and their values in attributes belong to the superclass;
        // clearing them stops attributes from the previous use of this instance from reappearing
        // on the next select.
        keys.clear();
        attributes.clear();

    }

    /**
     * 生成Select元素字符串.
     * @return select元素
     * @throws JspException exception
     * @throws NoSuchMethodException 
     * @throws InvocationTargetException 
     * @throws IllegalAccessException 
     */
    @SuppressWarnings("unchecked")
    protected String renderSelectElement() throws JspException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        StringBuffer results = new StringBuffer("<select");

        // Each attribute goes out in the order of keys, with its value as stored. For example, key
        // class with value box adds class="box".
        for (String key : keys) {
            results.append(" ");
            results.append(key + "=\"");
            results.append(attributes.get(key));
            results.append("\"");
        }

        results.append(">");

        // The head option appears only when both headValue and headLabel are set. For example, "0"
        // and "All" give <option value="0">All</option> before the data options.
        if (headValue != null && headLabel != null) {
            results.append("<option value=\"");
            results.append(headValue);
            results.append("\">");
            results.append(headLabel);
            results.append("</option>");
        }

        // validateData has already rejected null and non-Collection items, so this cast does not
        // fail here.
        Iterator<Object> iterator = ((Collection<Object>) items).iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();

            results.append("<option value=\"");
            // BeanUtils.getProperty returns the property named by value as a String, which is
            // escaped before it goes into the attribute.
            results.append(escapeHtml(BeanUtils.getProperty(obj, value)));
            results.append("\"");
            // The comparison uses the raw, unescaped property value. For example, with
            // defaultValue "3", only options whose value property reads "3" get
            // selected="selected".
            if (defaultValue != null && defaultValue.equals(BeanUtils.getProperty(obj, value))) {
                results.append(" selected=\"selected\"");
            }
            results.append(">");
            // The visible text comes from the property named by label and is escaped the same way
            // as the value.
            results.append(escapeHtml(BeanUtils.getProperty(obj, label)));
            results.append("</option>");
        }
        results.append("</select>");
        return results.toString();
    }

    /**
     * 将文本中的HTML特殊字符转换为实体.
     * @param s 文本
     * @return 转换后的文本
     */
    private static String escapeHtml(String s) {
        // A null property passes through as null, and StringBuffer.append then writes the text
        // null.
        if (s == null) {
            return null;
        }
        // Initial capacity is the input length; entities only lengthen the text, e.g. a<b & "c"
        // becomes a&lt;b &amp; &quot;c&quot;.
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

    /**
     * 校验数据.
     * @param obj items的值
     * @throws JspTagException 
     */
    private void validateData(Object obj) throws JspTagException {
        // Arrays and iterators are rejected here too, unlike TableTag, which accepts them.
        if (obj == null || !(obj instanceof Collection)) {
            throw new JspTagException("BAD_ITEMS");
        }
    }
}
