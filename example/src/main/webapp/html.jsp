<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="e" uri="http://velnelix.com.cn/easy" %>
<html><head><e:baseScript/><e:service/><e:script value="/js/example.js"/><e:style value="/css/example.css"/></head><body>
<e:queryForList var="items">select id, name, price from item order by id</e:queryForList>
<p>select: <e:select items="${items.list}" value="id" label="name" headValue="" headLabel="--" defaultValue="3" name="item"/></p>
<p>radio: <e:radio name="size" value="s" label="small"/><e:radio name="size" value="m" defaultValue="m" label="medium"/></p>
<p>checkbox: <e:checkbox name="tag" value="a" defaultValues="a,c" label="a"/><e:checkbox name="tag" value="b" defaultValues="a,c" label="b"/></p>
<e:table items="${items.list}" var="row" class="grid"><e:td title="ID">${row.id}</e:td><e:td title="Name">${row.name}</e:td><e:td title="Price" align="right">${row.price}</e:td></e:table>
<p>service: <input id="name" value="%an%"/> <button id="find" onclick="findItems()">find</button></p>
<pre id="result"></pre>
</body></html>
