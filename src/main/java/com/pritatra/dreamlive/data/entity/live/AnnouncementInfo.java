/*
 * Holds one announcement string in a single field.
 */
package com.pritatra.dreamlive.data.entity.live;

/**
 * The anchor's announcement.
 */
public class AnnouncementInfo {
    private String announcement;

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }
}
