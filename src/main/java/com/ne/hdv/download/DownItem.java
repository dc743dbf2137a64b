/*
 * Holds one download entry as a mutable record: file name, URL, integer status, progress and size,
 * plus a long number. Accessors store values as given; getName reads filename, and setNO pairs
 * with getNo.
 */
package com.ne.hdv.download;

public class DownItem {
	String filename;
	String url;
	int status;
	int progress;
	int size;
	long no;
	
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

	public void setNO(long data) { no = data; }
	public long getNo() { return no; }
}
