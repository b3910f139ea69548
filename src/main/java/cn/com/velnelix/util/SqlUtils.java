/*
 * Static JDBC helpers. They flatten SQL text, turn #name# markers into ? placeholders, and read
 * schemas, tables and column names from metadata. The metadata readers close each ResultSet they
 * open and rethrow a SQLException with a message naming the step. The connection and statement
 * passed in are left open for the caller.
 */
package cn.com.velnelix.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

public class SqlUtils {
	/**
	 * 将sql文本转换为一行.
	 * 回车:\r 替换为 空格. 换行:\n 替换为 空格. 制表符:\t 替换为 空格.
	 */
	public static String characterConversion(String sql) {
		// Each character becomes one space, so the length is unchanged; for example, "a\r\nb"
		// becomes "a  b".
		return sql.replaceAll("\r", " ").replaceAll("\n", " ").replaceAll("\t", " ");
	}

	/**
	 * 把sql中的“#...#”参数，转换为“?”。并且生成变量ArrayList。
	 * 
	 * 例如:AAA #BBB# CCC #DD#换成:AAA ? CCC ? 并且生成变量列表[BBB,DD]
	 */
	public static String parseParameter(String sqlStatement, List<String> parameterNames) {
		StringBuffer sql = new StringBuffer();
		// Splitting on "#" puts text at even indexes and names at odd ones. For example, "a=#x#
		// and b=#y#" gives ["a=","x"," and b=","y"], which yields "a=? and b=?" and the names [x,
		// y]. i counts from 1, so odd i picks the text pieces.
		String[] sqlArray = sqlStatement.split("#");
		for (int i = 1; i <= sqlArray.length; i++) {
			if (i % 2 == 1) {
				sql.append(sqlArray[i - 1]);
			} else {
				sql.append("?");
				parameterNames.add(sqlArray[i - 1]);
			}
		}
		return sql.toString();
	}

	/**
	 * Returns the <code>DatabaseMetaData</code> used to describe the database
	 * associated with the specified <code>connection</code>.
	 */
	public static DatabaseMetaData getMetaData(Connection conn) throws SQLException {
		// A null connection is rejected before any metadata call.
		if (conn == null) {
			throw new IllegalArgumentException("数据库联系不能为空");
		}
		return conn.getMetaData();
	}

	/**
	 * 返回数据库连接中使用的模式名称
	 * 
	 * @see java.sql.DatabaseMetaData#getSchemas()
	 */
	public static List getSchemas(Connection conn) throws SQLException {
		List<String> schemas = new ArrayList<String>();
		ResultSet dbschemas = null;
		try {
			DatabaseMetaData dbmeta = getMetaData(conn);
			dbschemas = dbmeta.getSchemas();
			while (dbschemas.next()) {
				// Column 1 of the getSchemas result set is TABLE_SCHEM.
				schemas.add(dbschemas.getString(1));
			}
		} catch (SQLException e) {
			throw new SQLException("获得数据库中使用的模式名称出错==>" + e.toString(), e);
		} finally {
			// The result set is closed on success and on failure; if getSchemas failed, dbschemas
			// is still null and nothing is closed.
			DbUtils.closeQuietly(dbschemas);
		}
		return schemas;
	}

	/**
	 * 返回指定模式下的表（可按类型过滤，多个类型以逗号分隔）
	 * 
	 * @see java.sql.DatabaseMetaData#getTables(String,String,String,String[])
	 */
	public static List<Map> getTables(Connection conn, String schema, String type) throws SQLException {
		if (schema == null) {
			throw new IllegalArgumentException("数据库模式名称不能为空");
		}
		List<Map> tables = new ArrayList<Map>();
		ResultSet dbtables = null;
		try {
			DatabaseMetaData dbmeta = getMetaData(conn);
			if (type == null) {
				dbtables = dbmeta.getTables(null, schema, null, null);
			} else {
				// Types are upper-cased and split on commas, so "table,view" asks for TABLE and
				// VIEW, while a null type lists every type.
				dbtables = dbmeta.getTables(null, schema, null, type.toUpperCase().split(","));
			}
			while (dbtables.next()) {
				// Each row becomes a map with the keys schem, name and type.
				Map<String, String> map = new HashMap<String, String>();
				map.put("schem", dbtables.getString("TABLE_SCHEM"));
				map.put("name", dbtables.getString("TABLE_NAME"));
				map.put("type", dbtables.getString("TABLE_TYPE"));
				tables.add(map);
			}
		} catch (SQLException e) {
			throw new SQLException("获得数据库连接中的表名称出错==>" + e.toString(), e);
		} finally {
			DbUtils.closeQuietly(dbtables);
		}
		return tables;
	}

	/**
	 * 取得指定SQL语句运行后返回结果集中的列的名称
	 */
	public static List<String> getColumnNames(PreparedStatement stmt) throws SQLException {
		ResultSet rs = null;
		try {
			// The statement is executed only to read its column metadata, the rows are ignored,
			// and the result set is closed afterwards.
			rs = stmt.executeQuery();
			return getColumnNames(rs);
		} catch (SQLException e) {
			// Errors from getColumnNames(ResultSet) are wrapped again here, so the message carries
			// both prefixes.
			throw new SQLException("获取指定查询语句中列的名称出错==>" + e.toString(), e);
		} finally {
			DbUtils.closeQuietly(rs);
		}
	}

	/**
	 * 取得指定结果集中列的名称
	 */
	public static List<String> getColumnNames(ResultSet rs) throws SQLException {
		List<String> columnNames = new ArrayList<String>();
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int cols = rsmd.getColumnCount();
			for (int i = 1; i <= cols; i++) {
				// JDBC column indexes start at 1, and getColumnName gives the column's name rather
				// than its label.
				columnNames.add(rsmd.getColumnName(i));
			}
		} catch (SQLException e) {
			throw new SQLException("获取指定结果集中列的名称出错==>" + e.toString(), e);
		}
		return columnNames;
	}

}
