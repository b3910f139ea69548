/*
 * Contract for running one SQL statement with named parameter values taken from a map.
 */
package cn.com.velnelix.core.sql;

import java.util.Map;

public interface SQLExecution {
	
	public void executeSQL(String sqlStatement ,Map<String, Object> parameterMap)throws Exception;
}
