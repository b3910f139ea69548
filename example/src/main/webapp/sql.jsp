<%@ page contentType="text/html; charset=UTF-8" %><%@ taglib prefix="e" uri="http://velnelix.com.cn/easy" %>
<html><head><e:style value="/css/example.css"/></head><body>
<e:if condition="${not empty param.name}"><e:update var="added">insert into item(name, price) values(#name#, #price#)</e:update></e:if>
<e:tupdate var="touched">update item set price = price + 1 where id = 1; update item set price = price - 1 where id = 1</e:tupdate>
<e:queryForObject var="total">select count(*) total from item</e:queryForObject>
<p>${total.total} items (tupdate changed ${touched} rows)</p>
<e:set var="q" value="${empty param.q ? '' : param.q}"/>
<form><input name="q" value="${q}"/> <input type="submit" value="search"/></form>
<e:queryForList var="items" pageSize="5">select id, name, price from item where 1=1 {and name like #q#} order by id</e:queryForList>
<e:table items="${items.list}" var="row" class="grid"><e:td title="ID">${row.id}</e:td><e:td title="Name">${row.name}</e:td><e:td title="Price">${row.price}</e:td></e:table>
<e:pageController queryObject="${items}" class="pages"/>
<form method="post"><input name="name"/> <input name="price" value="1"/> <input type="submit" value="add"/></form>
</body></html>
