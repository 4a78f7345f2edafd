package com.pritatra.dreamlive.data.entity.live;

/**
 * A replay danmu; time is the absolute send time in milliseconds.
 */
public class BarrageInfo {
    private String content;
    /**
     * Absolute time, so subtract the replay's startTime to place it on playback. For example,
     * startTime + 90000 shows 90 seconds in.
     */
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
