<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="e" uri="http://velnelix.com.cn/easy" %>
<e:set var="user" scope="session" value="${empty param.user ? 'guest' : param.user}"/>
<html><body><p>Logged in as ${sessionScope.user}. <a href="<e:url value="/secure/index.jsp"/>">protected page</a></p></body></html>
