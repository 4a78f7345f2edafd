/*
 * Holds a system notice: its text and the examdate time. It is a plain holder with no logic.
 */
package com.pritatra.dreamlive.data.entity.common;

/**
 * A system notice; examdate is in milliseconds.
 */
public class NoticeInfo {
    private String content;
    private long examdate;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getExamdate() {
        return examdate;
    }

    public void setExamdate(long examdate) {
        this.examdate = examdate;
    }
}
