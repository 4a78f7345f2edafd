/*
 * Holds one integer relation state as sent by the server, with no logic of its own.
 */
package com.pritatra.dreamlive.data.entity.account;

public class UserRelation {
    private int relationState;

    public int getRelationState() {
        return relationState;
    }

    public void setRelationState(int relationState) {
        this.relationState = relationState;
    }
}
