<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="e" uri="http://velnelix.com.cn/easy" %>
<html><body><p id="secret">Protected page for ${sessionScope.user}</p></body></html>
