package cn.com.velnelix.taglib.html;

import cn.com.velnelix.taglib.common.EasyTagSupport;
import cn.com.velnelix.taglib.common.TagUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

//Checkstyle: HideUtilityClassConstructor OFF

/**
 * 在截面加入CSS样式表的标签<br>
 * 一般来说，为了页面的美观，应将页面的CSS代码放在一个独立的文件中使用。<br>
 * 使用此标签，只需要给出该 CSS样式表文件相对于WEB文件夹的地址，该标签将自动加入 style标签。<br>
 * <p>
 * 其中value属性即为样式表所在的位置。
 */
public class StyleTag extends EasyTagSupport {

    /**
     * 开始的一部分内容
     */
    private String beginStyle = "<link href=\"";

    /**
     * 最后的一部分内容
     */
    private String endStyle = "\" rel=\"stylesheet\" type=\"text/css\" />";

    /**
     * CSS文件路径
     */
    private String value;

    /**
     * 设置 CSS文件路径.
     * @param s  value
     */
    public void setValue(String s) {
        this.value = s;
    }

    /**
     * 重写 doEndTag 方法<br>
     * 这里只是简单的产生一个 style 标签。
     * @return EVAL_PAGE
     * @throws JspException exception
     */
    public int doEndTag() throws JspException {
        // getContextPath has no trailing slash, so a leading one is added: context /app and value
        // css/a.css give /app/css/a.css. The check is repeatable, so a value already rewritten
        // here stays unchanged.
        if (!value.startsWith("/")) {
            value = "/" + value;
        }

        TagUtils.getInstance().write(
                pageContext,
                beginStyle + ((HttpServletRequest) pageContext.getRequest()).getContextPath()
                        + value + endStyle);
        return EVAL_PAGE;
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
