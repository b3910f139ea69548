package cn.com.velnelix.taglib.logic;

import cn.com.velnelix.taglib.common.EasyTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

//Checkstyle: DesignForExtension OFF

/**
 * case标签<br>
 * 本标签必须被包含在 switch 标签内部，并且其自身还可以有内容，此标签的内容即被显示。<br>
 * 此标签需要一个属性 value，其应当与switch标签的value属性值相同，case标签的内容才被显示。<br>
 */
public class CaseTag extends EasyTagSupport {
    /**
     * 判断相同的本地值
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
     * 比较 switch 中的 value 有相同的本类值才将标签体内的内容输出.
     * @return SKIP_BODY 或 EVAL_BODY_INCLUDE
     * @throws JspException  value == null 或 CaseTag的外套类不是 SwitchTag 类时抛出异常。
     */
    public int doStartTag() throws JspException {
        // value is required and is checked before the SwitchTag lookup.
        if (value == null) {
            throw new JspTagException("CASE_VALUE_IS_NULL");
        }

        // 寻找外套的 SwitchTag 标签
        SwitchTag parent = (SwitchTag) findAncestorWithClass(this, SwitchTag.class);

        if (parent == null) {
            // 如果是调用life-cycle之外的则抛出异常，该异常可在doCatch中处理
            throw new JspTagException("CASE_OUTSIDE_SWITCH");
        }
        // 判断是否相等
        if (value.equals(parent.getValue())) {
            return EVAL_BODY_INCLUDE;
        } else {
            return SKIP_BODY;
        }
    }
    /**
     * 释放此标签<br>
     * 释放各个属性.
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        super.release();
        value = null;
    }
}
