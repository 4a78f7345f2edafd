/*
 * Holds a single int vote count, which reads 0 until set.
 */
package com.pritatra.dreamlive.data.entity.consume;

public class VoteCout {
    private int  voteCount;

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }
}
