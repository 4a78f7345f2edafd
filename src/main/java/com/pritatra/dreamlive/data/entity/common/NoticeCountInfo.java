/*
 * Holds three separate notice counters and a timestamps value from the server, each reached
 * through its own getter and setter. The class does not sum the counters, so any total has to be
 * computed by the caller.
 */
package com.pritatra.dreamlive.data.entity.common;

public class NoticeCountInfo {
    /**
     * Kept as a string, so any parsing or comparison of the timestamp is left to the caller.
     */
    private String timestamps;
    private int systemtotal;    //系统通知
    private int commenttotal;   //评论通知
    private int aittotal;       //@通知

    public String getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(String timestamps) {
        this.timestamps = timestamps;
    }

    public int getSystemtotal() {
        return systemtotal;
    }

    public void setSystemtotal(int systemtotal) {
        this.systemtotal = systemtotal;
    }

    public int getCommenttotal() {
        return commenttotal;
    }

    public void setCommenttotal(int commenttotal) {
        this.commenttotal = commenttotal;
    }

    public int getAittotal() {
        return aittotal;
    }

    public void setAittotal(int aittotal) {
        this.aittotal = aittotal;
    }
}
