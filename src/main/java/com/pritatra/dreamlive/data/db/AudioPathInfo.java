/*
 * Sugar ORM record that links a voice comment's id to its remote audio URL and the local file path
 * holding that audio. The three fields are plain columns, set through the full constructor or the
 * setters and persisted by the inherited save.
 */
package com.pritatra.dreamlive.data.db;

import com.orm.SugarRecord;

/**
 * 语音评论信息
 */
public class AudioPathInfo extends SugarRecord {
    private String commentId;
    private String audioUrl;
    private String localPath;

    /**
     * Sugar ORM needs this no-argument constructor to build instances when it loads rows.
     */
    public AudioPathInfo() {
    }

    public AudioPathInfo(String commentId, String audioUrl, String localPath) {
        this.commentId = commentId;
        this.audioUrl = audioUrl;
        this.localPath = localPath;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        // Lists all three columns, quoting each string value.
        return "AudioPathInfo{" +
                "commentId='" + commentId + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}
