package cn.com.velnelix.taglib.html;

import cn.com.velnelix.taglib.common.TagUtils;
import cn.com.velnelix.taglib.common.html.EasyHtmlBodyTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

//Checkstyle: MagicNumber OFF

/**
 * 表格项标签<br>
 * 该标签用于显示一个 TableTag 内容的每一项，其本身需被置入 TableTag 标签内部。<br>
 * <br>
 * 其中主要的属性包含property、title，title是对应列的标题。<br>
 */
public class TdTag extends EasyHtmlBodyTagSupport {

    /**
     * 列标题
     */
    private String title;

    /**
     * 对象属性地址
     */
    private String property;

    /**
     * 父内容
     */
    private TableTag parent;

    /**
     * 获取 标题内容.
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置 标题内容.
     * @param s  title
     */
    public void setTitle(String s) {
        title = s;
    }

    /**
     * 获得 对象属性地址.
     * @return property
     */
    public String getProperty() {
        return property;
    }

    /**
     * 设置 对象属性地址.
     * @param s  property
     */
    public void setProperty(String s) {
        property = s;
    }

    /**
     * doStartTag方法.
     * @return 是否处理Body的内容
     * @throws JspException If an error occurs while processing this tag
     */
    public int doStartTag() throws JspException {
        // The enclosing TableTag is looked up once and kept until release.
        if (parent == null) {
            parent = (TableTag) findAncestorWithClass(this, TableTag.class);
            if (parent == null) {
                throw new JspTagException("TD_OUTSIDE_PARENT");
            }
        }

        // During the header pass only the title is collected and the body is skipped. Only a td
        // with a title adds a th, so the header has as many cells as there are titled td tags.
        if (parent.getIndex() == 0) {
            if (title != null) {
                if (title.trim().length() == 0) {
                    // A blank title becomes a non-breaking space so the th still holds content.
                    title = "&nbsp;";
                }
                parent.addHead(title);
            }
            return SKIP_BODY;
        } else {
            // On row passes the body is buffered so it can be written inside the td opened in
            // doEndTag.
            return EVAL_BODY_BUFFERED;
        }
    }

    /**
     * doEndTag方法.
     * @return EVAL_PAGE
     * @throws JspException If an error occurs while processing this tag
     */
    public int doEndTag() throws JspException {
        // Must match the header-pass check in doStartTag; nothing is written for that pass.
        if (parent.getIndex() == 0) {
            // 首次处理时只收集标题，不输出单元格
            return EVAL_PAGE;
        }

        StringBuffer tdContent = new StringBuffer(renderTdElement());

        if (bodyContent != null) {
            tdContent.append(bodyContent.getString());
        } else if (property != null) {
            tdContent.append(TagUtils.getInstance().getAttribute(pageContext, property));
        }
        tdContent.append("</td>");

        TagUtils.getInstance().write(pageContext, tdContent.toString());
        return EVAL_PAGE;
    }

    /**
     * 重设内容.
     * @see cn.com.velnelix.taglib.common.EasyTagSupport#release()
     */
    public void release() {
        super.release();
        title = null;
        // parent is reset so a reused handler looks up its table again.
        parent = null;

        keys.clear();
        attributes.clear();
    }

    /**
     * 创建Td开始部分.
     * @return Td元素
     * @throws JspException exception
     */
    protected String renderTdElement() throws JspException {
        StringBuffer results = new StringBuffer("<td");

        for (String key : keys) {
            results.append(" ");
            results.append(key + "=\"");
            results.append(attributes.get(key));
            results.append("\"");
        }

        results.append(">");
        return results.toString();
    }
}
