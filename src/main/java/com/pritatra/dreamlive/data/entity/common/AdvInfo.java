package com.pritatra.dreamlive.data.entity.common;

import java.io.Serializable;

/**
 * An advert: opentype 1 web page, 2 live room, 3 replay, 4 article; isjump 0 means it cannot be
 * skipped; duration in seconds. localPath is the downloaded image, set by the client.
 */
public class AdvInfo implements Serializable {
    /**
     * Fixed explicitly so that adding fields keeps earlier serialized copies readable. Changing it
     * invalidates any saved instance.
     */
    private static final long serialVersionUID = 1L;

    private String imgurl;
    private String linkurl;
    private int opentype;
    /**
     * An unset int stays 0, which by the rule above means the advert cannot be skipped.
     */
    private int isjump;
    private int duration;
    /**
     * Serialized along with the server fields, so it survives being passed or stored. The file it
     * names may no longer exist, though.
     */
    private String localPath;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public int getOpentype() {
        return opentype;
    }

    public void setOpentype(int opentype) {
        this.opentype = opentype;
    }

    public int getIsjump() {
        return isjump;
    }

    public void setIsjump(int isjump) {
        this.isjump = isjump;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
