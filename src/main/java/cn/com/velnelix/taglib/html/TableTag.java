/*
 * Renders a table whose body is evaluated once to collect headings and then once per item. On the
 * first pass (index 0), TdTag children call addHead and skip their own bodies. doAfterBody then
 * writes the table and thead, takes the first item and opens tbody and the first row. Each later
 * pass lets TdTag write cells for the current item, and each following doAfterBody closes the row
 * and opens the next. The loop ends when the iterator runs out, and doEndTag closes the open row
 * and the table. With 2 items the body runs 3 times and index ends at 3.
 */
package cn.com.velnelix.taglib.html;

import cn.com.velnelix.taglib.common.TagUtils;
import cn.com.velnelix.taglib.common.html.EasyHtmlTagSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

//Checkstyle: MagicNumber OFF

/**
 * 列表型表格标签<br>
 * 本标签为表格标签的容器，其内容中必须包含一个 td 标签。<br>
 * tr 相当于为一行，而td 用于标签一列，此标签包含了产生一系列 tr 标签必须的内容。<br>
 */
public class TableTag extends EasyHtmlTagSupport {

    /**
     * 套用的集合内容
     */
    private Object items;

    /**
     * 此时正在被处理的项目
     */
    private Object item;

    /**
     * 此时正在处理的 items 属性的值的迭代器
     */
    private Iterator it;

    /**
     * 标题内容
     */
    private List<String> heads;

    /**
     * 此时循环的次数
     */
    private int index = 0;

    /**
     * 设置 套用的集合内容.
     * @param o items
     */
    public void setItems(Object o) {
        this.items = o;
    }

    /**
     * 获得 index属性.
     * @return index
     */
    public int getIndex() {
        // TdTag reads this value: 0 means the heading pass, and any larger value means cells
        // should be output for the current item.
        return index;
    }

    /**
     * 获得 head属性.
     * @return heads
     */
    public List<String> getHeads() {
        return heads;
    }

    /**
     * doStartTag方法.
     * @return EVAL_BODY_INCLUDE
     * @throws JspException exception
     */
    public int doStartTag() throws JspException {
        // The body is included once before doAfterBody, so the TdTag children can register their
        // headings before the thead is rendered.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * doAfterBody方法.
     * @return 是否继续迭代
     * @throws JspException exception
     */
    public int doAfterBody() throws JspException {
        if (index == 0) {
            // The table start and thead are written only after the first body pass, once heads is
            // filled.
            TagUtils.getInstance().write(pageContext, renderTableElement());
            TagUtils.getInstance().write(pageContext, renderTHeadElement());

            // With null items, index stays 0, so doEndTag writes only </table> after the table
            // start and thead.
            if (items == null) {
                return SKIP_BODY;
            }

            // 变换数据使之可以用iterator访问
            iteratorTransform(items);

            // 判断是否还有数据
            if (!it.hasNext()) {
                return SKIP_BODY;
            }
            // 该数据对象
            item = it.next();
            // tbody and the first row are opened only when at least one item exists.
            TagUtils.getInstance().write(pageContext, "<tbody><tr>");
            // 暴露变量
            exposeVariables(item);

        }
        // This block cannot run in the same call as the index 0 block, because index is
        // incremented only at the end of the method.
        if (index > 0) {
            // 判断是否还有数据
            if (!it.hasNext()) {
                return SKIP_BODY;
            }
            // 该数据对象
            item = it.next();
            // The previous item's row is closed before the next one opens; doEndTag closes the
            // last row.
            TagUtils.getInstance().write(pageContext, "</tr>");
            TagUtils.getInstance().write(pageContext, "<tr>");
            // 暴露变量
            exposeVariables(item);
        }

        // 暴露索引号
        exposeVariables("index", index);
        // The exposed index is the zero-based position of the current item. The internal counter,
        // now at least 1, signals TdTag to render cells.
        index++;
        return EVAL_BODY_AGAIN;
    }

    /**
     * 标签结束.
     * @return EVAL_PAGE
     * @throws JspException exception
     */
    public int doEndTag() throws JspException {
        // index > 0 means a row was opened, so tbody needs closing too.
        if (index > 0) {
            TagUtils.getInstance().write(pageContext, "</tr></tbody>");
        }
        TagUtils.getInstance().write(pageContext, "</table>");
        return EVAL_PAGE;
    }

    /**
     * 释放此标签，重设各个属性.
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        // heads is created in init, so this clear expects init to have run.
        super.release();
        heads.clear();
        index = 0;
        items = null;
        item = null;
    }

    /**
     * 生成Table元素部分的字符串.
     * @return table元素
     * @throws JspException exception
     */
    protected String renderTableElement() throws JspException {
        StringBuffer results = new StringBuffer("<table");

        for (String key : keys) {
            results.append(" ");
            results.append(key + "=\"");
            results.append(attributes.get(key));
            results.append("\"");
        }

        results.append(">");
        return results.toString();
    }

    /**
     * 创建THead部分.
     * @return THead
     * @throws JspException The situation exception
     */
    protected String renderTHeadElement() throws JspException {
        // With no titles collected, no thead is written at all.
        if (heads.size() < 1) {
            return "";
        }

        StringBuffer results = new StringBuffer("<thead><tr>");
        for (String head : heads) {
            results.append("<th>");
            results.append(head);
            results.append("</th>");
        }
        results.append("</tr></thead>");

        return results.toString().trim();
    }

    /**
     * 将属性(数组、集合、迭代器)转换为迭代器
     * @param o 属性的值
     * @throws JspTagException 
     */
    protected void iteratorTransform(Object o) throws JspTagException {
        // 判断属性是数组、集合、迭代器还是其它，进行相应的处理
        if (o instanceof Object[]) {
            // Only reference-type arrays match here; a primitive array such as int[] falls through
            // to BAD_ITEMS.
            it = Arrays.asList((Object[]) o).iterator();
        } else if (o instanceof Collection) {
            it = ((Collection) o).iterator();
        } else if (o instanceof Iterator) {
            // An Iterator is used directly, so iterating consumes it.
            it = (Iterator) o;
        } else {
            throw new JspTagException("BAD_ITEMS");
        }
    }

    /**
     * 初始化元素.
     * @see cn.com.velnelix.taglib.common.html.EasyHtmlTagSupport#init()
     */
    protected void init() {
        super.init();
        heads = new ArrayList<String>();
    }

    /**
     * 添加标题.
     * @param headerText 标题值
     */
    protected void addHead(String headerText) {
        // TdTag calls this during the index 0 pass. The order of the calls sets the order of the
        // th cells.
        heads.add(headerText);
    }

}
