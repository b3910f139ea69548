package cn.com.velnelix.example;

import cn.com.velnelix.annotation.Service;
import cn.com.velnelix.core.sql.SqlRunner;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Called from html.jsp through the service tag's script; its SqlRunner is injected at start-up.
 */
@Service
public class ItemService {

	private SqlRunner runner;

	public List<?> findItems(String name) throws SQLException {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("name", name);
		// The like block is dropped when name evaluates to "" or the string "null", so such a call
		// lists every item in id order.
		return runner.queryForMapList("select id, name, price from item where 1=1 {and name like #name#} order by id", parameters);
	}
}
