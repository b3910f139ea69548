package cn.com.velnelix.taglib.logic;

import cn.com.velnelix.taglib.common.EasyTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * break标签<br>
 * break标签必须被包含在 {@link ForEachTag}标签内部，用于指示 ForEachTag 遍历数据时跳出遍历过程。<br>
 * <p>
 * 本标签不包含任何属性信息和正文内容。
 */
public class BreakTag extends EasyTagSupport {
    /**
     * doStartTag方法.
     * @return SKIP_BODY
     * @throws JspException 如果尝试在 forEach 标签之外调用
     */
    public int doStartTag() throws JspException {
        ForEachTag parent = (ForEachTag) findAncestorWithClass(this, ForEachTag.class);
        if (parent == null) {
            // 如果是调用life-cycle之外的则抛出异常，该异常可在doCatch中处理
            throw new JspTagException("BREAK_OUTSIDE_FOREACH");
        }
        // false means stop. ForEachTag checks it in its next doAfterBody, so the rest of the
        // current iteration's body is still output.
        parent.setBreakFlag(false);
        return SKIP_BODY;
    }
}
