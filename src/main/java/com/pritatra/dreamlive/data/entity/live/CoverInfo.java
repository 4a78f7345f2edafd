package com.pritatra.dreamlive.data.entity.live;

/**
 * Payload of GetCoverResponse: the live room's cover.
 */
public class CoverInfo {
    /**
     * Not checked for null here, so callers must allow for a room without a cover URL.
     */
    private String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
