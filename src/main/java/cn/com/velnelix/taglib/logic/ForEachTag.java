package cn.com.velnelix.taglib.logic;

import cn.com.velnelix.core.script.EasyScript;
import cn.com.velnelix.taglib.common.EasyTagSupport;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

//Checkstyle: DesignForExtension OFF

/**
 * foreach标签<br>
 * 重复标签，可接受一个包含对象数据的对象，如数组，集合，迭代器，Map，并按照该容器对象的元素重复标签之间的内容，并将元素暴露给变量空间。<br>
 * <p>
 * 字符串形式的 items 的取值方式可见 {@link cn.com.velnelix.core.script.EasyScript}<br>
 * 通过属性 indexName 可以设定显示本次的内容在本循环的次数，属性名即为此属性的值。
 */
public class ForEachTag extends EasyTagSupport {

    /**
     * 脚本承载器
     */
    private final EasyScript escript = new EasyScript();

    /**
     * 套用的数据
     */
    private Object items;

    /**
     * 索引号的属性名
     */
    private String indexName = "index";

    /**
     * 此时正在被处理的项目
     */
    private Object item;

    /**
     * 此时正在处理的 items 属性
     */
    private Iterator it;

    /**
     * 判定是否需要继续循环的标识变量
     */
    private boolean breakFlag = true;

    /**
     * 索引号
     **/
    int index = 0;  

    /**
     * 设置数据容器，数组、集合、迭代器、Map之一.
     * @param o 集合
     */
    public void setItems(Object o) {
        this.items = o;
    }

    /**
     * 设置索引号的属性名.
     * @param s the indexName to set
     */
    public void setIndexName(String s) {
        indexName = s;
    }

    /**
     * 设置 breakFlag 属性
     * @param b boolean
     */
    public void setBreakFlag(boolean b) {
        this.breakFlag = b;
    }

    /**
     * doStartTag方法.
     * @return SKIP_BODY 或 EVAL_BODY_INCLUDE
     * @throws JspException exception
     */
    public int doStartTag() throws JspException {
        // 判断空
        if (items == null) {
            return SKIP_BODY;
        }

        // A String items is an expression and is replaced by its result, which must be an array,
        // Collection, Iterator or Map.
        if (items instanceof String) {
            items = escript.evaluateScript((String) items, pageContext);
        }

        // 变换数据使之可以用iterator访问
        iteratorTransform(items);

        // 判断是否还有数据
        if (!it.hasNext()) {
            return SKIP_BODY;
        }
        // 该数据对象
        item = it.next();
        // 暴露变量
        exposeVariables(item);
        // 暴露索引号
        exposeIndex();

        // The first element is exposed here; doAfterBody exposes the rest.
        return EVAL_BODY_INCLUDE;
    }
    /**
     * doAfterBody方法
     * @return EVAL_BODY_AGAIN 或 SKIP_BODY
     * @throws JspException exception
     */
    public int doAfterBody() throws JspException {
        // 是否跳出了遍历
        if (!breakFlag) {
            // Checked before fetching the next element, so setting it false ends the loop after
            // the current pass.
            return SKIP_BODY;
        }
        // 判断是否还有数据
        if (!it.hasNext()) {
            return SKIP_BODY;
        }
        // 该数据对象
        item = it.next();

        // 暴露变量
        exposeVariables(item);

        // 暴露索引号
        exposeIndex();

        return EVAL_BODY_AGAIN;
    }
    /**
     * 释放此标签.
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        super.release();
        // to get all this set back at the ready for reuse
        items = null;
        // Restores the defaults so a reused handler exposes the index as index and loops until the
        // data ends.
        indexName = "index";
        item = null;
        it = null;
        breakFlag = true;
        index = 0;
    }

    /**
     * 将仅具有object类型的属性 items 转换为迭代器
     * @param o  属性的值
     * @throws JspTagException 
     */
    protected void iteratorTransform(Object o) throws JspTagException {
        // 判断属性是数组、集合、迭代器、Map还是其它，进行相应的处理
        if (o instanceof Object[]) {
            // Only object arrays match; int[] and other primitive arrays fall to BAD_ITEMS.
            it = Arrays.asList((Object[]) o).iterator();
        } else if (o instanceof Collection) {
            it = ((Collection) o).iterator();
        } else if (o instanceof Iterator) {
            // An Iterator is used as given and is consumed by the loop.
            it = (Iterator) o;
        } else if (o instanceof Map) {
            // A Map is walked as its Map.Entry elements.
            it = ((Map) o).entrySet().iterator();
        } else {
            throw new JspTagException("BAD_ITEMS");
        }
    }

    /**
     * 为索引变量暴露变量名.
     * @throws JspTagException 
     */
    private void exposeIndex() throws JspTagException {
        // Exposed before incrementing, so three items give indexes 0, 1 and 2 under indexName.
        exposeVariables(indexName, index);
        index++;
    }
}
