package com.pritatra.dreamlive.data.entity.consume;

/**
 * A row of the star ledger; consumeTime is in milliseconds.
 */
public class ConsumeInfo {
    private String info;
    /**
     * Milliseconds. Use it directly with Date or SimpleDateFormat, because scaling by 1000 would
     * shift the time badly.
     */
    private long consumeTime;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getConsumeTime() {
        return consumeTime;
    }

    public void setConsumeTime(long consumeTime) {
        this.consumeTime = consumeTime;
    }
}
