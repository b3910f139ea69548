<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="e" uri="http://velnelix.com.cn/easy" %>
<html><body>
<e:description>Each line shows one logic tag.</e:description>
<e:set var="count" value="${3}"/>
<p>if: <e:if condition="count > 2">count is more than 2</e:if><e:else condition="count > 2">never</e:else></p>
<p>else: <e:else condition="count > 5">count is not more than 5</e:else></p>
<p>switch: <e:switch value="b"><e:case value="a">a</e:case><e:case value="b">case b</e:case></e:switch></p>
<e:set var="letters" clazz="java.util.ArrayList"/>
<e:invoke object="${letters}" method="add"><e:parameter value="x"/></e:invoke>
<e:invoke object="${letters}" method="add"><e:parameter value="y"/></e:invoke>
<e:invoke object="${letters}" method="add"><e:parameter value="z"/></e:invoke>
<p>forEach with break: <e:forEach items="${letters}" var="letter">${index}:${letter} <e:if condition="index == 1"><e:break/></e:if></e:forEach></p>
<p>invoke: <e:invoke objectClass="java.lang.Math" method="max" var="max"><e:parameter value="${3}"/><e:parameter value="${7}"/></e:invoke>${max}</p>
<p>set from body: <e:set var="body">  text of the body  </e:set>[${body}]</p>
<p>catch: <e:catch var="error"><e:invoke objectClass="java.lang.Integer" method="parseInt"><e:parameter value="x"/></e:invoke></e:catch>${error.cause.cause.cause}</p>
</body></html>
