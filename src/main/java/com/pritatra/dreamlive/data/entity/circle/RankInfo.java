/*
 * Holds one honor-roll row with the user, their place and their total spending. It is a plain
 * holder with no logic.
 */
package com.pritatra.dreamlive.data.entity.circle;

/**
 * A row of an honor roll; totalCost is the stars spent.
 */
public class RankInfo {
    private String userid;
    private String nickname;
    private String avatar;
    /**
     * Place in the roll as sent; it is not recomputed from totalCost here.
     */
    private int rank;
    /**
     * A double, so fractional star amounts are kept.
     */
    private double totalCost;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }
}
