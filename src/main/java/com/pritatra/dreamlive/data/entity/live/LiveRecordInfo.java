/*
 * Holds one entry of the user's watch history: the media, its title, cover, host and when it was
 * last watched. It is a plain holder with no Parcelable support.
 */
package com.pritatra.dreamlive.data.entity.live;

import com.pritatra.dreamlive.data.db.UserInfo;

/**
 * A show the user watched; lastWatchTime in milliseconds.
 */
public class LiveRecordInfo {
    /**
     * Keyed by media id, the same key LiveHistoryInfo uses for a replay.
     */
    private String mediaId;
    private String title;
    private String coverUrl;
    private UserInfo user;
    private long lastWatchTime;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public long getLastWatchTime() {
        return lastWatchTime;
    }

    public void setLastWatchTime(long lastWatchTime) {
        this.lastWatchTime = lastWatchTime;
    }
}
