/*
 * Holds two int flags, a double and an int with plain accessors and no checks. The last three
 * fields match ReceivePointsInfo by name and type, and that class has balance in place of isTop.
 */
package com.pritatra.dreamlive.data.entity.consume;

public class CountTimeInfo {
    /**
     * An int rather than a boolean, so any value is accepted; unset fields read as 0.
     */
    private int isOver;
    private int isTop;
    private double nextFreeValue;
    private int nextOnlineTime;

    public int getIsOver() {
        return isOver;
    }

    public void setIsOver(int isOver) {
        this.isOver = isOver;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public double getNextFreeValue() {
        return nextFreeValue;
    }

    public void setNextFreeValue(double nextFreeValue) {
        this.nextFreeValue = nextFreeValue;
    }

    public int getNextOnlineTime() {
        return nextOnlineTime;
    }

    public void setNextOnlineTime(int nextOnlineTime) {
        this.nextOnlineTime = nextOnlineTime;
    }
}
