<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="e" uri="http://velnelix.com.cn/easy" %>
<html><body>
<e:parseRequest/>
<e:mkdir dir="/upload"/>
<e:if condition="${not empty requestScope.upload}"><e:copy file="${requestScope.upload}" todir="/upload"/><p>Uploaded ${requestScope.upload.name} (${requestScope.note})</p></e:if>
<e:if condition="${not empty param.delete and not param.delete.contains('..')}"><e:delete file="/upload/${param.delete}" var="deleted"/><p>Deleted: ${deleted.state}</p></e:if>
<form method="post" enctype="multipart/form-data"><input name="note"/> <input type="file" name="upload"/> <input type="submit" value="upload"/></form>
<e:ls dir="/upload" var="files"/>
<ul><e:forEach items="${files.list}" var="f"><li>${f.name} (${f.size} bytes) <a href="?delete=${f.name}">delete</a></li></e:forEach></ul>
</body></html>
