/*
 * Adds a fresh random TREETABLEID and the given DIM and iconCls to each row map of a tree-grid
 * result, changing the maps in place and returning the same list.
 */
package cn.com.velnelix.taglib.util;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TagUtils {
	public static List<Map<String, Object>> treeGridResultList(List<Map<String, Object>> list, String dim, String icon) {
        for (Map<String, Object> map : list) {
            map.put("TREETABLEID", UUID.randomUUID().toString());
            map.put("DIM", dim);
            map.put("iconCls", icon);
        }
        return list;
    }
	
}
