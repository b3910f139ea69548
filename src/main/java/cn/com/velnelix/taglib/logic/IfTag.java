package cn.com.velnelix.taglib.logic;

import cn.com.velnelix.core.script.EasyScript;
import cn.com.velnelix.taglib.common.EasyTagSupport;

import javax.servlet.jsp.JspException;

//Checkstyle: FinalClass OFF

/**
 * if标签<br>
 * if标签的主要用途是用来判断条件是否成立，如果成立，则执行标签体内容，如果不成立则不执行内容。<br>
 * <p>
 * if标签的使用十分简单，只需要给出if标签的属性condition即可，判断结果同时会作为变量暴露到页面上下文中。<br>
 * </p>
 * <p>
 * 字符串形式的条件表达式语法可见
 * {@link cn.com.velnelix.core.script.EasyScript}<br>
 */
public class IfTag extends EasyTagSupport {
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
        // Defaults to false, so a null or other-typed condition skips the body. A String condition
        // is evaluated and its result must be a Boolean.
        Boolean flag = false;
        if (condition instanceof Boolean) {
            flag = (Boolean) condition;
        } else if (condition instanceof String) {
            flag = (Boolean) escript.evaluateScript((String) condition, pageContext);
        }
        // Exposed before the check, so var holds the result whether or not the body runs.
        exposeVariables(flag);

        if (flag) {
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
