/*
 * Holds a double balance, an int flag, a double and an int with plain accessors and no range
 * checks. It shares isOver, nextFreeValue and nextOnlineTime with CountTimeInfo, adding balance in
 * place of isTop.
 */
package com.pritatra.dreamlive.data.entity.consume;

public class ReceivePointsInfo {
    /**
     * A double, so fractional amounts are kept; it reads 0.0 until set.
     */
    private double balance;
    private int isOver;
    private double nextFreeValue;
    private int nextOnlineTime;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getIsOver() {
        return isOver;
    }

    public void setIsOver(int isOver) {
        this.isOver = isOver;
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
