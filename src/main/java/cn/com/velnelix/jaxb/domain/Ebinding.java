/*
 * Holds the name of the starting mapping plus every mapping keyed by name; the parser begins
 * decoding and encoding at the mapping named by start.
 */
package cn.com.velnelix.jaxb.domain;

import java.util.HashMap;
import java.util.Map;

public class Ebinding  {
	private String start; 
	Map<String,Emapping> mappings;
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public Map<String, Emapping> getMappings() {
		return mappings;
	}
	public void setMappings(Map<String, Emapping> mappings) {
		this.mappings = mappings;
	}
	/**
	 * Creates the map on first use; a repeated name replaces the earlier mapping.
	 */
	public void addMapping(String name,Emapping mapping){
		if(this.mappings==null){
			this.mappings=new HashMap<String, Emapping>();
		}
		this.mappings.put(name,mapping);
	}
	
}
