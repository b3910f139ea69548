package cn.com.velnelix.taglib.html;

import cn.com.velnelix.taglib.common.EasyTagSupport;
import cn.com.velnelix.taglib.common.TagUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

//Checkstyle: HideUtilityClassConstructor OFF

/**
 * 在截面加入服务模块JS的标签<br>
 * 该标签不需要任何属性
 */
public class ServiceTag extends EasyTagSupport {

    /**
     * 脚本标签的起始部分
     */
    private String beginScript = "<script type=\"text/javascript\" src=\"";

    /**
     * 脚本标签的结束部分
     */
    private String endScript = "\"></script>";

    /**
     * 重写 doEndTag 方法<br>
     * 这里只是简单的产生一个 srcipt 标签。
     * @return EVAL_PAGE
     * @throws JspException exception
     */
    public int doEndTag() throws JspException {
        // The context path is prefixed so the script URL resolves under the application root. With
        // context /app the src is /app/cn/com/velnelix/util/getEasyJavaScript.e?type=service; with the
        // root context it starts at /cn.
        TagUtils.getInstance()
                .write(
                        pageContext,
                        beginScript
                                + ((HttpServletRequest) pageContext.getRequest()).getContextPath()
                                + "/cn/com/velnelix/util/getEasyJavaScript.e?type=service"
                                + endScript);
        return EVAL_PAGE;
    }

    /**
     * 释放此标签.
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        super.release();
    }
}
