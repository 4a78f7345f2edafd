/*
 * Plain bean for one replay comment: its id, its text, the author as a UserInfo and a creation
 * time, each read and written only through its getter and setter.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.db.UserInfo;

/**
 * Payload row of VodCommentListResponse: one comment on a replay.
 */
public class VodCommentInfo {
    private String commentId;
    private String content;
    private UserInfo user;
    /**
     * The value is stored and returned unchanged; no unit conversion happens here.
     */
    private long createTime;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
