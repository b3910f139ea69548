<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="e" uri="http://velnelix.com.cn/easy" %>
<html><head><title>Example</title></head><body>
<h1>Example</h1>
<ul>
	<li><a href="<e:url value="/logic.jsp"/>">logic tags</a></li>
	<li><a href="<e:url value="/html.jsp"/>">html tags and a service call</a></li>
	<li><a href="<e:url value="/sql.jsp"/>">sql tags with paging</a></li>
	<li><a href="<e:url value="/file.jsp"/>">file tags: upload and listing</a></li>
	<li><a href="<e:url value="/hello.e"/>?name=Li">an action</a></li>
	<li><a href="<e:url value="/secure/index.jsp"/>">a protected page</a> (<a href="<e:url value="/login.jsp"/>">log in</a>)</li>
</ul>
</body></html>
