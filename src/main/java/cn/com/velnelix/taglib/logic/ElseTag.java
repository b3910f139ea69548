package cn.com.velnelix.taglib.logic;

import cn.com.velnelix.core.script.EasyScript;
import cn.com.velnelix.taglib.common.EasyTagSupport;

import javax.servlet.jsp.JspException;

//Checkstyle: FinalClass OFF

/**
 * else标签<br>
 * 该标签用于配合 if 标签使用，设置如果if标签未成立情况下采取的动作。<br>
 * 本标签设置一个名为condition 的属性，只有此标签的条件不成立时才会执行其标签体内容。<br>
 * <p>
 * 其中 condition 的用法和 if 标签内的 condition 相同。
 */
public class ElseTag extends EasyTagSupport {
    /**
     * 脚本承载器
     */
    private final EasyScript escript = new EasyScript();
    /**
     * 条件
     */
    private Object condition;
    /**
     * 设置条件参数.
     * @param o  condition
     */
    public void setCondition(Object o) {
        this.condition = o;
    }
    /**
     * doStartTag方法.
     * @return SKIP_BODY 或 EVAL_BODY_INCLUDE
     * @throws JspException 表达式中存在错误
     */
    public int doStartTag() throws JspException {
        // Defaults to true, so a null or other-typed condition leaves the body skipped. A String
        // condition must evaluate to a Boolean.
        Boolean flag = true;
        if (condition instanceof Boolean) {
            flag = (Boolean) condition;
        } else if (condition instanceof String) {
            flag = (Boolean) escript.evaluateScript((String) condition, pageContext);
        }
        // The result is exposed before the check, so var is set even when the body is skipped.
        exposeVariables(flag);

        // Inverted relative to IfTag: the body runs only when the condition is false.
        if (!flag) {
            return EVAL_BODY_INCLUDE;
        }
        return SKIP_BODY;
    }
    /**
     * 释放此标签，释放具体属性.
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        super.release();
        condition = null;
    }
}
