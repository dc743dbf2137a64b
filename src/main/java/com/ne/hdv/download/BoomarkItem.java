/*
 * Holds one download entry as a mutable record: file name, URL, and integer status, progress and
 * size. Accessors store and return values as given, with no checks; setName and getName use the
 * filename field.
 */
package com.ne.hdv.download;

public class BoomarkItem {
	String filename;
	String url;
	int status;
	int progress;
	int size;
	
	public void setName(String data) { filename = data; }
	public String getName() { return filename; }
	
	public void setURL(String data) { url = data; }
	public String getURL() { return url; }
	
	public void setStatus(int data) { status = data; }
	public int getStatus() { return status; }
	
	public void setProgress(int data) { progress = data; }
	public int getProgress() { return progress; }
	
	public void setSize(int data) { size = data; }
	public int getSize() { return size; }
}
