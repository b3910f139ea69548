/*
 * Writes the URL of a resource inside the web application when the tag ends. A missing leading
 * slash is added first. With system false, the output is the request's context path plus value.
 * With system true, it is the filesystem path that getRealPath maps value to.
 */
package cn.com.velnelix.taglib.html;

import cn.com.velnelix.taglib.common.EasyTagSupport;
import cn.com.velnelix.taglib.common.TagUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

//Checkstyle: HideUtilityClassConstructor OFF

/**
 * URL标签<br>
 * 本标签用于返回系统中的URL相对应用目录及绝对路径。<br>
 * <p>
 * 其包含两个属性：
 * <ul>
 * <li>value属性表示目标文件相对于应用目录下的相对地址</li>
 * <li>system属性相对于value属性的目标内容，设置此属性值为false（默认值为false），表示返回文件相对WEB应用目录的路径，
 * 设置为true，表示返回文件在系统中绝对的路径</li>
 * </ul>
 */
public class UrlTag extends EasyTagSupport {

    /**
     * 页面上相对于web目录的绝对地址。
     */
    private String value;

    /**
     * 相对路径或是真实路径,此值为true给出真实地址
     */
    private boolean system = false;

    /**
     * 设置 页面上相对于web目录的绝对地址。.
     * @param s value
     */
    public void setValue(String s) {
        this.value = s;
    }

    /**
     * 相对路径或是真实路径,此值为true给出真实地址
     * @param b 是否为系统内路径地址
     */
    public void setSystem(boolean b) {
        this.system = b;
    }

    /**
     * 标签结束<br>
     * 本标签不需要content，所以，此方法简单的产生数据并记录到文件中即可。
     * @return EVAL_PAGE
     * @throws JspException exception
     */
    public int doEndTag() throws JspException {
        // For example, css/a.css becomes /css/a.css, so joining it to the context path never fuses
        // two path segments.
        if (!value.startsWith("/")) {
            value = "/" + value;
        }

        if (system) {
            TagUtils.getInstance().write(
                    pageContext,
                    ((HttpServletRequest) pageContext.getRequest()).getRealPath(value));
        } else {
            // For example, with context path /app and value /css/a.css, the output is
            // /app/css/a.css.
            TagUtils.getInstance().write(
                    pageContext,
                    ((HttpServletRequest) pageContext.getRequest()).getContextPath() + value);
        }
        return EVAL_PAGE;
    }

    /**
     * 重设各个属性
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        // system goes back to its default of false, so a reused instance outputs a
        // context-relative URL unless system is set again.
        super.release();
        value = null;
        system = false;
    }
}
