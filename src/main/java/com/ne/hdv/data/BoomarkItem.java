/*
 * Holds one bookmark as a mutable record: name, URL, mark and icon strings plus an integer id.
 * Accessors store and return values unchanged, with no checks; unset strings stay null and the id
 * 0.
 */
package com.ne.hdv.data;

public class BoomarkItem {
	String name;
	String url;
	String mark;
	String icon;
	int id;
	
	public void setName(String data) { name = data; }
	public String getName() { return name; }
	
	public void setURL(String data) { url = data; }
	public String getURL() { return url; }
	
	public void setIcon(String data) { icon = data; }
	public String getIcon() { return icon; }
	
	public void setMark(String data) { mark = data; }
	public String getMark() { return mark; }
	
	public void setId(int data) { id = data; }
	public int getId() { return id; }
}
