package com.pritatra.dreamlive.data.entity.circle;

/**
 * The user's new star balance and experience after a paid action.
 */
public class AwardInfo {
    /**
     * Held as a double, so compare it with a tolerance and round it for display rather than
     * testing for exact equality.
     */
    private double balance;
    private int exp;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }
}
