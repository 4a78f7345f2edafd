/*
 * Holds a gift's id, name, bigimg and times with plain getters and setters; nothing checks or
 * derives any of them.
 */
package com.pritatra.dreamlive.data.entity.chatmsg;

/**
 * The gift inside a gift chat message; times is the combo count.
 */
public class GiftProfile {
    private String id;
    private String name;
    private String bigimg;
    /**
     * As an int this reads as 0 when it was never set, while the string fields stay null.
     */
    private int times;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBigimg() {
        return bigimg;
    }

    public void setBigimg(String bigimg) {
        this.bigimg = bigimg;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
