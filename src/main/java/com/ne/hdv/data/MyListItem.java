/*
 * Plain holder for one file entry's fields: it is filled through setters, read through getters,
 * and has no logic of its own.
 */
package com.ne.hdv.data;

/** A local video file in the old video grid (type 1 = file). */
public class MyListItem {
    /**
     * The class comment gives 1 for a file; nothing in this class checks or limits the value.
     */
    private int type;
    private String path;
    private String name;
    private String date;
    private String size;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
