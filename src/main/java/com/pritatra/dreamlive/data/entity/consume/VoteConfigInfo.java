package com.pritatra.dreamlive.data.entity.consume;

/**
 * The price of one vote; entry i prices vote i + 1.
 */
public class VoteConfigInfo {
    /**
     * Example: with entries 2, 3 and 5, the third vote costs 5.
     */
    private double totalCost;

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }
}
