/*
 * Serializable envelope that pairs any payload with a millisecond timestamp; object serialization
 * can only write it when the payload is itself serializable.
 */
package com.pritatra.dreamlive.data.file;

import java.io.Serializable;

public class WrappedSerialInfo implements Serializable {
    
    private static final long serialVersionUID = 0x01;

    private long updateTime;

    private Object data;
    
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
    
}
